/*
 * Acts on a result in priority order. A result id other than -1 goes to the server and closes the
 * screen; otherwise a non-empty URL is opened; otherwise the title and message are shown.
 */
package unnamed;

import main.GameMidlet;
import main.Display2;

final class ShowResultAction implements Action2 {
  private final ResultData result;

  ShowResultAction(ResultData result) {
    this.result = result;
  }

  public final void execute() {
    if (result.resultId != -1) {
      ServerPacketWriter.getInstance().showResult(result.resultId);
      Display2.closeScreen(); return;
      }
    if (result.url != null && !result.url.equals("")) {
      GameMidlet.instance.openUrl(result.url);
      return;
      }
    GameMidlet.showText(result.title, result.message);
  }
}
