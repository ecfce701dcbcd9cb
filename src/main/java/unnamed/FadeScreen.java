package unnamed;

/**
 * A screen change effect; BaseScreen.drawTransition draws rings while it is current.
 */
public final class FadeScreen {
    /**
     * The only state. The class has no methods.
     */
    public static BaseScreen instance;
}
