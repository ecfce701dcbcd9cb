/*
 * Tests the moves mode: choosing a move from the map menu, aiming it at a tile with the keys or a
 * touch, firing it, and reopening it on the same cell. `setUp` joins the map through
 * `MapTest.join`, puts a five-entry catalog in place in which only entry 4 exists (kind 4), and
 * sends packet 95 with three moves before clearing the queue. `tearDown` puts back the catalog
 * that was there before, and `choose` opens the moves entry and picks a row. Fired moves go out as
 * request 91, which the tests read back through `MapTest.sent`.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import host.Game;
import host.HostRunner;
import main.Display2;

@RunWith(HostRunner.class)
public class MoveTest {
    Session map;
    CatalogEntry[] catalog;

    /** The map (player 100 at 60, 100: tile 2, 4; rows 6, 7 water), skill 4 in the catalog, then 95: three moves. */
    @Before
    public void setUp() throws Exception {
        Game.stopLoop();
        // Closes whatever screen an earlier test left open before joining.
        Display2.closeScreen();
        MapTest.join();
        map = Session.getInstance();
        GameScreen.updateCol(map, -1);
        GameScreen.updateRow(map, -1);
        // Saved so that `tearDown` puts back the catalog other test classes rely on.
        catalog = Catalog.entries;
        Catalog.entries = new CatalogEntry[5];
        Catalog.entries[4] = new CatalogEntry();
        Catalog.entries[4].kind = 4;
        // Packet 95: count 3, then for each move a short id, a UTF name and two ints; M1 and M2
        // use catalog entry 4, and M3 uses id 9, which has no entry.
        MapTest.send(95, (byte) 3, (short) 4, "M1", 101, 0, (short) 4, "M2", 102, -1, (short) 9, "M3", 0, 0);
        MapTest.queue().removeAllElements();
    }

    @After
    public void tearDown() {
        Catalog.entries = catalog;
    }

    /** The map menu's moves entry, then row n of the moves menu. */
    void choose(int n) {
        map.handleSoftKey(4, -1);
        for (int i = 0; i < n; i++) {
            Game.press(8);
        }
        Game.press(12);
    }

    @Test
    public void chosenMoveIsAimedSentAndCounted() throws Exception {
        // Kept so the test can check that firing puts this left command back.
        MenuItem menu = map.leftCommand;
        choose(0);
        assertTrue(GameScreen.moving);
        assertNull(map.leftCommand);
        // From the player's tile (2, 4), keys 6 and 2 move the aim one tile right and one tile up
        // to (3, 3); key 5 fires.
        Game.press(6);
        Game.press(2);
        Game.press(5);
        DataInputStream in = MapTest.sent(91);
        // Request 91: int 7, the player's position (60, 100), the tile (3, 3), then the move's int
        // 101.
        assertEquals("7 60 100 3 3 101", in.readInt() + " " + in.readShort() + " " + in.readShort() + " "
                + in.readShort() + " " + in.readShort() + " " + in.readInt());
        assertEquals(1, ((Move) GameScreen.moves.elementAt(0)).useCount);
        assertFalse(GameScreen.moving);
        assertSame(menu, map.leftCommand);
        // M2 also fires, but its use count of -1 stays unchanged.
        choose(1);
        Game.press(5);
        assertEquals(2, MapTest.queue().size());
        assertEquals(-1, ((Move) GameScreen.moves.elementAt(1)).useCount);
    }

    /** Three tiles right scroll the view 32 px; a touch 4 px from the left edge is on column 1. */
    @Test
    public void touchAimsTheTileUnderItWithTheViewScrolled() throws Exception {
        choose(0);
        Game.press(6);
        Game.press(6);
        Game.press(6);
        assertEquals(32, Camera.getInstance().x);
        // Touch point (4, 10); one frame handles the touch before the move fires.
        Display2.pointerX = 4;
        Display2.pointerY = 10;
        Display2.pointerPressed = true;
        Game.frames(1);
        Game.press(5);
        DataInputStream in = MapTest.sent(91);
        // Skips the int and the two position shorts to reach the aimed tile.
        in.skipBytes(8);
        assertEquals("1 0", in.readShort() + " " + in.readShort());
    }

    @Test
    public void blockedMoveSendsNothing() throws Exception {
        // M3 fires nothing; M1 aimed two rows down reaches water row 6 and also sends nothing, so
        // aiming stays on.
        choose(2);
        Game.press(5);
        choose(0);
        Game.press(8);
        Game.press(8);
        Game.press(5);
        assertEquals(0, MapTest.queue().size());
        assertTrue(GameScreen.moving);
    }

    @Test
    public void restoreKeepsTheCellAndTheNextChoiceJumpsThere() throws Exception {
        // M2 aimed two right and one up gives tile (4, 3); key 13 leaves aiming with row 1 still
        // selected, and choosing it again fires at that kept cell.
        choose(1);
        Game.press(6);
        Game.press(6);
        Game.press(2);
        Game.press(13);
        assertFalse(GameScreen.moving);
        assertEquals(1, Display2.dialog.selected);
        Game.press(12);
        Game.press(5);
        DataInputStream in = MapTest.sent(91);
        in.skipBytes(4);
        assertEquals("60 100 4 3", in.readShort() + " " + in.readShort() + " " + in.readShort() + " " + in.readShort());
    }
}
