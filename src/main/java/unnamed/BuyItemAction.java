/*
 * Sends the selected item's id, the menu id and the dialog's typed text as an item action, then
 * closes the menu.
 */
package unnamed;

import main.Display2;

final class BuyItemAction implements Action2 {
  private ItemMenu menu;

  BuyItemAction(ItemMenu menu) {
    this.menu = menu;
  }

  public final void execute() {
    ItemEntry entry = (ItemEntry)menu.items.elementAt(menu.selectedIndex);
    ServerPacketWriter.getInstance().sendItemAction(menu.menuId, entry.itemId, Display2.dialog.textField.text);
    Display2.closeMenu();
  }
}
