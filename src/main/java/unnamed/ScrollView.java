package unnamed;

/**
 * A scrolled area of cells (Display2.scrollView); offsetY is its current scroll.
 */
public final class ScrollView {
    public static int offsetY;
    public int x, y, cellWidth, cellHeight, contentWidth, contentHeight, width, height, count;

    public void setup(int x, int y, int cellWidth, int cellHeight, int contentWidth, int contentHeight, int width, int height, int count) {
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        this.x = x;
        this.y = y;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.width = width;
        this.height = height;
        this.count = count;
        offsetY = 0;
    }
}
