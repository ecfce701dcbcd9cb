/*
 * Enters map 7 and checks walking, players that arrive, move and leave, attack results, chat and
 * timed effects, all by feeding encoded server packets to the client's installed listener. `send`
 * encodes Java values by their type and flattens nested arrays, and `player` builds the player
 * record that `join` and the tests share. `join` clears the queue, enters through the lobby and
 * then sends packet 54; `setUp` runs it before each test, and `MoveTest` calls it as well.
 * `queue`, `sent` and `lastFloating` read back the client's outgoing requests and the display's
 * private floating texts.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import host.Game;
import host.HostRunner;
import main.Display2;
import main.GameMidlet;

@RunWith(HostRunner.class)
public class MapTest {
    /**
     * The sender's outgoing request queue; the other test classes share it through this method.
     */
    static Vector queue() {
        return NetworkClient.getSender(NetworkClient.getInstance()).queue;
    }

    /** A server packet to the installed listener: Integer int, Short, Byte, Boolean, String UTF, byte[], Object[]. */
    static void send(int cmd, Object... f) throws Exception {
        // Fields go out in order with no separators or counts, so a caller writes any count
        // itself, as `join` does with `(byte) 2`.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        write(new DataOutputStream(b), f);
        NetworkClient.getInstance().listener.onPacket(new Packet((byte) cmd, b.toByteArray()));
    }

    static void write(DataOutputStream o, Object[] f) throws Exception {
        for (Object x : f) {
            if (x instanceof Integer) {
                // An Integer becomes four bytes, so one-byte and two-byte fields need explicit
                // casts to Byte or Short.
                o.writeInt((Integer) x);
            } else if (x instanceof Short) {
                o.writeShort((Short) x);
            } else if (x instanceof Byte) {
                o.writeByte((Byte) x);
            } else if (x instanceof Boolean) {
                o.writeBoolean((Boolean) x);
            } else if (x instanceof String) {
                o.writeUTF((String) x);
            } else if (x instanceof byte[]) {
                o.write((byte[]) x);
            } else {
                // Any other value is cast to Object[] and written recursively, which puts nested
                // `player` records inline; any other type fails with ClassCastException.
                write(o, (Object[]) x);
            }
        }
    }

    static Object[] player(int id, int x, int y) {
        // Record layout: int id, UTF name, byte 0, short x, short y, byte 3, byte 0, short 50
        // (read back as hp), short 20.
        return new Object[] {id, "P" + id, (byte) 0, (short) x, (short) y, (byte) 3, (byte) 0, (short) 50, (short) 20};
    }

    /** The last request sent: its command and body reader. */
    static DataInputStream sent(int cmd) {
        // `Vector.lastElement` throws on an empty queue, so a missing request makes the test fail.
        Packet p = (Packet) queue().lastElement();
        assertEquals(cmd, p.command);
        return new DataInputStream(new java.io.ByteArrayInputStream(p.body.toByteArray()));
    }

    static Display2.Floating lastFloating() throws Exception {
        // Reads the private static `floating` vector by reflection and returns its newest entry.
        Field f = Display2.class.getDeclaredField("floating");
        f.setAccessible(true);
        return (Display2.Floating) ((Vector) f.get(null)).lastElement();
    }

    /** The lobby's map entry, then the server's map 7: 10 x 8 tiles, rows 6 and 7 water; local 100, others 101, 102. */
    static void join() throws Exception {
        // Resets the layout scale, the chat input flag and the queue, so each join starts from the
        // same state.
        Layout.scale = 1;
        ChatScreen.waitingForInput = false;
        queue().removeAllElements();
        // The lobby entry queues request 2 with byte 1, which the join test reads back.
        MenuScreen.getInstance().join(1);
        byte[] tiles = new byte[80];
        for (int i = 0; i < 80; i++) {
            // Ten tiles to a row, so indices 0 to 59 fill rows 0 to 5 with tile 1 and indices 60
            // to 79 fill rows 6 and 7 with tile 13.
            tiles[i] = (byte) (i < 60 ? 1 : 13);
        }
        // Packet 54: map id 7, width 10, height 8, 80 tile bytes, the local player 100 at (60,
        // 100), the count 2, then players 101 and 102.
        send(54, 7, (byte) 10, (byte) 8, tiles, player(100, 60, 100), (byte) 2, player(101, 120, 40), player(102, 170, 90));
    }

    @Before
    public void setUp() throws Exception {
        // Stops the running loop, so the tests advance frames only through `Game.frames`.
        Game.stopLoop();
        join();
    }

    @Test
    public void joinShowsTheMapAndKeysWalk() throws Exception {
        assertSame(MapPacketHandler.instance, NetworkClient.getInstance().listener);
        assertEquals(1, sent(2).readByte());
        assertSame(Session.getInstance(), Display2.currentScreen);
        assertEquals(100, GameMidlet.player.id);
        assertEquals(50, GameMidlet.player.hp);
        assertNotNull(MapData.findBattler(102));
        queue().removeAllElements();
        // Key 6 queues request 70 with target (68, 100), 8 to the right of x 60; after 8 frames
        // posX has reached 68.
        Game.press(6);
        DataInputStream in = sent(70);
        assertEquals(68, in.readShort());
        assertEquals(100, in.readShort());
        // Key 8 queues nothing more and leaves y at 100.
        Game.press(8);
        assertEquals(1, queue().size());
        assertEquals(100, GameMidlet.player.y);
        Game.frames(8);
        assertEquals(68, GameMidlet.player.posX);
        // Key 0 selects a player; targeting that player queues 122 whose body starts with int 7,
        // and `ClearAction` drops the selection.
        Game.press(0);
        new TargetTask(Session.selectedPlayer.id).execute();
        assertEquals(7, sent(122).readInt());
        new ClearAction().execute();
        assertNull(Session.selectedPlayer);
    }

    @Test
    public void playersComeMoveAndLeave() throws Exception {
        send(51, player(103, 30, 30));
        // A second packet 51 for the same id updates that player instead of adding one, so the
        // count stays 3.
        send(51, player(103, 40, 30));
        Battler b = MapData.findBattler(103);
        assertEquals(40, b.x);
        assertEquals(3, MapData.entities.size());
        // Packet 55 moves 103 to (10, 20); moving left from x 40 sets facingLeft, and posX reaches
        // 10 after 8 frames.
        send(55, (byte) 1, 103, (short) 10, (short) 20);
        assertEquals(MapEntity.facingLeft, b.direction);
        Game.frames(8);
        assertEquals(10, b.posX);
        // Packet 57 sets the state byte, and packet 53 removes the player.
        send(57, 103, (byte) 2);
        assertEquals(2, b.state);
        send(53, 103);
        assertNull(MapData.findBattler(103));
    }

    @Test
    public void resultShowsAboveTheTargetAndPays() throws Exception {
        GameMidlet.player.setGold(0);
        Camera.getInstance().x = 50;
        // Packet 58 from 100 to 101 with value 7 and amount 500 raises money from 0 to 500, and
        // puts a floating "…7" at the target's posX.
        send(58, 100, 101, (short) 7, 500, (byte) 1);
        assertEquals(500, GameMidlet.player.getMoney());
        Display2.Floating f = lastFloating();
        assertTrue(f.text.endsWith("7"));
        assertEquals(MapData.findBattler(101).posX, f.x);
        // Value -1 carries a UTF message that opens as a dialog, and its amount 900 leaves money
        // at 500.
        send(58, 100, 101, (short) -1, "Hết lượt", 900, (byte) 1);
        assertEquals("Hết lượt", Display2.dialog.text);
        assertEquals(500, GameMidlet.player.getMoney());
    }

    @Test
    public void chatSendsOnceAndNotEmpty() throws Exception {
        ChatScreen chat = ChatScreen.getInstance();
        // Zeroes the private lastActionTime so the first send is not held back by the time check.
        Field last = ChatScreen.class.getDeclaredField("lastActionTime");
        last.setAccessible(true);
        last.setLong(chat, 0);
        Game.press(13);
        assertTrue(ChatScreen.waitingForInput);
        chat.inputBox.setText("xin chao");
        queue().removeAllElements();
        // The second key 13 sends the text as request 71, shows it in the player's bubble and
        // closes the input.
        Game.press(13);
        assertEquals("xin chao", sent(71).readUTF());
        assertEquals("xin chao", GameMidlet.player.bubble.text);
        assertFalse(ChatScreen.waitingForInput);
        // Sending again straight away queues nothing, and even with the time reset, text of one
        // space queues nothing.
        Game.press(13);
        chat.inputBox.setText("lai");
        Game.press(13);
        assertEquals(1, queue().size());
        last.setLong(chat, 0);
        chat.inputBox.setText(" ");
        Game.press(13);
        assertEquals(1, queue().size());
    }

    @Test
    public void effectsRemoveThemselves() throws Exception {
        Animation anim = new Animation();
        anim.frames = new short[3];
        Catalog.animations.put(new Integer(9), anim);
        // Packet 94: kind byte 1, layer byte, animation id, int 0, and position (50, 50);
        // animation 9 has three frames, and id -5 is not in the table.
        send(94, (byte) 1, (byte) 1, (short) 9, 0, (short) 50, (short) 50);
        send(94, (byte) 1, (byte) 3, (short) -5, 0, (short) 50, (short) 50);
        // The layer-1 effect is gone after one frame; the layer-3 effect appears in worldEffects
        // one frame later and is gone on the next.
        assertEquals(1, MapData.frontEffects.size());
        Game.frames(1);
        assertEquals(0, MapData.frontEffects.size());
        Game.frames(1);
        assertEquals(1, MapData.worldEffects.size());
        Game.frames(1);
        assertEquals(0, MapData.worldEffects.size());

        CatalogEntry item = new CatalogEntry();
        Catalog.entries = new CatalogEntry[] {item};
        Catalog.frames = new FrameData[] {new FrameData()};
        // A dropped item with final byte 3 stays for 16 frames and is removed on the 17th.
        send(94, (byte) 2, (byte) 0, (short) 0, 1, (short) 40, (short) 40, (short) 40, (short) 40, (byte) 3);
        Object sprite = MapData.entities.lastElement();
        Game.frames(16);
        assertTrue(MapData.entities.contains(sprite));
        Game.frames(1);
        assertFalse(MapData.entities.contains(sprite));
        // A resting item bobs by a pixel at most: its phase swings back at 10.
        send(94, (byte) 2, (byte) 0, (short) 0, 1, (short) 40, (short) 40, (short) 40, (short) 40, (byte) 2);
        Field bob = DroppedItem.class.getDeclaredField("bobPhase");
        bob.setAccessible(true);
        Game.frames(30);
        assertTrue(Math.abs(bob.getByte(MapData.entities.lastElement())) <= 10);
    }
}
