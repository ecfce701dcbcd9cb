package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Display2;

/**
 * The registration form opened from the title screen: the account typed there, a character name
 * and a password. Its left soft key sends them (SaveNameAction); the server answers as to a login.
 */
public final class FormScreen extends BaseScreen {
    private static FormScreen instance;

    /** The focused field: row 0 or 1 (one column). */
    public final Cursor cursor = new Cursor();
    private final InputField[] fields = new InputField[2];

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
        for (int i = 0; i < 2; i++) {
            fields[i] = new InputField();
            fields[i].x = (Display2.screenWidth - fields[i].width) / 2;
            fields[i].y = Display2.centerY - 20 + i * (fields[i].height + Layout.lineHeight + 4);
        }
        rightCommand = new MenuItem(Text.back, 0, this);
    }

    public final void open(String account) {
        leftCommand = new MenuItem(Text.register, new SaveNameAction(this, account, fields));
        setCursor(0, 0);
        show();
    }

    public final void setCursor(int row, int column) {
        cursor.row = row;
        cursor.column = column;
        fields[0].setActive(row == 0);
        fields[1].setActive(row == 1);
        centerCommand = fields[row].createCommand();
    }

    public void handleSoftKey(int kind, int param) {
        TitleScreen.getInstance().show();
    }

    public final void update() {
        if (TitleScreen.typeInto(fields, cursor.row)) setCursor(1 - cursor.row, 0);
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
        Display2.font.drawString(g, Text.characterName, fields[0].x, fields[0].y - Layout.lineHeight, 0);
        Display2.font.drawString(g, Text.password, fields[1].x, fields[1].y - Layout.lineHeight, 0);
        fields[0].paint(g);
        fields[1].paint(g);
        super.paint(g);
    }
}
