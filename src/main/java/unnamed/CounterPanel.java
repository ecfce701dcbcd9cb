package unnamed;

/**
 * A counter that ResetCounterAction sets back to zero.
 */
public final class CounterPanel {
    /**
     * Plain int with no bound kept here; only ResetCounterAction's reset is tied to it.
     */
    public int count;
}
