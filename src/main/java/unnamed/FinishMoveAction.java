package unnamed;

/**
 * Sends the chosen move at the cursor position and leaves selection mode.
 */
final class FinishMoveAction implements Action2 {

    private GameScreen game;
    private final Move move;

    FinishMoveAction(GameScreen game, Move move) {
        this.game = game;
        this.move = move;
    }

    public final void execute() {
        if (GameScreen.isBlocked(this.game,
                Catalog.findSkill(this.move.skillId))) {
            return;
        }

        ServerPacketWriter.getInstance().sendAt(
                GameScreen.getCursor(this.game).mapId, GameScreen.getCursor(this.game).x, GameScreen.getCursor(this.game).y,
                GameScreen.getCol(this.game), GameScreen.getRow(this.game), this.move.targetId);

        GameScreen.moving = false;
        this.game.cursor = -1;
        GameScreen.setSelection(this.game, -1);
        GameScreen.tracking = false;

        this.game.applyMove(this.move);

        if (GameScreen.countsUse(this.move)) {
            this.move.useCount++;
        }

        MapData.signal(MapData.moveDone);
        GameScreen.closeMenu(this.game);
    }
}
