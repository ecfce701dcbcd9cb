/*
 * Same painting as HelpIconItem: a menu item that draws icon 65 at its position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class HelpIconItemAlt extends MenuItem {
  HelpIconItemAlt(String s) {
    super(s, 11);
  }

  public final void paint(Graphics g, int x, int y) {
    Draw.drawIcon(g, 65, x, y, 3);
  }
}
