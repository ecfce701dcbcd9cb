package unnamed;

/**
 * A town worker; timer counts the workers of the town so that each walks a little longer at first.
 */
public final class Worker extends Unit {
    public static int timer;

    public Worker(int index, byte typeId) {
        super(index, typeId);
        // Each new worker walks 15 updates longer than the last: 100, 115, 130. The count is not
        // reset in this class.
        super.timer = 100 + 15 * Worker.timer++;
    }
}
