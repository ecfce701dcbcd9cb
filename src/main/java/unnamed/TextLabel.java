/*
 * Holds a label string with its x and y offsets.
 */
package unnamed;

public final class TextLabel {
    public int offsetY;
    public String label;
    public int offsetX;
}
