package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Display2;
import main.GameMidlet;

/**
 * A room game screen: the room's players, the turn timer, the shared soft keys, and the selection
 * of a move aimed at a tile (24 pixels a tile). The map (Session) is one too: its menu lists the
 * moves.
 */
public class GameScreen extends BaseScreen {
    public static Vector players = new Vector();
    public static int playerCount;
    public static boolean active;
    public static boolean waiting;
    public static boolean battleStarted;
    public static byte gameType;
    public static long turnDeadline;
    public static long currentTime;
    public static int turnSeconds;
    public static MenuItem emptyCommand = new MenuItem("", 0);
    public static MenuItem waitCommand = new MenuItem(Text.leave, 22);
    public static MenuItem boardCommand = new MenuItem(Text.select, 20);
    public static Vector moves = new Vector();
    public static boolean moving;
    public static boolean tracking;

    public int cursor = -1;
    private int col;
    private int row;
    private int savedCol = -1;
    private int savedRow = -1;
    private int selection = -1;
    private MenuItem[] keys;

    /** Packets of another room or seat are dropped while in a room. */
    public static boolean acceptsPacket(byte room, byte seat) {
        // Outside a room (neither active nor waiting) every packet passes; inside one, only
        // packets of this room and seat do.
        return (!active && !waiting) || (room == RoomInfo.roomId && seat == RoomInfo.seatId);
    }

    public static Battler findPlayer(int id) {
        for (int i = 0; i < players.size(); i++) {
            Battler b = (Battler) players.elementAt(i);
            if (b.id == id) {
                return b;
            }
        }
        return null;
    }

    public static void stopTimer() {
        turnDeadline = 0L;
    }

    public void show() {
        layout();
        onEnter();
        super.show();
    }

    public void layout() {
    }

    public void onEnter() {
        moving = false;
        tracking = false;
        restoreKeys(this);
    }

    public void update() {
        // The started flag is turned into the active state once, which also ends the waiting
        // state.
        if (battleStarted && !active) {
            active = true;
            waiting = false;
        }
        // Players walk a third of the way to their target each frame.
        for (int i = 0; i < players.size(); i++) {
            Battler b = (Battler) players.elementAt(i);
            int dx = b.targetX - b.posX;
            int dy = b.targetY - b.posY;
            // Integer division gives 0 once the gap is under 3, so the rest is taken whole and the
            // player lands exactly on the target. For a gap of 10 the steps are 3, 2, 1, 1, 1,
            // then 2. Truncation toward zero makes negative gaps move the same way.
            b.posX += dx / 3 != 0 ? dx / 3 : dx;
            b.posY += dy / 3 != 0 ? dy / 3 : dy;
        }
    }

    /** The input step of the frame. */
    public void update2() {
        handleInput();
    }

    /**
     * While a move is being aimed, 2/4/6/8 or a touch move the cursor over the map's tiles, 5
     * confirms the move, and the camera tracks the cursor.
     */
    public void handleInput() {
        if (!moving) {
            return;
        }
        Camera cam = Camera.getInstance();
        // The else-if chain takes one action per frame, with key 2 first. The bounds keep the
        // cursor on the map.
        if (Display2.isKeyPressed(2) && row > 0) {
            row--;
        } else if (Display2.isKeyPressed(8) && row < MapData.mapRows - 1) {
            row++;
        } else if (Display2.isKeyPressed(4) && col > 0) {
            col--;
        } else if (Display2.isKeyPressed(6) && col < MapData.mapColumns - 1) {
            col++;
        } else if (Display2.pointerPressed && Display2.pointerY < Display2.screenHeight) {
            col = (Display2.pointerX + cam.x) / (24 * Layout.scale);
            row = (Display2.pointerY + cam.y) / (24 * Layout.scale);
        } else if (Display2.isKeyPressed(5) && selection >= 0 && selection < moves.size()) {
            new FinishMoveAction(this, (Move) moves.elementAt(selection)).execute();
        }
        // The camera follows the cursor only while tracking is on.
        if (tracking) {
            cam.moveTo(col * 24 * Layout.scale, row * 24 * Layout.scale);
        }
    }

    /** The aimed tile's frame over the map. */
    public void paint(Graphics g) {
        if (moving) {
            int ts = 24 * Layout.scale;
            g.setColor(0xffffff);
            // The size is ts - 1 so the frame stays within the tile's ts pixels.
            g.drawRect(col * ts - Camera.getInstance().x, row * ts - Camera.getInstance().y, ts - 1, ts - 1);
        }
        super.paint(g);
    }

