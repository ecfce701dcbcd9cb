/*
 * Blocks the calling thread for the given number of milliseconds.
 */
package unnamed;

/**
 * Waits for the Delay actions.
 */
public final class Timing {
    private static Timing instance;

    public static Timing getInstance() {
        if (instance == null) {
            instance = new Timing();
        }
        return instance;
    }

    public void delay(int millis) {
        try {
            // An interrupt ends the wait early and is ignored.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
