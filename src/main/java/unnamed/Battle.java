package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.GameMidlet;

/** The board battle's room state: its players (Battlers), its owner and whether a round runs. */
public final class Battle {
    public static Vector players = new Vector();
    public static int ownerId;
    public static boolean running;
    public static boolean waiting;
    public static byte turn;
    public static long startTime;

    /** Packets of another room or seat are not this battle's. */
    public static boolean matches(byte room, byte seat) {
        return room == RoomInfo.roomId && seat == RoomInfo.seatId;
    }

    /** The join answer: room, seat (the local player's index), owner id, player count, then id and name of each player. */
    public static void join(DataInputStream in) throws IOException {
        RoomInfo.roomId = in.readByte();
        RoomInfo.seatId = in.readByte();
        ownerId = in.readInt();
        // The old room's players are dropped before the new list is read.
        players.removeAllElements();
        byte count = in.readByte();
        for (int i = 0; i < count; i++) {
            Battler battler = new Battler();
            battler.id = in.readInt();
            battler.setName(in.readUTF());
            players.addElement(battler);
        }
        // The seat indexes the list just read, so the local player's record becomes that entry.
        GameMidlet.player = (Battler) players.elementAt(RoomInfo.seatId);
        running = false;
        // The screen is made once and reused. init sizes the board to the new player count before
        // layout measures it.
        if (BattleScreen.instance == null) {
            BattleScreen.instance = new BattleScreen();
        }
        BattleScreen.instance.init();
        BattleScreen.instance.layout();
        BattleScreen.instance.show();
    }

    /** Clears the last round's result before a new one starts. */
    public static void reset() {
        running = false;
        // Needs the screen that the first join made.
        BattleScreen.instance.result = null;
        BattleScreen.instance.scores = null;
    }

    public static void finish() {
        running = false;
    }
}
