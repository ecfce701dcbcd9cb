package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemIconItem extends MenuItem {
  final private Slot item;

  ItemIconItem(String s, int i, Slot item) {
    super(s, 7, i);
    this.item = item;
  }

  /**
   * fg and bg are passed to the sprite as the drawing coordinates.
   */
  public final void paint(Graphics Canvas, int fg, int bg) {
    Draw.getSprite((int) item.id).draw(Canvas, 7, fg, bg, 3);
  }
}
