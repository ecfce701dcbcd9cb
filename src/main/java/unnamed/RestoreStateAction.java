package unnamed;

final class RestoreStateAction implements Action2 {

    private StartGameAction game;
    private final int level;
    private final String name;

    RestoreStateAction(StartGameAction game, int level, String name) {
        this.game = game;
        this.level = level;
        this.name = name;
    }

    public final void execute() {
        GameScreen.updateCol(game.game, GameScreen.getCol(game.game));
        GameScreen.updateRow(game.game, GameScreen.getRow(game.game));
        GameScreen.openMenu(game.game, level, name);
    }
}
