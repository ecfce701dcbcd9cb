package unnamed;

/** A moving map entity: its state (pose) and its board position u, v (on the map: the aimed point). */
public class Actor extends Constants2 {
    public byte state;
    public int u;
    public int v;
}
