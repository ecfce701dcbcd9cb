package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu item whose content is drawn by a widget.
 */
final class ViewItem extends MenuItem {

    private final Widget view;

    ViewItem(String label, Action2 action, Widget view) {
        super(label, action);
        this.view = view;
    }

    public final void paint(Graphics g, int x, int y) {
        view.draw(g, x, y);
    }
}
