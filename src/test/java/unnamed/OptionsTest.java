/*
 * Tests the map menu's tool entries: auto transfer, auto choice, the notification filter, logout
 * and the repeating auto form, along with pending-message handling. `setUp` builds a one-tile map
 * 7 with players 100 and 101 from raw packet 54 bytes, selects with key 0, makes 101 the player
 * id, resets the static tool flags and waits for Display2 to be current. The static helpers
 * `installMap`, `last`, `shown` and `listItems` are shared with `ItemsTest` and `MapTest`.
 * Requests that name player 101 end in 00000065, the id as an int.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.*;

import org.junit.*;
import org.junit.runner.RunWith;

import host.*;
import main.*;

@RunWith(HostRunner.class)
public class OptionsTest {
    /**
     * OK and BACK commands handed straight to the forms' `commandAction`.
     */
    static final Command OK = new Command("OK", Command.OK, 1);
    static final Command BACK = new Command("B", Command.BACK, 1);
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(buf);
    Vector queue;
    static final Display display = Display.getDisplay(GameMidlet.instance);
    Session map;

    /** Stops the frame loop, drops any connection and installs the map's handler; returns the request queue. */
    static Vector installMap() throws Exception {
        Game.stopLoop();
        NetworkClient client = NetworkClient.getInstance();
        if (client.connected) {
            client.disconnect();
        }
        Display2.closeScreen();
        MapPacketHandler.install();
        return MapTest.queue();
    }

    @Before
    public void setUp() throws Exception {
        queue = installMap();
        // Header of packet 54: int map 7, width 1, height 1, one tile 0; the local player, the
        // count 1 and the other player follow.
        out.write(new byte[] {0, 0, 0, 7, 1, 1, 0});
        player(100);
        out.writeByte(1);
        player(101);
        send(54);
        map = Session.getInstance();
        Game.press(0);
        // Player id 101 is the id that the tools' requests then carry.
        map.playerId = 101;
        Session.messages.removeAllElements();
        // These flags are static and carry over between tests, so each test resets them.
        NotificationFilter.filterEnabled = AutoAttackMenu.running = ChoiceListener.selectedSecond = false;
        ChoiceListener.selectedFirst = true;
        display.setCurrent(Display2.instance);
        // Waits until Display2 is really current before the test begins.
        shown(Display2.class);
        queue.removeAllElements();
    }

    /**
     * The same record layout as `MapTest.player`, at position (8, 8) with both trailing shorts 9.
     */
    void player(int id) throws Exception {
        out.writeInt(id);
        out.writeUTF("p" + id);
        out.writeByte(0);
        out.writeShort(8);
        out.writeShort(8);
        out.writeByte(1);
        out.writeByte(0);
        out.writeShort(9);
        out.writeShort(9);
    }

    void send(int cmd) {
        MapPacketHandler.instance.onPacket(new Packet((byte) cmd, buf.toByteArray()));
        buf.reset();
    }

    /** Pending messages (114): type, text, state, command, icon, item. */
    void pending(String type, int state, int command) throws Exception {
        out.writeByte(1);
        out.writeUTF(type);
        out.writeUTF("t");
        out.writeByte(state);
        out.writeByte(command);
        out.writeShort(1);
        out.writeShort(2);
        send(114);
    }

    void notice(int id, String text) throws Exception {
        out.writeInt(id);
        out.writeUTF(text);
        send(116);
    }

    /** The last request sent, as command:hex body. */
    static String last() {
        Packet p = (Packet) MapTest.queue().lastElement();
        StringBuffer s = new StringBuffer(p.command + ":");
        byte[] b = p.body.toByteArray();
        for (int i = 0; i < b.length; i++) {
            // OR-ing 0x100 and dropping the first digit gives two hex digits with a leading zero:
            // 5 becomes "105", then "05".
            s.append(Integer.toHexString((b[i] & 0xff) | 0x100).substring(1));
        }
        return s.toString();
    }

    /** setCurrent takes effect on the host's event thread. */
    static Displayable shown(Class type) throws Exception {
        // Polls for up to about two seconds and returns whatever is current by then, even if it is
        // not of that type.
        for (int i = 0; i < 200 && !type.isInstance(display.getCurrent()); i++) {
            Thread.sleep(10);
        }
        return display.getCurrent();
    }

    static Vector listItems() throws Exception {
        // Reads the private items field of the ScrollableList singleton by reflection.
        Field f = ScrollableList.class.getDeclaredField("items");
        f.setAccessible(true);
        return (Vector) f.get(ScrollableList.getInstance());
    }

    @Test
    public void mapMenuListsItsCommandsAndTheFourTools() throws Exception {
        // Two pending "Tin" messages with commands 17 and 18.
        out.writeByte(2);
        for (int i = 0; i < 2; i++) {
            out.writeUTF("Tin");
            out.writeUTF("t");
            out.writeByte(1);
            out.writeByte(17 + i);
            out.writeShort(1);
            out.writeShort(2);
        }
        send(114);
        Display2.closeMenu();
        // Key 12 opens the map menu; it must hold each wanted kind, whatever their order.
        Game.press(12);
        Vector items = listItems();
        Vector kinds = new Vector();
        for (int i = 0; i < items.size(); i++) {
            kinds.addElement(new Integer(((MenuItem) items.elementAt(i)).kind));
        }
        int[] want = {68, 69, 70, 71, 60, 61, 62, 64, 65, 66, 67, 11};
        for (int i = 0; i < want.length; i++) {
            assertTrue("kind " + want[i], kinds.contains(new Integer(want[i])));
        }
        assertEquals("Auto chuyển xèng", ((MenuItem) items.elementAt(0)).title);
        ((MenuItem) items.elementAt(kinds.indexOf(new Integer(62)))).execute();
        assertEquals("111:1200000065", last());
        ((MenuItem) items.elementAt(kinds.indexOf(new Integer(67)))).execute();
        assertEquals("111:1000000065", last());
    }

    @Test
    public void autoTransferShowsTheClosedCanvas() throws Exception {
        map.handleSoftKey(68, -1);
        // Soft key 68 makes SplashCanvas current.
        assertTrue(shown(SplashCanvas.class) instanceof SplashCanvas);
    }

    @Test
    public void autoChoiceAnswersALeadingBaoAsSet() throws Exception {
        map.handleSoftKey(69, -1);
        Form form = (Form) shown(Form.class);
        // Choice indexes 1, 2 and 0 answer a pending "Bao" (state 1, command 6) with request 5,
        // with nothing (the message is kept), and with request 6.
        int[] index = {1, 2, 0};
        String[] answer = {"5:00000065", null, "6:00000065"};
        for (int i = 0; i < 3; i++) {
            ((ChoiceGroup) form.get(0)).setSelectedIndex(index[i], true);
            new ChoiceListener().commandAction(OK, form);
            queue.removeAllElements();
            pending("Bao", 1, 6);
            assertEquals(answer[i] == null ? 1 : 0, Session.messages.size());
            assertEquals(answer[i], queue.isEmpty() ? null : last());
        }
        queue.removeAllElements();
        // A message of another type is always kept and never answered.
        pending("Tin", 1, 6);
        assertEquals(1, Session.messages.size());
        assertTrue(queue.isEmpty());
    }

    @Test
    public void notificationFilterAnswersOrOpens() throws Exception {
        map.handleSoftKey(70, -1);
        Form form = (Form) shown(Form.class);
        ((TextField) form.get(0)).setString("alice");
        // With filter text "alice", a notice containing it is answered 113 with its id and 0000;
        // any other notice with 0001.
        new NotificationFilter().commandAction(OK, form);
        assertTrue(NotificationFilter.filterEnabled);
        notice(2, "alice mời");
        assertEquals("113:000000020000", last());
        notice(3, "bob mời");
        assertEquals("113:000000030001", last());
        // Opening the filter form again and leaving it with BACK turns the filter off.
        map.handleSoftKey(70, -1);
        map.handleSoftKey(70, -1);
        new NotificationFilter().commandAction(BACK, (Form) shown(Form.class));
        assertFalse(NotificationFilter.filterEnabled);
        queue.removeAllElements();
        Display2.closeScreen();
        // With the filter off and the screen closed, nothing is queued; the notices wait as
        // dialogs, and each key 12 answers the shown one with 0000, in order.
        notice(4, "alice mời");
        notice(5, "bob");
        assertTrue(queue.isEmpty());
        assertEquals("alice mời", Display2.dialog.text);
        Game.press(12);
        assertEquals("113:000000040000", last());
        Game.press(12);
        assertEquals("113:000000050000", last());
    }

    @Test
    public void logoutReturnsToTheTitle() {
        // Soft key 71 logs out to the title screen.
        map.handleSoftKey(71, -1);
        assertSame(TitleScreen.instance, Display2.currentScreen);
    }

    /** MenuFactory's form of case 68, behind the resource check. */
    static Form autoForm(String count, String interval) {
        // Count field, five exclusive modes, then the interval field, the layout `AutoAttackMenu`
        // reads.
        Form form = new Form("");
        form.append(new TextField("", count, 9, TextField.ANY));
        ChoiceGroup modes = new ChoiceGroup("", Choice.EXCLUSIVE);
        for (int i = 0; i < 5; i++) {
            modes.append("m" + i, null);
        }
        form.append(modes);
        form.append(new TextField("", interval, 9, TextField.ANY));
        return form;
    }

    @Test
    public void autoFormLoopsCountTimesAndKeepsTheInterval() throws Exception {
        // Count 3 with interval 20 runs in the background; the loop waits up to three seconds for
        // it to stop, and it must have queued exactly three 110 requests for player 101.
        AutoAttackMenu.create().commandAction(OK, autoForm("3", "20"));
        for (int i = 0; i < 300 && AutoAttackMenu.running; i++) {
            Thread.sleep(10);
        }
        assertEquals(3, queue.size());
        assertEquals("110:001000000065", last());
        AutoAttackMenu.interval = 5;
        // `loadSettings` puts back the saved interval 20 over the 5 written here.
        AutoAttackMenu.loadSettings();
        assertEquals(20, AutoAttackMenu.interval);
        // A non-numeric count or interval starts nothing and shows the error dialog.
        String[][] bad = {{"x", "30"}, {"2", "y"}};
        for (int i = 0; i < 2; i++) {
            Display2.closeMenu();
            AutoAttackMenu.create().commandAction(OK, autoForm(bad[i][0], bad[i][1]));
            assertFalse(AutoAttackMenu.running);
            assertEquals("Có lỗi xảy ra !", Display2.dialog.text);
        }
        // The pause checks that no background run adds a request later.
        Thread.sleep(100);
        assertEquals(3, queue.size());
    }
}
