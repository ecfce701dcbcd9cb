package unnamed;

/** Tells the player that no move is left; its only key, OK, asks the server for a new board. */
public final class NoMoveNotice implements Action2 {
    private static NoMoveNotice instance;

    public static NoMoveNotice getInstance() {
        if (instance == null) {
            instance = new NoMoveNotice();
        }
        return instance;
    }

    public void show() {
        MessageDialog notice = new MessageDialog();
        // Without a close key, OK is the only soft key left, and it requests a new board.
        notice.rightCommand = null;
        notice.showDialog(Text.noMove, this, -1);
    }

    public void execute() {
        // The dialog is closed before the reset is requested.
        main.Display2.closeDialog();
        ServerPacketWriter.getInstance().sendReset();
    }
}
