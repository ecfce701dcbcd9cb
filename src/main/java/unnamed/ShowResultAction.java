package unnamed;

import main.GameMidlet;
import main.MainCanvas;

final class ShowResultAction implements Action2 {
  private final ResultData result;

  ShowResultAction(ResultData result) {
    this.result = result;
  }

  public final void execute() {
    if (result.resultId != -1) {
      GameEngine.getInstance().showResult(result.resultId);
      MainCanvas.closeScreen(); return;
      }
    if (result.url != null && !result.url.equals("")) {
      GameMidlet.openUrl(result.url);
      return;
      }
    GameMidlet.showText(result.title, result.message);
  }
}
