package unnamed;

/**
 * The one action interface: menu entries, delays and dialogs run execute().
 */
public interface Action2 {
    /**
     * From a soft key it runs under the Display2 class lock, between frames.
     */
    void execute();
}
