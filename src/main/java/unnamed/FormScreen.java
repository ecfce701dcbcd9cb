package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The registration form opened from the title screen: the account typed there, a character name
 * and a password. Its left soft key sends them (SaveNameAction); the server answers as to a login.
 */
public final class FormScreen extends BaseScreen {
    private static FormScreen instance;

    /** The focused field: row 0 or 1 (one column). */
    public final Cursor cursor = new Cursor();
    private final InputField[] fields = TitleScreen.createFields();

    public static final class Cursor {
        public int row;
        public int column;
    }

    public static FormScreen getInstance() {
        if (instance == null) {
            instance = new FormScreen();
        }
        return instance;
    }

    private FormScreen() {
        rightCommand = new MenuItem(Text.back, 0, this);
    }

    public final void open(String account) {
        // Rebuilt on each open, so the send action carries that account.
        leftCommand = new MenuItem(Text.register, new SaveNameAction(this, account, fields));
        setCursor(0, 0);
        show();
    }

    public final void setCursor(int row, int column) {
        cursor.row = row;
        cursor.column = column;
        // The centre command follows the focused field.
        centerCommand = TitleScreen.activate(fields, row);
    }

    /**
     * Every soft-key kind returns to the title screen.
     */
    public void handleSoftKey(int kind, int param) {
        TitleScreen.getInstance().show();
    }

    public final void update() {
        if (TitleScreen.typeInto(fields, cursor.row)) {
            // When typeInto returns true, focus flips between rows 0 and 1.
            setCursor(1 - cursor.row, 0);
        }
    }

    public final void paint(Graphics g) {
        TitleScreen.paintFields(g, fields, Text.characterName);
        super.paint(g);
    }
}
