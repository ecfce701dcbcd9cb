package unnamed;

/** One runner of a race: its place, the path of the current leg and its reward once it has won. */
public final class Contestant {
    public byte id;
    public byte kind;
    public short posX;
    public short posY;
    public short[] pathX;
    public short[] pathY;
    public int reward;
    public int x;
    public int y;

    /** Places the runner at progress 0..1024 of its path; without a path it stands at posX, posY. */
    public void moveTo(int progress) {
        x = posX;
        y = posY;
        if (pathX == null || pathX.length == 0) return;
        int last = pathX.length - 1;
        int pos = progress * last;
        int i = pos >> 10;
        if (i >= last) {
            x = pathX[last];
            y = pathY[last];
            return;
        }
        int f = pos & 1023;
        x = pathX[i] + ((pathX[i + 1] - pathX[i]) * f >> 10);
        y = pathY[i] + ((pathY[i + 1] - pathY[i]) * f >> 10);
    }
}
