package unnamed;

import javax.microedition.lcdui.Graphics;

final class ArmorIconItem extends MenuItem {
  private final Slot item;

  ArmorIconItem(String s, int i, Slot item) {
    super(s, 5, i);
    this.item = item;
  }

  /**
   * fg and bg are passed to the sprite as the drawing coordinates.
   */
  public final void paint(Graphics Canvas, int fg, int bg) {
    Draw.getSprite((int) item.id).draw(Canvas, 7, fg, bg, 3);
  }
}
