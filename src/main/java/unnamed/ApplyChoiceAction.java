/*
 * Menu action that, when run, passes its stored game canvas and building to
 * GameCanvas.applyChoice.
 */
package unnamed;

final class ApplyChoiceAction implements Action2 {
  private GameCanvas game;

  final private Building choice;

  ApplyChoiceAction(GameCanvas world, Building building) {
    game = world;
    choice = building;
  }

  public final void execute() {
    GameCanvas.applyChoice(game, choice);
  }
}
