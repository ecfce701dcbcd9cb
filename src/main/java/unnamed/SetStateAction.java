/*
 * Action that sets the game to state 1 using GameCanvas.selectedValue as read at execute time.
 */
package unnamed;

final class SetStateAction implements Action2 {
  private GameCanvas game;

  SetStateAction(GameCanvas world) {
    this.game = world;
  }

  public final void execute() {
    GameCanvas.setState(game, (byte) 1, GameCanvas.selectedValue);
  }
}
