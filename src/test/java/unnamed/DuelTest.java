/*
 * Checks the gem duel board in the running game. setUp joins lobby entry 3 and answers with room
 * 4, seat 0 and players 1001 and 1002. start sends the opening packet and runs 60 frames so that
 * the gems settle. Tests then press keys or call the board's methods and read the packets MapTest
 * captured. A gem is read as the frameId of a cell taken by reflection from the private cells
 * grid.
 */
package unnamed;

import static org.junit.Assert.*;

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
public class DuelTest {
    static final byte R = 4;
    static final byte S = 0;
    GemBoard board;

    /** (r + c) % 4 has no move; X _ X X in row 7 adds one far from row 0. */
    static byte[] gems(boolean move) {
        byte[] b = new byte[64];
        for (int i = 0; i < 64; i++) {
            // Index i is row i / 8, column i % 8; for example 58 is row 7, column 2, holding (7 +
            // 2) % 4 = 1 unless overwritten.
            b[i] = (byte) ((i / 8 + i % 8) % 4);
        }
        if (move) {
            b[56] = b[58] = b[59] = 5;
        }
        return b;
    }

    /**
     * Same row-major layout as gems, the shape fillBoard takes.
     */
    static byte[][] grid(byte[] b) {
        byte[][] g = new byte[8][8];
        for (int i = 0; i < 64; i++) {
            g[i / 8][i % 8] = b[i];
        }
        return g;
    }

    ActionItem cell(int pos) throws Exception {
        Field f = GemBoard.class.getDeclaredField("cells");
        f.setAccessible(true);
        return ((ActionItem[][]) f.get(board))[pos / 8][pos % 8];
    }

    int gem(int pos) throws Exception {
        return cell(pos).frameId;
    }

    /** 20: 30 s turns, 1001 first, the board, then energy, hp, mp, max mp of 1001 and 1002; the board settles. */
    static void start(byte[] b) throws Exception {
        // Energy 0, hp 100, mp 20 and max mp 50, sent for both players.
        Object[] stats = {(short) 0, (short) 100, (short) 20, (short) 50};
        MapTest.queue().removeAllElements();
        MapTest.send(20, R, S, (byte) 30, 1001, b, 1001, stats, 1002, stats);
        Game.frames(60);
    }

    /** The lobby's duel entry and the join answer: room 4, seat 0 (1001, local), 1002. */
    @Before
    public void setUp() throws Exception {
        Game.stopLoop();
        Layout.scale = 1;
        GameScreen.active = GameScreen.waiting = false;
        MenuScreen.getInstance().join(3);
        MapTest.send(2, R, S, R, S, (byte) 2, 1001, "A", 1002, "B");
        Display2.closeScreen();
        board = GemBoard.getInstance();
        assertSame(board, Display2.currentScreen);
    }

    @Test
    public void keySwapMakingALineIsSent() throws Exception {
        byte[] b = gems(true);
        // Column 1 then holds 1, 0, 0 in rows 0 to 2, and cell 0 holds 0, so swapping cells 0 and
        // 1 completes a column of three 0s.
        b[9] = b[17] = 0;
        start(b);
        assertEquals(0, MapTest.queue().size());
        assertSame(board.selectCommand, board.leftCommand);
        // Soft key 12 selects cell 0 and key 6 swaps it with its right neighbour; the packet
        // carries room, seat and cells 0 and 1.
        Game.press(12);
        Game.press(6);
        Game.frames(10);
        java.io.DataInputStream in = MapTest.sent(21);
        assertEquals("4 0 0 1", in.readByte() + " " + in.readByte() + " " + in.readByte() + " " + in.readByte());
        assertEquals(1, gem(0));
        // Once the swap has finished moving, cell 1 is drawn at its own grid x again.
        assertEquals(cell(1).x, cell(1).posX);
    }

    @Test
    public void swapWithoutLineSlidesBackUnsent() throws Exception {
        start(gems(true));
        Game.press(12);
        Game.press(6);
        Game.frames(20);
        // Without the changed cells the swap makes no line, so nothing is sent, the gems go back
        // to 0 and 1, and selection is offered again.
        assertEquals(0, MapTest.queue().size());
        assertEquals("0 1", gem(0) + " " + gem(1));
        assertSame(board.selectCommand, board.leftCommand);
    }

