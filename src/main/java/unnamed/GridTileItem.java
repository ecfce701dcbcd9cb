/*
 * Menu item that paints one icon-sheet cell centred on the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class GridTileItem extends MenuItem {

    GridTileItem(String title, int i, int j) {
        super(title, i);
        index = j;
    }

    public final void paint(Graphics g, int x, int y) {
        // With a sheet width of 8, index 19 is passed as 2 and 3.
        IconSheets.sheet.drawCell(index / IconSheets.sheet.width, index % IconSheets.sheet.width, x, y, Graphics.HCENTER | Graphics.VCENTER, g);
    }

    private final int index;
}
