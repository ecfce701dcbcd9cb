/*
 * Mutable rectangle of four edges; the constructor takes them in the order bottom, left, top,
 * right.
 */
package unnamed;

public final class Box {

    public Box(int i, int j, int k, int l) {
        bottom = i;
        left = j;
        top = k;
        right = l;
    }

    public int extra;
    public int left;
    public int top;
    public int bottom;
    public int right;
}
