package unnamed;

/** A map entity with an id, size and the direction constants (0 faces right). */
public class MapEntity extends Entity {
    /**
     * All three equal 1, the opposite of 0, which faces right.
     */
    public static final int facingLeft = 1;
    public static final int mirrorDirection = 1;
    public static final int reverseDirection = 1;
    public int id;
    public int width;
    public int height;
}
