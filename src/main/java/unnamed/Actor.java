package unnamed;

/** A moving map entity: its state (pose) and its board position u, v (on the map: the aimed point). */
public class Actor extends MapEntity {
    /**
     * The pose. Battler.setPose also restarts the frame.
     */
    public byte state;
    public int u;
    public int v;
}