    @Test
    public void settledBoardWithoutMoveAsksForANewOne() throws Exception {
        start(gems(false));
        // A settled board without a move sends packet 24 at once and withholds the select command.
        MapTest.sent(24);
        assertNotSame(board.selectCommand, board.leftCommand);
        // After packet 49 gives the turn to 1001, soft keys 13 then 12 leave two queued packets,
        // one of them 24; a new board sent back as 24 restores selection once it settles.
        MapTest.send(49, R, S, 1001);
        Game.press(13);
        Game.press(12);
        assertEquals(2, MapTest.queue().size());
        MapTest.sent(24);
        MapTest.send(24, R, S, 1001, gems(true));
        Game.frames(60);
        assertSame(board.selectCommand, board.leftCommand);
    }

    @Test
    public void findMatchesMarksRowAndColumnRuns() throws Exception {
        start(gems(true));
        byte[] b = gems(true);
        // A row run at 24 to 26 and a column run at 47, 55 and 63; packet 64 lists exactly these
        // six cells after two leading bytes.
        b[24] = b[25] = b[26] = 5;
        b[47] = b[55] = b[63] = 4;
        board.fillBoard(grid(b));
        board.findMatches();
        java.io.DataInputStream in = MapTest.sent(64);
        in.skipBytes(2);
        byte[] cells = new byte[6];
        in.readFully(cells);
        assertArrayEquals(new byte[] {24, 25, 26, 47, 55, 63}, cells);
        assertEquals(0, in.available());
    }

    @Test
    public void clearedCellDropsTheColumnAndLeavesAnEmptyTop() throws Exception {
        start(gems(true));
        // Clearing cell 25 shifts column 1 down by one: 9 takes 1 from row 0, 17 takes 2, 25 takes
        // 3, the top becomes -2, and 33 keeps (4 + 1) % 4 = 1.
        board.applyResult(new byte[] {25}, new Point3[0], (byte) 1, new Vector());
        assertEquals("-2 1 2 3 1", gem(1) + " " + gem(9) + " " + gem(17) + " " + gem(25) + " " + gem(33));
    }

    @Test
    public void packetOfAnotherRoomIsDropped() throws Exception {
        start(gems(true));
        // Room 9 does not match, so the turn stays with 1001; the matching packet 49 passes it to
        // 1002 and removes the local command.
        MapTest.send(49, (byte) 9, S, 1002);
        assertEquals(1001, board.turnPlayerId);
        MapTest.send(49, R, S, 1002);
        assertEquals(1002, board.turnPlayerId);
        assertNull(board.leftCommand);
    }

    @Test
    public void turnTimerEndsTheLocalTurn() throws Exception {
        start(gems(true));
        // With the deadline already passed, one frame sends packet 49, shows the empty command and
        // sets the turn holder to -1.
        GameScreen.turnDeadline = System.currentTimeMillis() - 1;
        Game.frames(1);
        MapTest.sent(49);
        assertSame(GameScreen.emptyCommand, board.leftCommand);
        assertEquals(-1, board.turnPlayerId);
    }

    @Test
    public void rewardsListTheNonZeroAmountsAndOkCloses() throws Exception {
        start(gems(true));
        int gold = GameMidlet.player.getMoney();
        // Packet 51 holds id and amount pairs; 1002's zero gets no line, so only A's +50 line
        // follows the first, and money grows by 50.
        MapTest.send(51, R, S, 1001, 50, 1002, 0);
        Vector lines = TextListPanel.getInstance().items;
        assertEquals(2, lines.size());
        assertEquals("A: " + Text.gainLabel + "   +50" + Text.currencyUnit, lines.elementAt(1));
        assertEquals(gold + 50, GameMidlet.player.getMoney());
        assertSame(TextListPanel.getInstance(), Display2.currentDialog);
        // Soft key 12 closes the dialog and puts the board into waiting.
        Game.press(12);
        assertNull(Display2.currentDialog);
        assertTrue(GameScreen.waiting);
        assertSame(GameScreen.waitCommand, board.leftCommand);
    }
}
