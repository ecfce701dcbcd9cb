package unnamed;

/**
 * A layout drawn over the screen (lists, panels).
 */
public abstract class UiComponent extends Layout {
    /** Each frame: the slide-in and the scroll easing (ScrollableList.animateScroll). */
    public void update() {
        // Subclasses that override update must call super.update() to keep the easing.
        animateScroll();
    }

    /**
     * Does nothing here; subclasses override it.
     */
    public void animateScroll() {
    }
}
