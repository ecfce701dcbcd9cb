/*
 * Feeds login-time server packets to the title screen's packet handler and checks what Catalog,
 * DataStore and Draw build from them: frames, icon links, catalog entries, and image sheets sent
 * whole, in parts or with a colour keyed out. setUp empties every cache and sets scale 1, so frame
 * sizes equal pixel sizes. Bytes are written to out, and send wraps them into one packet and
 * resets the buffer for the next. Drawing checks compare canvas pixels with pixels of the decoded
 * sheet instead of fixed colours.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import host.Game;
import host.HostRunner;

@RunWith(HostRunner.class)
public class DataTest {
    /** A 16x16 PNG of four 8x8 cells (red, green / blue, yellow) on a dark border (stubs' data.txt). */
    static final String PNG = "89504e470d0a1a0a0000000d494844520000001000000010080200000090916836000000314944415478da63"
            + "1021113000f11d0d0d340491d35860838646b206928395640d1a5177d01044eed93e3934349235900400fe0ed9811560afb5"
            + "0000000049454e44ae426082";
    static final int TL = Graphics.TOP | Graphics.LEFT;

    /**
     * Reused for every packet; send resets it after each one.
     */
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(buf);

    @Before
    public void setUp() throws Exception {
        Game.stopLoop();
        Catalog.entries = new CatalogEntry[0];
        Catalog.frames = new FrameData[0];
        Catalog.icons.clear();
        DataStore.clear();
        Draw.reset();
        Layout.scale = 1;
    }

    /**
     * Two hex digits per byte, so the array is half the string's length.
     */
    static byte[] png() {
        byte[] b = new byte[PNG.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(PNG.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** Sends what was written to out as server packet cmd, to the title screen (the listener after login). */
    void send(int cmd) {
        TitleScreen.getInstance().onPacket(new Packet((byte) cmd, buf.toByteArray()));
        buf.reset();
    }

    /**
     * One frame record: index, sheet, x, y, an 8x8 size, then the x and y offsets as bytes.
     */
    void frame(int index, int sheet, int x, int y, int offX) throws Exception {
        out.writeShort(index);
        out.writeShort(sheet);
        out.writeShort(x);
        out.writeShort(y);
        out.writeShort(8);
        out.writeShort(8);
        out.writeByte(offX);
        out.writeByte(0);
    }

    /**
     * Entry record in field order; the second short is 30 + id, which the first test reads back as
     * typeId 35 for id 5, and the boolean is true only for kind 1.
     */
    void entry(int id, int kind, int category, int icon, String name) throws Exception {
        out.writeShort(id);
        out.writeByte(kind);
        out.writeShort(30 + id);
        out.writeByte(category);
        out.writeByte(2);
        out.writeShort(-1);
        out.writeShort(9);
        out.writeShort(1);
        out.writeShort(16);
        out.writeShort(icon);
        out.writeBoolean(kind == 1);
        out.writeUTF(name);
        out.writeUTF("d");
    }

    /**
     * Reads a single ARGB pixel; -1 is opaque white, the colour of a new mutable image.
     */
    static int pixel(Image img, int x, int y) {
        int[] p = new int[1];
        img.getRGB(p, 0, 1, x, y, 1, 1);
        return p[0];
    }

    /** Draws icon at (0,0) of a white 16x16 canvas and returns its pixel (x,y). */
    static int drawn(int icon, boolean town, int x, int y) {
        Image img = Image.createImage(16, 16);
        // town chooses Draw's icon path over Catalog's, so both lookups can be checked against the
        // same pixel.
        if (town) {
            Draw.drawIcon(img.getGraphics(), icon, 0, 0, TL);
        } else {
            Catalog.drawIcon(img.getGraphics(), icon, 0, 0, TL);
        }
        return pixel(img, x, y);
    }

    @Test
    public void loginDataBecomesEntriesFramesAndIcons() throws Exception {
        out.writeByte(1);
        out.writeShort(1);
        out.writeShort(40);
        out.writeInt(3);
        out.writeInt(1);
        send(51);
        out.writeShort(1);
        out.writeShort(png().length);
        out.write(png());
        // Packet 82 carries image id 1, then the PNG's length and bytes.
        send(82);
        // Section 1 holds two frames; frame 3 lies at y 8 of sheet 1 with an x offset of 2.
        out.writeByte(1);
        out.writeShort(2);
        frame(0, 1, 0, 0, 0);
        frame(3, 1, 0, 8, 2);
        // Section 2 links icon 7 to frame 3, which getIcon(7) later returns.
        out.writeByte(2);
        out.writeShort(1);
        out.writeShort(7);
        out.writeShort(3);
        // Sections 3 and 4 each carry a count and an entry, an equipment (kind 1) and a composite
        // (kind 3).
        out.writeByte(3);
        out.writeShort(3);
        entry(5, 1, 10, 7, "Kiếm");
        out.writeByte(4);
        entry(6, 3, 20, -1, "Cần");
        // The composite's parts: a count of 2, then frame, x and y offsets per part, so part 1 is
        // frame 3 at 8 and -1.
        out.writeByte(2);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(3);
        out.writeShort(8);
        out.writeShort(-1);
        // A kind-4 entry is found by findSkill but not by findItem, and its category 40 is the one
        // isLocked reports.
        entry(2, 4, 40, 7, "Hồi");
        send(56);

        FrameData f = Catalog.frames[3];
        assertEquals(1, f.sheetId);
        assertEquals(8, f.y);
        assertEquals(8, f.height);
        assertEquals(2, f.offsetX);
        assertSame(f, Catalog.getIcon(7));
        Equipment sword = (Equipment) Catalog.getEntry(5);
        assertEquals("Kiếm", Catalog.getName(sword));
        assertEquals(35, sword.typeId);
        assertEquals(10, sword.category);
        assertEquals(-1, sword.baseId);
        assertEquals(9, sword.linkId);
        assertEquals(4, sword.tier);
        assertEquals(8, sword.iconHeight);
        assertTrue(Catalog.isOwned(5));
        assertSame(sword, Catalog.getEntry(35, 10));
        CompositeEntry rod = (CompositeEntry) Catalog.getEntry(6);
        assertEquals(3, rod.frameIds[1]);
        assertEquals(8, rod.offsetX[1]);
        assertEquals(-1, rod.offsetY[1]);
        assertEquals(0, rod.iconHeight);
        CatalogEntry skill = Catalog.getEntry(2);
        assertEquals("Hồi", skill.name);
        assertSame(skill, Catalog.findSkill(2));
        assertNull(Catalog.findItem(2));
        assertNull(Catalog.findSkill(5));
        assertTrue(Catalog.isLocked(skill.category));
        assertFalse(Catalog.isLocked(sword.category));
        assertEquals(3, DataStore.version);

        // The icon is its frame's region (blue cell at 0,8) drawn at the frame's offset.
        Image sheet = Catalog.getImage(1).image;
        Image img = Image.createImage(16, 16);
        sword.drawIcon(img.getGraphics(), 0, 0, TL);
        // Pixel (1,4) lies left of the 2-pixel offset and stays white; pixel (3,4) matches sheet
        // pixel (1,12), the frame's y of 8 plus 4.
        assertEquals(-1, pixel(img, 1, 4));
        assertEquals(pixel(sheet, 1, 12), pixel(img, 3, 4));
        assertEquals(pixel(sheet, 1, 12), drawn(7, true, 3, 4));
    }

    @Test
    public void imageArrivingLaterIsDrawnThen() throws Exception {
        // Frame 0 points at sheet 2, which has not arrived, so the lookup gives id -1 and drawing
        // leaves the canvas white.
        out.writeByte(1);
        out.writeShort(1);
        frame(0, 2, 8, 0, 0);
        out.writeByte(2);
        out.writeShort(1);
        out.writeShort(7);
        out.writeShort(0);
        send(56);
        assertEquals(-1, Catalog.getImage(2).id);
        assertEquals(-1, drawn(7, true, 2, 2));
        byte[] png = png();
        // Packet 54 sends sheet 2 in two parts: 50 bytes, then the remaining length - 50 bytes
        // from offset 50; the image appears only after the second part.
        for (int part = 0; part < 2; part++) {
            out.writeShort(2);
            out.writeShort(part);
            out.writeShort(50 + part * (png.length - 100));
            out.write(png, part * 50, 50 + part * (png.length - 100));
            send(54);
            assertEquals(part == 0 ? -1 : 2, Catalog.getImage(2).id);
        }
        Image sheet = Catalog.getImage(2).image;
        // Frame 0 starts at x 8, so canvas pixel (2,2) matches sheet pixel (10,2) on both drawing
        // paths.
        assertEquals(pixel(sheet, 10, 2), drawn(7, false, 2, 2));
        assertEquals(pixel(sheet, 10, 2), drawn(7, true, 2, 2));

        // 55: the same image with its red turned transparent.
        int red = pixel(sheet, 2, 2);
        out.writeShort(3);
        out.writeInt(red);
        out.write(png);
        send(55);
        Image keyed = Catalog.getImage(3).image;
        // The keyed colour gets alpha 0, while other pixels keep the sheet's value.
        assertEquals(0, pixel(keyed, 2, 2) >>> 24);
        assertEquals(pixel(sheet, 10, 2), pixel(keyed, 10, 2));

        // Clearing DataStore and Draw drops the sheet again, so the icon draws nothing.
        DataStore.clear();
        Draw.reset();
        assertEquals(-1, Catalog.getImage(2).id);
        assertEquals(-1, drawn(7, true, 2, 2));
    }
}
