package unnamed;

/**
 * A town record: the player's own (GameMidlet.game: resources, level, rank, town id and position, stage)
 * and the shown town's stock and timer (GameCanvas.townState).
 */
public final class TownState {
    /**
     * Three entries; setResource writes index 2.
     */
    public int[] resources = new int[3];
    public byte level;
    public byte rank;
    /**
     * -1 until a town is assigned.
     */
    public int townId = -1;
    public int townX;
    public int townY;
    public int stage;
    public short version;
    public short wood;
    public short stone;
    public short ore;
    public int timer;
    public long startTime;

    public final void setStage(int stage) {
        this.stage = stage;
    }

    public final void setResource(int value) {
        this.resources[2] = value;
    }
}
