package unnamed;

import main.MainCanvas;

final class BackAction implements Action2 {
  public final void execute() {
    MainCanvas.closeScreen();
    if (Constants.screenId == 108) {
      SoundPlayer.getInstance().play(9, -1);
      return;
    }
    MainCanvas.closeScreen();
    GameEngine.getInstance().navigate(9);
  }
}
