package unnamed;

import javax.microedition.lcdui.Graphics;

final class HelpIconItemAlt extends MenuItem {
  HelpIconItemAlt(String s) {
    super(s, 11);
  }

  /**
   * fg and bg are used as the icon's drawing coordinates.
   */
  public final void paint(Graphics Canvas, int fg, int bg) {
    Draw.drawIcon(Canvas, 65, fg, bg, 3);
  }
}
