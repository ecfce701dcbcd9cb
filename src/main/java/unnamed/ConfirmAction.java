/*
 * Sends the menu id, the amount narrowed to a byte and the dialog text as an item count, then
 * closes the menu.
 */
package unnamed;

import main.Display2;

final class ConfirmAction implements Action2 {
  private ItemMenu menu;

  ConfirmAction(ItemMenu menu) {
    this.menu = menu;
  }

  public final void execute() {
    ServerPacketWriter.getInstance().sendItemCount(menu.menuId, (byte)menu.amount, Display2.dialog.textField.text);
    Display2.closeMenu();
  }
}
