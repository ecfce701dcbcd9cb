package unnamed;

import javax.microedition.lcdui.Graphics;

final class GridTileItem extends MenuItem {

    GridTileItem(String title, int i, int j) {
        super(title, i);
        index = j;
    }

    public final void paint(Graphics g, int i, int j) {
        IconSheets.sheet.drawCell(index / IconSheets.sheet.width, index % IconSheets.sheet.width, i, j, Graphics.HCENTER | Graphics.VCENTER, g);
    }

    private final int index;
}
