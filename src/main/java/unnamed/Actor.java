package unnamed;

/** A moving map entity: its state (pose) and its board position u, v. */
public class Actor extends Constants2 {
    public byte state;
    public int u;
    public int v;
}
