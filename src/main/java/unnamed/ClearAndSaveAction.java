package unnamed;

/**
 * Sends the given move and closes the dialog.
 */
final class ClearAndSaveAction implements Action2 {

    private final Move target;

    ClearAndSaveAction(Move target) {
        this.target = target;
    }

    public final void execute() {
        Overlay.hide();
        ServerPacketWriter.getInstance().send(this.target);
        main.Display2.closeDialog();
    }
}
