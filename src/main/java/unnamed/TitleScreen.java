package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import main.Display2;

/**
 * The title screen: the login form (account, password). Its left soft key logs in
 * (ResolveBonusAction); while it shows, it listens for the server's login answer (command 1:
 * boolean ok, UTF message), which opens the lobby or shows the refusal.
 */
public final class TitleScreen extends BaseScreen implements PacketListener {
    public static TitleScreen instance;

    /**
     * Field initialisers run before the constructor, so the login action below gets the built
     * array.
     */
    public final InputField[] fields = createFields();
    private int focus;

    public static TitleScreen getInstance() {
        if (instance == null) {
            instance = new TitleScreen();
        }
        return instance;
    }

    private TitleScreen() {
        // Shares the fields array itself rather than a copy of the typed text.
        leftCommand = new MenuItem(Text.login, new ResolveBonusAction(fields));
        // Kind 1 comes back to handleSoftKey, which opens the menu.
        rightCommand = new MenuItem(Text.menuLabel, 1, this);
        // Focus starts on the account field.
        setFocus(0);
    }

    private void setFocus(int i) {
        focus = i;
        centerCommand = activate(fields, i);
    }

    /** The two fields of a form, one under the other in the middle of the screen. */
    static InputField[] createFields() {
        InputField[] fields = new InputField[2];
        for (int i = 0; i < 2; i++) {
            fields[i] = new InputField();
            fields[i].x = (Display2.screenWidth - fields[i].width) / 2;
            // Each field sits one field height plus a line and 4 px below the last, which leaves
            // room for its label; height 20 and lineHeight 14 give offsets 0 and 38.
            fields[i].y = Display2.centerY - 20 + i * (fields[i].height + Layout.lineHeight + 4);
        }
        return fields;
    }

    /** Makes fields[i] the one typed into; returns its clear command for the centre key. */
    static MenuItem activate(InputField[] fields, int i) {
        // Exactly one field is active at a time; i must be 0 or 1.
        fields[0].setActive(i == 0);
        fields[1].setActive(i == 1);
        return fields[i].createCommand();
    }

    public void show() {
        // Takes the network listener before showing, so login replies reach onPacket.
        NetworkClient.getInstance().listener = this;
        super.show();
    }

    public void handleSoftKey(int kind, int param) {
        if (kind == 1) {
            Vector items = new Vector();
            items.addElement(new MenuItem(Text.savedAccount, new ResumeAction()));
            // Kind 2 comes back here to open registration with the typed account.
            items.addElement(new MenuItem(Text.register, 2, this));
            Display2.showChoice(Text.menuLabel, items);
        } else if (kind == 2) {
            Display2.closeMenu();
            FormScreen.getInstance().open(fields[0].text);
        }
    }

    public final void onPacket(Packet packet) {
        try {
            if (packet.command == 1) {
                // Read order is fixed: the boolean, then the UTF message.
                boolean ok = packet.data.readBoolean();
                String message = packet.data.readUTF();
                if (ok) {
                    // Saves the credentials last sent to the server, not the current text of the
                    // fields.
                    Profile.getInstance().save(ServerPacketWriter.getInstance().account, ServerPacketWriter.getInstance().password);
                    MenuScreen.getInstance().show();
                } else {
                    Display2.showMessage(message);
                }
            } else if (packet.command == 51 || packet.command == 54 || packet.command == 55 || packet.command == 56 || packet.command == 82) {
                // The game data that follows the login goes to the data cases of PacketHandler.
                if (PacketHandler.instance == null) {
                    // Created on first need; later packets reuse it.
                    PacketHandler.instance = new PacketHandler();
                }
                PacketHandler.instance.onPacket(packet);
            }
        } catch (IOException e) {
            // An unreadable packet is only printed, and the screen stays as it is.
            e.printStackTrace();
        }
    }

    public final void update() {
        if (typeInto(fields, focus)) {
            // 1 - focus toggles between 0 and 1.
            setFocus(1 - focus);
        }
    }

    /** Types the keys of this frame into fields[focus]; true when UP or DOWN asks for the other field. */
    static boolean typeInto(InputField[] fields, int focus) {
        boolean move = false;
        int code;
        // Drains every key typed since the last frame; code 0 ends the loop.
        while ((code = Display2.nextTypedKey()) != 0) {
            int action = 0;
            try {
                // Digits skip the game-action lookup, so 2 and 8 type into the field instead of
                // moving focus.
                if (code < '0' || code > '9') {
                    // An unknown code can throw here; action then stays 0 and the key is typed.
                    action = Display2.instance.getGameAction(code);
                }
            } catch (Exception e) {
            }
            if (action == Canvas.UP || action == Canvas.DOWN) {
                move = true;
            } else {
                fields[focus].type(code, System.currentTimeMillis());
            }
        }
        return move;
    }

    public final void paint(Graphics g) {
        paintFields(g, fields, Text.account);
        // super.paint runs after the fields, so it draws over them.
        super.paint(g);
    }

    /** A form's fields on black, the first under the label given, the second under the password's. */
    static void paintFields(Graphics g, InputField[] fields, String label) {
        g.setColor(0);
        // Clears the whole screen to black before drawing.
        g.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
        Display2.font.drawString(g, label, fields[0].x, fields[0].y - Layout.lineHeight, 0);
        Display2.font.drawString(g, Text.password, fields[1].x, fields[1].y - Layout.lineHeight, 0);
        fields[0].paint(g);
        fields[1].paint(g);
    }
}
