/*
 * Checks the first two input fields. When both are filled, it sends a register request with the
 * stored name and both texts, restores the form cursor and closes the screen.
 */
package unnamed;

import main.Display2;

final class SaveNameAction implements Action2 {
  private FormScreen screen;
  private final String name;
  private final InputField[] fields;

  SaveNameAction(FormScreen screen, String name, InputField[] fields) {
    this.screen = screen;
    this.name = name;
    this.fields = fields;
  }

  public final void execute() {
    String nameText = fields[0].text;
    String valueText = fields[1].text;
    // An empty first field shows error 0 and an empty second field shows error 1; only one message
    // appears per call.
    if (nameText.equals("")) {
      Display2.showMessage(Text.errors[0]);
    } else if (valueText.equals("")) {
      Display2.showMessage(Text.errors[1]);
    } else {
      ServerPacketWriter.getInstance().sendRegister(name, nameText, valueText);
      screen.setCursor(screen.cursor.row, screen.cursor.column);
      Display2.closeScreen();
    }
  }
}
