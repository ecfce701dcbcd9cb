package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Display2;

/**
 * The lobby: the five activities. Choosing one installs its handler as the network listener and
 * asks to join (ServerPacketWriter.sendJoin); the server's packets start it. The right soft key
 * leaves (ReturnToMenuAction).
 */
public final class MenuScreen extends BaseScreen {
    public static MenuScreen instance;

    /** Drawn over map labels (LabelSprite) when set. */
    public FrameImage pointerSprite;
    private int selected;

    public static MenuScreen getInstance() {
        if (instance == null) {
            instance = new MenuScreen();
        }
        return instance;
    }

    private MenuScreen() {
        leftCommand = new MenuItem(Text.select, 0, this);
        rightCommand = new MenuItem(Text.exit, new ReturnToMenuAction());
    }

    /**
     * The left key joins the highlighted activity; selected counts from 0 and activities from 1,
     * hence the +1.
     */
    public void handleSoftKey(int kind, int param) {
        join(selected + 1);
    }

    /** activity: 1 map, 2 town, 3 gem duel, 4 race, 5 board battle. */
    public final void join(int activity) {
        NetworkClient client = NetworkClient.getInstance();
        // Room activities reuse one handler instance across joins. An activity outside 1-5
        // installs no handler but the join is still sent.
        switch (activity) {
            case 1:
                MapPacketHandler.install();
                break;
            case 2:
                if (PacketHandler.instance == null) {
                    PacketHandler.instance = new PacketHandler();
                }
                client.listener = PacketHandler.instance;
                break;
            case 3:
                DuelPacketHandler.registerHandler();
                break;
            case 4:
                if (RacePacketHandler.instance == null) {
                    RacePacketHandler.instance = new RacePacketHandler();
                }
                client.listener = RacePacketHandler.instance;
                break;
            case 5:
                if (GamePacketHandler.instance == null) {
                    GamePacketHandler.instance = new GamePacketHandler();
                }
                client.listener = GamePacketHandler.instance;
                break;
        }
        // No room is carried over: a room game learns its room and seat from its join answer.
        RoomInfo.roomId = 0;
        RoomInfo.seatId = 0;
        // Sent only after the listener is set, so the server's answer reaches the chosen handler.
        ServerPacketWriter.getInstance().sendJoin((byte) activity);
    }

    public final void update() {
        int n = Text.activities.length;
        if (Display2.isKeyPressed(2)) {
            // Adding n before subtracting keeps the index non-negative: with 5 entries, 0 wraps to
            // 4.
            selected = (selected + n - 1) % n;
        }
        if (Display2.isKeyPressed(8)) {
            selected = (selected + 1) % n;
        }
        if (Display2.isKeyPressed(5)) {
            join(selected + 1);
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
        // Centres the list vertically: 5 rows of 20 pixels would start 50 pixels above centerY.
        int y = Display2.centerY - Text.activities.length * Layout.rowHeight / 2;
        for (int i = 0; i < Text.activities.length; i++) {
            if (i == selected) {
                g.setColor(0x6529a4);
                g.fillRect(10, y + i * Layout.rowHeight, Display2.screenWidth - 20, Layout.rowHeight);
            }
            Display2.font.drawString(g, Text.activities[i], Display2.centerX, y + i * Layout.rowHeight + 2, 2);
        }
        // Drawn after the list, so whatever the base screen paints lies on top of it.
        super.paint(g);
    }
}
