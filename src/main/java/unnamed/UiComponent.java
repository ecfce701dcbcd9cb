package unnamed;

/**
 * A layout drawn over the screen (lists, panels).
 */
public abstract class UiComponent extends Layout {
}
