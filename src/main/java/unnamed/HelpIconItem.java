package unnamed;

import javax.microedition.lcdui.Graphics;

final class HelpIconItem extends MenuItem
{
    HelpIconItem(String s)
    {
        super(s, 11);
    }

    /**
     * Draws the fixed icon 65 at the row position.
     */
    public final void paint(Graphics Canvas, int x, int y)
    {
        Draw.drawIcon(Canvas, 65, x, y, 3);
    }
}