    /** The buffer, cleared black, takes the grid and covers the screen; the texts go on top of it. */
    public void paintScene(Graphics g) {
        if (BaseScreen.transitionBuffer == null) {
            // The buffer is made once, at screen width by canvas height, and reused after that.
            BaseScreen.transitionBuffer = Image.createImage(Display2.screenWidth, Display2.canvasHeight);
        }
        Graphics buffer = BaseScreen.transitionBuffer.getGraphics();
        buffer.setColor(0);
        buffer.fillRect(0, 0, Display2.screenWidth, Display2.canvasHeight);
        BaseScreen.drawTransition();
        g.drawImage(BaseScreen.transitionBuffer, 0, 0, 0);
    }

    public void handleSoftKey(int kind, int param) {
        onCommand(kind, param);
    }

    /** -1 is the OK of the result dialog (the room waits for the next match), 22 leaves the room. */
    public void onCommand(int kind, int param) {
        switch (kind) {
            case -1:
                // The room is kept and the turn timer is not stopped; only leaving does that.
                Display2.closeDialog();
                battleStarted = false;
                active = false;
                waiting = true;
                break;
            case 22:
                // Clearing all three flags makes acceptsPacket let every packet through again.
                ServerPacketWriter.getInstance().sendQuit();
                stopTimer();
                battleStarted = false;
                active = false;
                waiting = false;
                break;
        }
    }

    /** Keeps the screen's soft keys for the end of the selection; the cursor starts at the player. */
    static void beginSelection(GameScreen screen) {
        // The keys stay null until the first selection, and restoreKeys does nothing while they
        // are null.
        screen.keys = new MenuItem[] {screen.leftCommand, screen.centerCommand, screen.rightCommand};
        // Player coordinates are divided by an unscaled 24: x 100 gives column 4.
        screen.col = GameMidlet.player.x / 24;
        screen.row = GameMidlet.player.y / 24;
    }

    static Battler getCursor(GameScreen screen) {
        return GameMidlet.player;
    }

    static int getCol(GameScreen screen) {
        return screen.col;
    }

    static int getRow(GameScreen screen) {
        return screen.row;
    }

    static void setCol(GameScreen screen, int c) {
        screen.col = c;
    }

    static void setRow(GameScreen screen, int r) {
        screen.row = r;
    }

    static int getSavedCol(GameScreen screen) {
        return screen.savedCol;
    }

    static int getSavedRow(GameScreen screen) {
        return screen.savedRow;
    }

    static void updateCol(GameScreen screen, int c) {
        screen.savedCol = c;
    }

    static void updateRow(GameScreen screen, int r) {
        screen.savedRow = r;
    }

    static void setSelection(GameScreen screen, int index) {
        screen.selection = index;
    }

    /** Gives back the soft keys the screen had before the selection. */
    private static void restoreKeys(GameScreen screen) {
        if (screen.keys == null) {
            return;
        }
        screen.leftCommand = screen.keys[0];
        screen.centerCommand = screen.keys[1];
        screen.rightCommand = screen.keys[2];
    }

    /** The moves menu, one entry per move of the player, reopened at row index. */
    static void openMenu(GameScreen screen, int index, String name) {
        // This clears moving and tracking and restores the keys before the menu shows.
        screen.onEnter();
        Vector items = new Vector();
        for (int i = 0; i < moves.size(); i++) {
            Move m = (Move) moves.elementAt(i);
            // Each entry keeps its own index i into moves.
            items.addElement(new MenuItem(m.name, new StartGameAction(screen, i, name)));
        }
        screen.selection = index;
        Display2.showChoice(name, items);
        // This highlights the same row that selection now holds.
        Display2.dialog.selected = index;
    }

    static void closeMenu(GameScreen screen) {
        restoreKeys(screen);
        Display2.closeMenu();
    }

    /** A move whose skill is unknown, or aimed off the map or at water, cannot be used. */
    static boolean isBlocked(GameScreen screen, CatalogEntry skill) {
        // A null skill counts as blocked before the tile is looked at.
        return skill == null || MapData.isBlocked(screen.col, screen.row);
    }

    /** The player's moves: byte n, n x (short skill id, UTF name, int target id, int use count). */
    static void readMoves(DataInputStream in) throws IOException {
        // Clearing first makes each packet replace the list. A count of zero or less, since the
        // byte is signed, leaves it empty.
        moves.removeAllElements();
        for (int n = in.readByte(); n > 0; --n) {
            Move m = new Move();
            m.skillId = in.readShort();
            m.name = in.readUTF();
            m.targetId = in.readInt();
            m.useCount = in.readInt();
            moves.addElement(m);
        }
    }

    /** A use count of -1 means the move is not counted. */
    static boolean countsUse(Move m) {
        // Any negative count means not counted, not only -1.
        return m.useCount >= 0;
    }

    /** The aimed tile is kept, so the next selection starts there. */
    void applyMove(Move m) {
        // These are the values that getSavedCol and getSavedRow return.
        savedCol = col;
        savedRow = row;
    }
}
