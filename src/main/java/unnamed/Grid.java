/*
 * Shows a lazily created singleton dialog that draws the values of cells in a centred grid of
 * cellSize-pixel squares. open makes it the current dialog, and any soft key closes it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Display2;

/** 60: a grid of numbered cells shown over the map in Display2.scrollView; its key closes it. */
public final class Grid extends Layout {
    private static Grid instance;
    public int cellSize = 20;
    public int columns = 5;
    public int rows = 4;
    public int[] cells = new int[0];

    public static Grid getInstance() {
        if (instance == null) {
            instance = new Grid();
        }
        return instance;
    }

    private Grid() {
        this.rightCommand = new MenuItem(Text.closeText, 0, this);
    }

    public final void open(Session owner) {
        Display2.currentDialog = this;
    }

    public final void handleSoftKey(int kind, int param) {
        Display2.closeDialog();
    }

    public final void paint(Graphics g) {
        // The grid is centred on the screen; for example, 20-pixel cells in 5 columns span 100
        // pixels, so left is centerX - 50.
        int left = Display2.centerX - this.cellSize * this.columns / 2;
        int top = Display2.centerY - this.cellSize * this.rows / 2;
        g.setColor(0x303030);
        // The dark backdrop reaches 2 pixels past the grid on every side.
        g.fillRect(left - 2, top - 2, this.cellSize * this.columns + 4, this.cellSize * this.rows + 4);
        // Only the first columns * rows values are drawn; extra values are skipped and missing
        // ones leave their squares empty.
        for (int i = 0; i < this.cells.length && i < this.columns * this.rows; ++i) {
            // Cells fill row by row; with 5 columns, i = 7 lands in column 2 of row 1.
            int cx = left + i % this.columns * this.cellSize;
            int cy = top + i / this.columns * this.cellSize;
            g.setColor(0xffffff);
            g.drawRect(cx, cy, this.cellSize - 1, this.cellSize - 1);
            Display2.font.drawString(g, String.valueOf(this.cells[i]), cx + this.cellSize / 2, cy + 3, 2);
        }
    }
}
