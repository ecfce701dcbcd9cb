/*
 * Paints like ArmorIconItem, with the slot id's sprite in place of text, but passes 7 rather than
 * 5 to the MenuItem constructor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemIconItem extends MenuItem {
  final private Slot item;

  ItemIconItem(String s, int i, Slot item) {
    super(s, 7, i);
    this.item = item;
  }

  public final void paint(Graphics g, int x, int y) {
    Draw.getSprite(item.id).draw(g, 7, x, y, 3);
  }
}
