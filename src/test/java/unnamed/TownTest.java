/*
 * Tests the town screen by handing packets straight to NetworkClient's listener and checking
 * GameCanvas statics and the packets queued on the client's sender. setUp joins, then feeds the
 * type and item tables (56), the player's stock (60) and the TOWN layout (61), so each test starts
 * on GameCanvas's screen with three buildings and four units. Paint tests swap Display2's fonts
 * for the recording Font and restore them in finally.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import host.Game;
import host.HostRunner;
import main.Display2;
import main.GameMidlet;

@RunWith(HostRunner.class)
public class TownTest {
    /** buildings 0, placeholder, 1; monster, worker, projectile, sprite; wood 20; upgrade levels 1 7 2 */
    static final String TOWN = "b:3  b:0 s:2 b:1 b:50 z:true z:true z:true  b:-1  b:1 s:1 b:0 b:0 z:false z:false z:false"
            + "  b:4  b:1 i:101 b:0 b:0 b:0 z:false z:true z:false  b:2 i:201 b:0 b:0 b:40 z:true z:false z:false"
            + "  b:3 i:301 b:0 b:0 b:0 z:false z:false z:false  b:4 i:401 b:0 b:0 b:0 z:false z:false z:false"
            + "  b:1 b:1 s:1 s:20 s:5 s:3 s:0 s:0 s:10  b:1 b:7 b:2";
    /**
     * The sender's outgoing Vector, taken in setUp before join so the join request is already in
     * it.
     */
    Vector queue;

    /**
     * Each token is a type letter, a colon and a value; b, s, i and z write a byte, short, int or
     * boolean, and any other letter writes the value as a UTF string, as "u:Mua?" does. Whitespace
     * splits tokens, so a value cannot hold spaces.
     */
    static byte[] body(String fields) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        String[] f = fields.trim().split("\\s+");
        // Splitting an empty string yields one empty token, so this length check gives the empty
        // body that feed(92, "") needs.
        for (int i = 0; i < f.length && f[i].length() > 0; i++) {
            String v = f[i].substring(2);
            switch (f[i].charAt(0)) {
                case 'b':
                    out.writeByte(Integer.parseInt(v));
                    break;
                case 's':
                    out.writeShort(Integer.parseInt(v));
                    break;
                case 'i':
                    out.writeInt(Integer.parseInt(v));
                    break;
                case 'z':
                    out.writeBoolean(v.equals("true"));
                    break;
                default:
                    out.writeUTF(v);
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Calls the listener directly with no socket, so assertions right after feed see the packet's
     * effects.
     */
    static void feed(int command, String fields) throws Exception {
        NetworkClient.getInstance().listener.onPacket(new Packet((byte) command, body(fields)));
    }

    /**
     * Reads Display2's private floating list by reflection; tests compare its size before and
     * after a packet to count what the packet added.
     */
    static int floating() throws Exception {
        Field f = Display2.class.getDeclaredField("floating");
        f.setAccessible(true);
        return ((Vector) f.get(null)).size();
    }

    /**
     * Joins posX,posY of the first four units so one string comparison detects a move of any of
     * them.
     */
    static String positions() {
        String s = "";
        for (int i = 0; i < 4; i++) {
            s += ((Unit) GameCanvas.units.elementAt(i)).posX + "," + ((Unit) GameCanvas.units.elementAt(i)).posY + " ";
        }
        return s;
    }

    /**
     * Only the last queued packet is checked, and earlier ones are discarded with it; an empty
     * queue makes lastElement throw NoSuchElementException.
     */
    byte[] sent(int command) {
        Packet p = (Packet) queue.lastElement();
        queue.removeAllElements();
        assertEquals(command, p.command);
        return p.body.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        Game.stopLoop();
        Display2.instance.reset();
        queue = NetworkClient.getSender(NetworkClient.getInstance()).queue;
        MenuScreen.getInstance().join(2);
        assertArrayEquals(new byte[] {2}, sent(2));
        // Statics that other tests change are reset before the town packets arrive.
        DataStore.mode = 1;
        GameMidlet.game.townId = -1;
        Display2.currentScreen = null;
        Projectile.stage = -1;
        // unit types 1 monster, 2 worker, 3 projectile, 4 sprite; result 1 (item 101 x2); item info 101 (icon 1)
        feed(56, "b:6 s:4 s:1 b:1 s:1 s:3 s:8 s:8 b:1 b:2 b:0 b:1  s:2 b:2 s:1 s:3 s:8 s:8 b:1 b:1 b:2"
                + "  s:3 b:3 s:1 s:3 s:8 s:8 b:1 b:1 b:3  s:4 b:4 s:1 s:3 s:8 s:8 b:2 b:2 b:0 b:1 b:2 b:2 b:3"
                + "  b:8 s:1 s:1 u:Harvest s:1 s:101 s:5 b:1 s:101 s:2  b:9 s:1 s:101 u:Wheat s:1 b:1 s:10 b:1 i:50 i:0 s:101");
        // slot 11 x5, tool 13 x2, gold 1000, level 5, rank 2, item 101 x4, building slot 200, town of player 9 (own)
        feed(60, "b:1 b:11 s:5  b:1 b:13 s:2  i:1000 b:5 b:2  b:1 s:101 s:4  b:1 s:200 s:1  b:0 i:9 z:true");
        // The leading int is compared between town packets: feeding 7 again keeps the same unit
        // objects, 8 replaces them.
        feed(61, "i:7 " + TOWN);
        // Drops whatever the setup packets made the client send, so each test's sent sees only its
        // own requests.
        queue.removeAllElements();
    }

    @Test
    public void townUpdateKeepsPlaceholderAndReusesUnitsOfTheSameTown() throws Exception {
        assertSame(GameCanvas.getScreen(), Display2.currentScreen);
        assertEquals(1000, GameMidlet.game.resources[0]);
        assertEquals(5, GameMidlet.game.level);
        // TOWN's second building record has kind -1 and is kept as a placeholder; the closing
        // levels 1 7 2 go to the buildings in order, giving it 7.
        assertEquals(3, GameCanvas.buildings.size());
        Building placeholder = (Building) GameCanvas.buildings.elementAt(1);
        Building last = (Building) GameCanvas.buildings.elementAt(2);
        assertEquals(-1, placeholder.kind);
        assertEquals(7, placeholder.upgradeLevel);
        assertEquals(1, last.level);
        assertEquals(2, last.upgradeLevel);
        assertEquals(20, GameCanvas.townState.wood);
        assertEquals(600, GameCanvas.townState.timer);
        Vector units = GameCanvas.units;
        assertTrue(units.elementAt(0) instanceof Monster);
        assertTrue(units.elementAt(1) instanceof Worker);
        assertTrue(units.elementAt(2) instanceof Projectile);
        assertTrue(units.elementAt(3) instanceof MonsterSprite);
        String before = positions();
        Game.frames(30);
        assertNotEquals(before, positions());

        feed(61, "i:7 " + TOWN);
        for (int i = 0; i < 4; i++) {
            assertSame(units.elementAt(i), GameCanvas.units.elementAt(i));
        }
        feed(61, "i:8 " + TOWN);
        assertNotSame(units.elementAt(0), GameCanvas.units.elementAt(0));
        assertEquals(4, GameCanvas.units.size());
        // the flag (77) in view paints
        feed(77, "s:1 b:0");
        // No assertion: a frame with the camera moved far off must paint without throwing.
        Camera.getInstance().x = 999;
        Game.frames(1);
    }

    @Test
    public void pickedProjectileIsReportedAtTheDropPoint() {
        Projectile p = (Projectile) GameCanvas.units.elementAt(2);
        Projectile.stage = 13;
        p.picked = true;
        // Stops at the first queued packet; the 3000-frame cap keeps the test from hanging if none
        // comes.
        for (int f = 0; f < 3000 && queue.size() == 0; f++) {
            Game.frames(1);
        }
        // The body is short 13, the stage, then int 301 (bytes 0 0 1 45, 256 + 45), the
        // projectile's id in TOWN.
        assertArrayEquals(new byte[] {0, 13, 0, 0, 1, 45}, sent(87));
        assertFalse(p.held);
    }

    @Test
    public void alertSpriteOnlyWhenAnAlertClears() throws Exception {
        // building 0 starts with both alerts set, the monster with its warning
        String[] building = {"z:false z:true", "z:false z:false", "z:true z:false", "z:true z:false"};
        // From both alerts set, true,true to false,true clears one and adds a sprite, false,true
        // to false,false clears the other and adds one, while setting or repeating alerts adds
        // none.
        int[] sprites = {1, 1, 0, 0};
        for (int i = 0; i < building.length; i++) {
            int n = floating();
            feed(78, "b:0 b:0 s:2 b:1 b:50 z:true " + building[i]);
            assertEquals(building[i], sprites[i], floating() - n);
        }
        String[] unit = {"z:false z:false", "z:false z:false", "z:true z:true", "z:true z:true"};
        for (int i = 0; i < unit.length; i++) {
            int n = floating();
            feed(79, "b:0 b:1 i:101 b:0 b:0 b:0 z:false " + unit[i]);
            // The monster starts with alerts true,false from TOWN, so only the first update clears
            // one.
            assertEquals(unit[i], i == 0 ? 1 : 0, floating() - n);
        }
        int n = floating();
        // Clearing both alerts in one update still adds a single sprite.
        feed(79, "b:0 b:1 i:101 b:0 b:0 b:0 z:false z:false z:false");
        assertEquals(1, floating() - n);
        assertFalse(((Unit) GameCanvas.units.elementAt(0)).alerts[1]);
    }

    @Test
    public void purchaseQuestionsSendTheirAnswerKinds() throws Exception {
        int[][] asks = {{80, 3}, {81, 5}, {84, 7}, {86, 8}, {90, 9}, {93, 11}, {94, 13}};
        for (int i = 0; i < asks.length; i++) {
            feed(asks[i][0], "b:0 u:Mua?");
            // Each question opens a dialog; key 12 answers it and queues command 81 carrying the
            // kind paired with that packet.
            assertNotNull(Display2.dialog);
            Game.press(12);
            assertNull(Display2.dialog);
            assertArrayEquals("packet " + asks[i][0], new byte[] {(byte) asks[i][1]}, sent(81));
        }
        // Moving down once with key 8 before confirming answers 10 instead of 9.
        feed(90, "b:0 u:Mua?");
        Game.press(8);
        Game.press(12);
        assertArrayEquals(new byte[] {10}, sent(81));
    }

    @Test
    public void currencyOf80And81IsTheReverseOf90And94() throws Exception {
        int[] r = GameMidlet.game.resources;
        r[0] = 1000;
        r[2] = 500;
        // Currency byte 0 takes 30 from resources[0] in packet 80 and byte 1 takes 20 from
        // resources[2] in 81, while 90 and 94 map the bytes the other way: 970 − 200 = 770 and 480
        // − 100 = 380.
        feed(80, "b:1 b:0 s:30");
        feed(81, "b:1 b:1 s:20");
        assertEquals(970, r[0]);
        assertEquals(480, r[2]);
        // Packet 80 also requests command 80 with the int 7 that led the town packet.
        assertArrayEquals(new byte[] {0, 0, 0, 7}, sent(80));
        // A 300-second timer started 100 seconds ago leaves 200 after one frame.
        GameCanvas.stageTimer = 300;
        GameCanvas.stageStart = System.currentTimeMillis() - 100000;
        feed(90, "b:1 b:1 i:200 b:0 u:ok");
        feed(94, "b:1 b:0 i:100 i:0 u:ok");
        Game.frames(1);
        assertEquals(200, GameCanvas.remainingSeconds);
        assertEquals(770, r[0]);
        assertEquals(380, r[2]);
        // Building 0 had upgrade level 1 in TOWN; these packets raise it to 2.
        assertEquals(2, ((Building) GameCanvas.buildings.elementAt(0)).upgradeLevel);
    }

    @Test
    public void stageRewardAddsTheItemAndShowsIt() throws Exception {
        DataStore.images.put("1", new ServerImage((short) 1, Image.createImage(4, 4)));
        GameCanvas.stageStart = 0;
        feed(91, "s:1 s:5");
        assertEquals(1, GameCanvas.pendingStage);
        Game.frames(1);
        assertEquals(300, GameCanvas.remainingSeconds);
        int n = floating();
        // Packet 92 grants the pending reward: item 101 goes from 4 (packet 60) to 5 with one
        // floating item, and with the item list emptied the same reward makes a new slot of count
        // 1.
        feed(92, "");
        assertEquals(5, GameCanvas.findSlot((short) 101).count);
        assertEquals(0, GameCanvas.pendingStage);
        assertEquals(1, floating() - n);
        GameCanvas.items.removeAllElements();
        feed(91, "s:1 s:5");
        feed(92, "");
        assertEquals(1, GameCanvas.findSlot((short) 101).count);
        feed(91, "s:-1");
        assertEquals(0, GameCanvas.pendingStage);
        DataStore.images.remove("1");
    }

    @Test
    public void townMenuRowsReachTheirActions() throws Exception {
        // upgrade 0, view 0, upgrade 1, view 1, armory, tools, gift, mode, reload
        Armory.selectedId = -1;
        Game.press(12);
        assertSame(ScrollableList.getInstance(), Display2.activeOverlay);
        // The armory row's first cell selects slot 11 from packet 60; the tools row's first cell
        // sets the stage to tool 13, and its second cell queues 88 and uses one of tool 13's two.
        choose(4, 0);
        assertEquals(11, Armory.selectedId);
        Game.press(12);
        choose(5, 0);
        assertEquals(13, Projectile.stage);
        Game.press(12);
        choose(5, 1);
        assertArrayEquals(new byte[] {0, 13, 1}, sent(88));
        assertEquals(1, ((Slot) GameCanvas.tools.elementAt(0)).count);
        Game.press(12);
        choose(0, -1);
        assertArrayEquals(new byte[] {0}, sent(82));
        Game.press(12);
        choose(7, -1);
        // Mode and gift requests carry the id 9 of the town's owner from packet 60; reload asks
        // for town 7 with command 80.
        assertArrayEquals(new byte[] {0, 0, 0, 9, 1}, sent(84));
        Game.press(12);
        choose(6, -1);
        assertArrayEquals(new byte[] {0, 0, 0, 9, 0, 0, 0, 0, 101}, sent(83));
        Game.press(12);
        choose(8, -1);
        assertArrayEquals(new byte[] {0, 0, 0, 7}, sent(80));
    }

    @Test
    public void creatureMenuUsesASlotOnTheNearestUnit() {
        Game.frames(1);
        // Every unit is moved to x -500 and the worker is put at the cursor's world position
        // (camera x + cursorX), so it is the nearest unit.
        for (int i = 0; i < 4; i++) {
            ((Unit) GameCanvas.units.elementAt(i)).posX = -500;
        }
        Unit worker = (Unit) GameCanvas.units.elementAt(1);
        worker.posX = Camera.getInstance().x + GameCanvas.cursorX;
        worker.posY = GameCanvas.cursorY;
        Display2.softKey(5);
        assertTrue(worker.selected);
        Game.press(12);
        // Command 86 carries town 7, then int 201 (bytes 0 0 0 -55, with -55 read as unsigned
        // 201), the worker's id in TOWN.
        assertArrayEquals(new byte[] {0, 0, 0, 7, 0, 0, 0, -55, 0}, sent(86));
    }

    /** Picks row, then cell of the icon strip it opens (-1: none). */
    static void choose(int row, int cell) {
        // Key 8 steps down the rows and key 12 opens one; key 6 steps across the icon strip, and a
        // second 12 picks a cell and must close the overlay.
        for (int i = 0; i < row; i++) {
            Game.press(8);
        }
        Game.press(12);
        if (cell < 0) {
            return;
        }
        for (int i = 0; i < cell; i++) {
            Game.press(6);
        }
        Game.press(12);
        assertNull(Display2.activeOverlay);
    }

    /**
     * Every text a Font draws, in order, with the alert font's prefixed "alert ".
     */
    static final Vector drawn = new Vector();
    /** Where each text was drawn on the screen; the alert font's text under "alert". */
    static final Hashtable places = new Hashtable();

    /**
     * Records the text and its absolute position, adding the Graphics translation, instead of
     * drawing.
     */
    static final class Font extends TextRenderer {
        Font() {
            super(0, 0, 0);
        }

        public void drawString(Graphics g, String s, int x, int y, int anchor) {
            drawn.addElement(this == Display2.alertFont ? "alert " + s : s);
            places.put(this == Display2.alertFont ? "alert" : s, new int[] {g.getTranslateX() + x, g.getTranslateY() + y});
        }
    }

    @Test
    public void countdownShowsHoursMinutesSeconds() {
        TextRenderer normal = Display2.normalFont;
        TextRenderer alert = Display2.alertFont;
        Display2.normalFont = new Font();
        Display2.alertFont = new Font();
        try {
            GameCanvas.resultId = 1;
            // 3725 s is 1 h 2 min 5 s, shown "1:2:5" without padding; with an hour the zero parts
            // stay ("1:0:0"), under an hour it drops ("1:5"), under a minute only seconds show,
            // and 0 shows Text.finishedText in the normal font.
            int[] seconds = {3725, 3600, 65, 5, 0};
            String[] shown = {"alert 1:2:5", "alert 1:0:0", "alert 1:5", "alert 5", Text.finishedText};
            Graphics g = Image.createImage(176, 220).getGraphics();
            for (int i = 0; i < seconds.length; i++) {
                drawn.removeAllElements();
                GameCanvas.remainingSeconds = seconds[i];
                new CountdownItem("t", GameCanvas.getScreen()).paint(g, 0, 0);
                assertEquals(shown[i], drawn.lastElement());
            }
        } finally {
            // Restored in finally because the fonts are static and other tests paint with them.
            Display2.normalFont = normal;
            Display2.alertFont = alert;
        }
    }

    /** The stage panel's countdown stands at the panel's centre above its title; a question's bar stays in its frame. */
    @Test
    public void stagePanelAndQuestionDrawInsideTheirFrames() throws Exception {
        TextRenderer normal = Display2.normalFont;
        TextRenderer alert = Display2.alertFont;
        Display2.normalFont = new Font();
        Display2.alertFont = new Font();
        DataStore.images.put("1", new ServerImage((short) 1, Image.createImage(4, 4)));
        places.clear();
        try {
            feed(91, "s:1 s:5");
            Game.press(12);
            choose(0, -1);
            Game.frames(1);
            int[] time = (int[]) places.get("alert");
            int[] title = (int[]) places.get("Harvest");
            assertEquals(Display2.screenWidth / 2, time[0]);
            assertEquals(Display2.screenWidth / 2, title[0]);
            assertTrue(title[1] >= time[1] + Layout.fontHeight);
        } finally {
            Display2.normalFont = normal;
            Display2.alertFont = alert;
            DataStore.images.remove("1");
        }
        feed(90, "b:0 u:Mua?");
        Image screen = Image.createImage(Display2.screenWidth, Display2.screenHeight);
        Display2.dialog.paint(screen.getGraphics());
        int[] row = new int[Display2.screenWidth];
        // Samples one pixel row two line heights below a third of the screen; x 20 must be the
        // title colour and x 5 not, so the bar starts inside the frame. getRGB includes alpha,
        // hence the 0xFFFFFF masks.
        screen.getRGB(row, 0, row.length, 0, Display2.screenHeight / 3 + Layout.lineHeight * 2 + 1, row.length, 1);
        assertEquals(Display2.skin.titleBackground, row[20] & 0xFFFFFF);
        assertFalse(Display2.skin.titleBackground == (row[5] & 0xFFFFFF));
    }
}
