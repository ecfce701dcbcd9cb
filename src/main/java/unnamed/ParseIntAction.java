package unnamed;

import main.MainCanvas;

final class ParseIntAction implements Action2 {
  private ItemMenu menu;

  ParseIntAction(ItemMenu menu) {
    this.menu = menu;
  }

  public final void execute() {
    try {
      this.menu.amount = Integer.parseInt(MainCanvas.dialog.textField.text);
    } catch (Exception e) {
      return;
    }
    ItemMenu menu = this.menu;
    MainCanvas.dialog.showDialog(Text.confirmPrompt, new ConfirmAction(menu), 0);
  }
}
