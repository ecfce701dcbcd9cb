/*
 * A menu item that paints an icon instead of text, using the icon id of the Message given when it
 * is built.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemIcon extends MenuItem {
    private final Message icon;

    ItemIcon(final String s, final Action2 action2, final Message icon) {
        super(s, action2);
        this.icon = icon;
    }

    public final void paint(final Graphics g, final int x, final int y) {
        Catalog.drawIcon(g, this.icon.iconId, x, y, 3);
    }
}
