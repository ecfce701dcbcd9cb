package unnamed;

/**
 * Validates two input fields and submits their text.
 */
final class ResolveBonusAction implements Action2 {

    private final InputField[] buttons;

    ResolveBonusAction(InputField[] buttons) {
        this.buttons = buttons;
    }

    public final void execute() {
        Session.closePopup();
        if (Session.validate(this.buttons)) {
            ServerPacketWriter.getInstance().submit(this.buttons[0].text, this.buttons[1].text);
            main.Display2.closeDialog();
            MenuStack.clear();
            main.Display2.dialog = null;
        }
    }
}
