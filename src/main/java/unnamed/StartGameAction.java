package unnamed;

import main.GameMidlet;

/**
 * Starts a selection on the game screen, moving the player and camera to the
 * saved tile if there is one, and offers a command that reopens the menu.
 */
final class StartGameAction implements Action2 {

    final GameScreen game;
    private final int level;
    private final String name;

    StartGameAction(GameScreen game, int level, String name) {
        this.game = game;
        this.level = level;
        this.name = name;
    }

    public final void execute() {
        GameScreen.beginSelection(this.game);
        // Jump to the saved tile (24 pixels per tile) if one exists
        if (GameScreen.getSavedCol(this.game) != -1) {
            GameScreen.setCol(this.game, GameScreen.getSavedCol(this.game));
            GameScreen.setRow(this.game, GameScreen.getSavedRow(this.game));
            GameMidlet.player.u = GameScreen.getSavedCol(this.game) * 24;
            GameMidlet.player.v = GameScreen.getSavedRow(this.game) * 24;
            Camera.getInstance().moveTo(GameMidlet.player.u * Layout.scale, GameMidlet.player.v * Layout.scale);
        }

        GameScreen.moving = true;
        GameScreen.tracking = true;
        GameScreen.setSelection(this.game, this.level);

        this.game.rightCommand = new MenuItem(Text.restore, new RestoreStateAction(this, this.level, this.name));
        this.game.leftCommand = null;
        this.game.centerCommand = null;
    }
}
