package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemIcon extends MenuItem {
    private final Message icon;

    ItemIcon(final String s, final Action2 action2, final Message icon) {
        super(s, action2);
        this.icon = icon;
    }

    public final void paint(final Graphics graphics, final int n, final int n2) {
        // Only the icon is painted here; the label goes to MenuItem.
        Catalog.drawIcon(graphics, this.icon.iconId, n, n2, 3);
    }
}
