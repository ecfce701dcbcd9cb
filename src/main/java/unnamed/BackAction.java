/*
 * Closes the current screen, then sends a play request when MapData.screen is 108, otherwise a
 * navigate request.
 */
package unnamed;

import main.Display2;

final class BackAction implements Action2 {
  public final void execute() {
    Display2.closeScreen();
    if (MapData.screen == 108) {
      ServerPacketWriter.getInstance().play(9, -1);
      return;
    }
    Display2.closeScreen();
    ServerPacketWriter.getInstance().navigate(9);
  }
}
