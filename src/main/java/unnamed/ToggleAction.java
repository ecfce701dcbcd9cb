/*
 * Action that sends selectPrimary(1) when its choice is 0, or selectSecondary(1) for any other
 * choice, and then closes the menu.
 */
package unnamed;

import main.Display2;

final class ToggleAction implements Action2 {
  final private byte choice;

  ToggleAction(byte i) {
    choice = i;
  }

  public final void execute() {
    if (choice == 0) {
      ServerPacketWriter.getInstance().selectPrimary(1);
    } else {
      ServerPacketWriter.getInstance().selectSecondary(1);
    }
    Display2.closeMenu();
  }
}
