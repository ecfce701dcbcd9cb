package unnamed;

/**
 * One runner of a race, a figure (kind 9) among the map's entities so a chat line (packet 9) can pick
 * it: its place, the path of the current leg and its reward once it has won. tileX, y is where it is drawn.
 */
public final class Contestant extends Battler {
    public short[] pathX;
    public short[] pathY;
    public int reward;

    /** Places the runner at progress 0..1024 of its path; without a path it stands at posX, posY. */
    public void moveTo(int progress) {
        tileX = posX;
        y = posY;
        if (pathX == null || pathX.length == 0) {
            return;
        }
        int last = pathX.length - 1;
        // This is fixed point with 10 fraction bits. With 4 points and progress 512, pos is 1536,
        // which is segment 1 halfway along.
        int pos = progress * last;
        int i = pos >> 10;
        // Progress 1024 lands exactly on the last point.
        if (i >= last) {
            tileX = pathX[last];
            y = pathY[last];
            return;
        }
        int f = pos & 1023;
        tileX = pathX[i] + ((pathX[i + 1] - pathX[i]) * f >> 10);
        y = pathY[i] + ((pathY[i + 1] - pathY[i]) * f >> 10);
    }
}
