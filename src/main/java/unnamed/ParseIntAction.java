/*
 * Parses the dialog text into the menu amount and, on success, opens a confirm dialog that runs
 * ConfirmAction.
 */
package unnamed;

import main.Display2;

final class ParseIntAction implements Action2 {
  private ItemMenu menu;

  ParseIntAction(ItemMenu menu) {
    this.menu = menu;
  }

  public final void execute() {
    try {
      this.menu.amount = Integer.parseInt(Display2.dialog.textField.text);
    } catch (Exception e) {
      // Empty or non-numeric text leaves the amount unchanged and shows no confirm dialog.
      return;
    }
    Display2.dialog.showDialog(Text.confirmPrompt, new ConfirmAction(this.menu), 0);
  }
}
