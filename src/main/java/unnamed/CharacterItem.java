/*
 * Menu item with an action whose paint draws the shared GameCanvas.frameImage through drawFrame at
 * its position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class CharacterItem extends MenuItem
{
    CharacterItem(String s, Action2 a)
    {
        super(s, a);
    }

    public final void paint(Graphics g, int x, int y)
    {
        GameCanvas.frameImage.drawFrame(1, x, y, 0, 3, g);
    }
}
