package unnamed;

import main.MainCanvas;

final class ConfirmAction implements Action2 {
  private ItemMenu menu;

  ConfirmAction(ItemMenu menu) {
    this.menu = menu;
  }

  public final void execute() {
    ServerPacketWriter.getInstance().sendItemCount(menu.menuId, (byte)menu.amount, MainCanvas.dialog.textField.text);
    MainCanvas.closeMenu();
  }
}
