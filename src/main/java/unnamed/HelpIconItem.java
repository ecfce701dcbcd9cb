/*
 * Menu item whose paint draws icon 65 at its position instead of text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class HelpIconItem extends MenuItem
{
    HelpIconItem(String s)
    {
        super(s, 11);
    }

    public final void paint(Graphics g, int x, int y)
    {
        Draw.drawIcon(g, 65, x, y, 3);
    }
}
