/*
 * Drives the map packet handler with inventory, item-dialog, usable-list, status, shop and result
 * packets, then checks the HUD lines, menus, dialogs and the last queued request. Every helper
 * appends fields to the shared stream `out`, and `send` turns everything written since the
 * previous send into one packet and then empties the buffer. `setUp` installs the handler through
 * `OptionsTest.installMap` and replaces the catalog with four items, so each test starts from the
 * same entries and an empty queue. Request checks use `OptionsTest.last`, which gives the last
 * queued packet as a command number and a hex body.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.OptionsTest.last;

import java.io.*;
import java.util.Vector;

import javax.microedition.lcdui.*;

import org.junit.*;
import org.junit.runner.RunWith;

import host.*;
import main.Display2;

@RunWith(HostRunner.class)
public class ItemsTest {
    /**
     * Shared by every packet helper: fields pile up in `buf` until `send` drains it, so the fields
     * of one packet must be written with no send in between.
     */
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(buf);
    /**
     * Request queue returned by `installMap`; it is emptied in `setUp` so `last()` and `isEmpty()`
     * see only this test's requests.
     */
    Vector queue;

    @Before
    public void setUp() throws Exception {
        queue = OptionsTest.installMap();
        // Index 0 stays null and each item sits at the index equal to its id; only item 3 is
        // owned, and items 3 and 4 carry categories 30 and 40.
        Catalog.entries = new CatalogEntry[] {null, item(1, 10, false), item(2, 20, false), item(3, 30, true), item(4, 40, false)};
        // Starts every test with an empty table; the usable-list test puts in its own one-value
        // table.
        DataStore.table = new short[0];
        queue.removeAllElements();
    }

    /**
     * Quality and tier are both 10 and the texts are "i"+id and "d"+id, which is why the HUD
     * assertions expect "i1", "d1" and a stat of 10.
     */
    static CatalogEntry item(int id, int category, boolean owned) {
        Equipment e = new Equipment();
        e.id = (short) id;
        e.category = (byte) category;
        e.quality = e.tier = 10;
        e.baseId = -1;
        e.owned = owned;
        e.name = "i" + id;
        e.desc = "d" + id;
        return e;
    }

    void send(int cmd) {
        // The body is all bytes written since the last send; the reset makes the next packet start
        // empty.
        MapPacketHandler.instance.onPacket(new Packet((byte) cmd, buf.toByteArray()));
        buf.reset();
    }

    /**
     * Inventory packet 110: mode byte, a byte 1, item id 1 as a short, wear byte, then the note as
     * UTF.
     */
    void inventory(int mode, int wear, String note) throws Exception {
        out.writeByte(mode);
        out.writeByte(1);
        out.writeShort(1);
        out.writeByte(wear);
        out.writeUTF(note);
        send(110);
    }

    @Test
    public void inventoryShowsConditionBarAndHudLines() throws Exception {
        // Wear 25 must show as 75% condition; with mode 0 and an empty note, the stat line carries
        // the item's description.
        inventory(0, 25, "");
        ItemMenu hud = Hud.getInstance().menu;
        assertEquals(Text.conditionLabel + "75%|" + Text.goodPrefix + "i1|" + Text.statLabels[2] + ": d1", join(hud.lines));
        int c = Hud.cellSize;
        // Paints the first HUD item into a cell-sized image and samples the single row three
        // pixels above its bottom.
        Image img = Image.createImage(c, c);
        ((MenuItem) hud.items.elementAt(0)).paint(img.getGraphics(), 0, 0);
        int[] row = new int[c];
        img.getRGB(row, 0, c, 0, c - 3, c, 1);
        int bar = 0;
        for (int i = 0; i < c; i++) {
            // Counts the pixels of exactly this RGB value, with alpha masked off, as the bar's
            // length.
            if ((row[i] & 0xffffff) == 11907085) {
                bar++;
            }
        }
        // The bar spans the cell less 5 pixels, shortened by the wear percentage with integer
        // division; for a 25-pixel cell that is 20 - 25*20/100 = 15.
        assertEquals(c - 5 - 25 * (c - 5) / 100, bar);
        // Mode 1 with no wear and note "n" gives 100%, adds the note as its own line and shows the
        // stat value 10 instead of the description.
        inventory(1, 0, "n");
        assertEquals(Text.conditionLabel + "100%|" + Text.goodPrefix + "i1|n|" + Text.statLabels[2] + ": 10", join(hud.lines));
        // Key 12 on the HUD queues request 110 with body 00 01 followed by four 0xff bytes, and
        // closes the HUD.
        Game.press(12);
        assertEquals("110:0001ffffffff", last());
        assertFalse(Hud.active);
    }

    /**
     * Joins the elements with "|" between them, so an empty vector gives "".
     */
    static String join(Vector v) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < v.size(); i++) {
            s.append(i > 0 ? "|" : "").append(v.elementAt(i));
        }
        return s.toString();
    }

    /** An item dialog (115): menu, item, actions 0 (use) and 2 (store, value 5). */
    Vector itemDialog(int menu, int item) throws Exception {
        // Body of packet 115: int menu, short item, the action count 2, then each action as an id
        // byte and an int value.
        out.writeInt(menu);
        out.writeShort(item);
        out.writeByte(2);
        out.writeByte(0);
        out.writeInt(0);
        out.writeByte(2);
        out.writeInt(5);
        send(115);
        return OptionsTest.listItems();
    }

    static void run(Vector items, int i) {
        // Closes any open menu first, so a null dialog afterwards can only mean that this item
        // opened nothing.
        Display2.closeMenu();
        ((MenuItem) items.elementAt(i)).execute();
    }

    @Test
    public void itemDialogOpensOnlyForTheActiveMenuAndNeverUsesAnOwnedItem() throws Exception {
        // Menu 7 on owned item 3: its use row opens nothing, while its store row confirmed with
        // key 12 queues 114 whose body ends with value 5 as an int and item 3 as a short.
        Vector owned = itemDialog(7, 3);
        run(owned, 0);
        assertNull(Display2.dialog);
        run(owned, 1);
        Game.press(12);
        assertEquals("114:01000000050003", last());
        // A second dialog for menu 8 makes menu 7 stale: its store row then opens nothing, and the
        // new dialog's use row on item 1 queues 115.
        Vector other = itemDialog(8, 1);
        run(owned, 1);
        assertNull(Display2.dialog);
        run(other, 0);
        Game.press(12);
        assertEquals("115:000100", last());
    }

    /**
     * Packet 119: mode byte, a byte 1, the count 4, then item ids 3, 1, 4 and 2 as shorts.
     */
    void usable(int mode) throws Exception {
        out.writeByte(mode);
        out.writeByte(1);
        out.writeByte(4);
        out.writeShort(3);
        out.writeShort(1);
        out.writeShort(4);
        out.writeShort(2);
        send(119);
    }

    @Test
    public void usableListSkipsCategories30And40AndLockedOnesOutsideMode1() throws Exception {
        // With items 3 and 4 dropped for their categories, the mode-0 menu lists only i1 and then
        // i2, in the packet's order.
        DataStore.table = new short[] {20};
        usable(0);
        ItemMenu menu = (ItemMenu) Display2.currentDialog;
        assertEquals("i1", ((MenuItem) menu.items.elementAt(0)).title);
        assertEquals("i2", ((MenuItem) menu.items.lastElement()).title);
        // In mode 0, moving down to i2 and confirming opens no dialog.
        Game.press(8);
        Game.press(12);
        assertNull(Display2.dialog);
        // In mode 1 the same selection goes through a confirm and queues 110 for item 2 (short 2,
        // int 1); the next two presses queue it for item 1.
        usable(1);
        Game.press(8);
        Game.press(12);
        Game.press(12);
        assertEquals("110:000200000001", last());
        Game.press(12);
        Game.press(12);
        assertEquals("110:000100000001", last());
    }

    @Test
    public void statusSelectDoesNothingAndEachGoToSendsItsPoint() throws Exception {
        // Status packet 113: a byte 1, UTF text, int 1, short 1, byte 0.
        out.writeByte(1);
        out.writeUTF("s");
        out.writeInt(1);
        out.writeShort(1);
        out.writeByte(0);
        send(113);
        Layout panel = Display2.currentDialog;
        // Selecting on the panel keeps the same panel and queues nothing; key 13 hides the info
        // panel.
        Game.press(12);
        assertSame(panel, Display2.currentDialog);
        assertTrue(queue.isEmpty());
        Game.press(13);
        assertFalse(InfoPanel.visible);
        // Packet 120 with two go-to rows; each row writes its index i twice as ints, and the first
        // row sends its point as two shorts in request 125.
        out.writeByte(2);
        for (int i = 1; i < 3; i++) {
            out.writeByte(7);
            out.writeUTF("");
            out.writeInt(i);
            out.writeInt(i);
            out.writeInt(0);
            out.writeUTF("");
        }
        send(120);
        run(OptionsTest.listItems(), 0);
        assertEquals("125:00010001", last());
    }

    @Test
    public void shopAmountThatIsNotANumberDoesNothing() throws Exception {
        // Shop packet 111: int 7, a byte 1, title "shop", one entry, then item 2 as a short and
        // its name.
        out.writeInt(7);
        out.writeByte(1);
        out.writeUTF("shop");
        out.writeByte(1);
        out.writeShort(2);
        out.writeUTF("i2");
        send(111);
        // The first amount "x" is not a number, so the dialog closes and nothing is queued; "3"
        // then leads to the confirm prompt.
        String[] amount = {"x", "3"};
        for (int i = 0; i < 2; i++) {
            Game.press(12);
            Display2.dialog.textField.setText(amount[i]);
            Game.press(12);
            if (i == 0) {
                assertNull(Display2.dialog);
            }
        }
        assertTrue(queue.isEmpty());
        assertEquals(Text.confirmPrompt, Display2.dialog.text);
        // The text "hi" ends request 118 as raw bytes 68 69, after shop 7 as an int, amount 3 as a
        // byte and item 2 as a short.
        Display2.dialog.textField.setText("hi");
        Game.press(12);
        assertEquals("118:00000007030002" + "6869", last());
    }

    @Test
    public void resultSendsItsIdOrOpensItsLinkOrShowsItsText() throws Exception {
        // Three result rows, each with title, id, link and text; only the first row has an id (5),
        // the others -1.
        String[][] rows = {{"r", "", ""}, {"u", "http://127.0.0.1/", ""}, {"t", "", "body"}};
        out.writeByte(3);
        for (int i = 0; i < 3; i++) {
            out.writeUTF(rows[i][0]);
            out.writeInt(i == 0 ? 5 : -1);
            out.writeUTF(rows[i][1]);
            out.writeUTF(rows[i][2]);
        }
        send(118);
        Vector items = OptionsTest.listItems();
        run(items, 0);
        assertEquals("123:00000005", last());
        // The link row adds no request, because the queue still holds only the 123 request, and it
        // shows no Alert.
        run(items, 1);
        assertEquals(1, queue.size());
        assertFalse(OptionsTest.display.getCurrent() instanceof Alert);
        run(items, 2);
        // The text row shows an Alert titled by the row and holding its text; `shown` waits for it
        // to become current.
        Alert alert = (Alert) OptionsTest.shown(Alert.class);
        assertEquals("t|body", alert.getTitle() + "|" + alert.getString());
        // Puts Display2 back as the current displayable for the tests that follow.
        OptionsTest.display.setCurrent(Display2.instance);
    }
}
