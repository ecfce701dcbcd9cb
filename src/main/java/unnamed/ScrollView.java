package unnamed;

/**
 * A scrolled area of cells (Display2.scrollView); offsetY is its current scroll, reset by setup.
 */
public final class ScrollView {
    public static int offsetY;

    public void setup(int x, int y, int cellWidth, int cellHeight, int contentWidth, int contentHeight, int width, int height, int count) {
        // Only the scroll is reset. The other arguments are not stored.
        offsetY = 0;
    }
}
