/*
 * Menu item that paints, in place of text, the sprite looked up by the id of the slot it holds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ArmorIconItem extends MenuItem {
  private final Slot item;

  ArmorIconItem(String s, int i, Slot item) {
    super(s, 5, i);
    this.item = item;
  }

  public final void paint(Graphics g, int x, int y) {
    Draw.getSprite(item.id).draw(g, 7, x, y, 3);
  }
}
