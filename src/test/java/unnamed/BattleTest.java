/*
 * Drives the battle screen through server packets in the running game. setUp stops the frame loop,
 * joins lobby entry 5 and answers with the seat list of room 3. Each test then sends packets
 * through MapTest.send and checks BattleScreen's fields, stepping keys or frames by hand wherever
 * a choice or an animation must run.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.MapTest.send;
import static unnamed.MapTest.sent;

import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import host.Game;
import host.HostRunner;
import main.Display2;
import main.GameMidlet;

@RunWith(HostRunner.class)
public class BattleTest {
    /**
     * Room and seat of the join answer; packets carrying another room or seat are expected to
     * change nothing.
     */
    final byte R = 3;
    final byte S = 1;

    /** Joins from the lobby: room 3, seat 1, owner 900 at index 0, the local player 100 at index 1. */
    @Before
    public void setUp() throws Exception {
        Game.stopLoop();
        Display2.closeScreen();
        ChatScreen.waitingForInput = false;
        // A fresh player for each test, so that a player set by an earlier test, such as the owner
        // in the first test, does not carry over.
        GameMidlet.player = new Battler();
        MenuScreen.getInstance().join(5);
        send(2, R, S, 900, (byte) 4, 900, "O", 100, "A", 102, "B", 103, "C");
    }

    /**
     * Six equal cells, used as one row of a board in packets 62 and 21.
     */
    static byte[] row(int v) {
        return new byte[] {(byte) v, (byte) v, (byte) v, (byte) v, (byte) v, (byte) v};
    }

    @Test
    public void startTargetsOthersAndCommandsOnlyForOthers() throws Exception {
        BattleScreen view = BattleScreen.instance;
        assertSame(view, Display2.currentScreen);
        assertEquals(100, GameMidlet.player.id);
        send(20, R, S, (byte) 1);
        assertEquals("[1, 2, 3]", view.targets.toString());
        assertNotNull(view.centerCommand);
        assertTrue(Battle.running);
        // Once the owner at index 0 is made the local player, a second start packet leaves neither
        // a center nor a right command.
        GameMidlet.player = (Battler) Battle.players.elementAt(0);
        send(20, R, S, (byte) 1);
        assertNull(view.centerCommand);
        assertNull(view.rightCommand);
    }

    @Test
    public void aChosenMoveAndTargetReachTheServer() throws Exception {
        send(20, R, S, (byte) 1);
        MapTest.queue().removeAllElements();
        // Two presses of key 6, soft key 5, key 8 and soft key 5 again pick a move and a target;
        // the resulting packet 65 starts with room 3, seat 1 and then 2 and 2.
        Game.press(6);
        Game.press(6);
        Display2.softKey(5);
        Game.press(8);
        Display2.softKey(5);
        DataInputStream in = sent(65);
        assertEquals("3 1 2 2", in.readByte() + " " + in.readByte() + " " + in.readByte() + " " + in.readByte());
        assertNull(BattleScreen.instance.centerCommand);
    }

    @Test
    public void rowsAttacksScoresAndResult() throws Exception {
        BattleScreen view = BattleScreen.instance;
        send(20, R, S, (byte) 1);
        send(62, R, S, (byte) 2, row(1), row(2), row(3), row(4));
        send(21, R, S, (byte) 2, row(5));
        assertEquals(5, view.board[2][5]);
        assertEquals(30, view.totals[2]);
        assertEquals(12, view.totals[1]);
        view.centerCommand = null;
        view.pickingTarget = true;
        // A -1 in place of a row brings back the center command and ends target picking.
        send(21, R, S, (byte) -1);
        assertNotNull(view.centerCommand);
        assertFalse(view.pickingTarget);
        // An amount of 0 adds no effect; 25 adds one that is gone after 30 frames and leaves a -25
        // floating text.
        send(60, R, S, (byte) 1, (byte) 3, 0);
        assertEquals(0, view.effects.size());
        send(60, R, S, (byte) 1, (byte) 3, 25);
        Game.frames(30);
        assertEquals(0, view.effects.size());
        assertEquals("-25", MapTest.lastFloating().text);
        send(51, R, S, 1, 2, 3, 4);
        assertEquals(4, view.scores[3]);
        // Packet 37 fills result with one value per player and ends the battle.
        send(37, R, S, (byte) 1, (byte) 2, (byte) 3);
        assertEquals(3, view.result[2]);
        assertFalse(Battle.running);
    }

    @Test
    public void aCellChangeAnimatesOnlyAMove() throws Exception {
        BattleScreen view = BattleScreen.instance;
        send(20, R, S, (byte) 1);
        send(65, R, S, (byte) 2, (byte) 3, (byte) 3, (byte) 5);
        // Going from 3 to 3 is no move, so nothing animates and the board keeps its 0; going from
        // 3 to 4 animates and writes 5 into the target cell.
        assertFalse(view.animating);
        assertEquals(0, view.board[2][3]);
        send(65, R, S, (byte) 2, (byte) 3, (byte) 4, (byte) 5);
        assertTrue(view.animating);
        assertEquals(5, view.board[2][4]);
    }

    @Test
    public void packetsOfAnotherRoomOrSeatAreDropped() throws Exception {
        BattleScreen view = BattleScreen.instance;
        send(20, R, S, (byte) 1);
        // Room 7 and seat 2 do not match R and S, so turn stays 1 and the board stays 0 until the
        // matching packet arrives.
        send(62, (byte) 7, S, (byte) 9, row(9), row(9), row(9), row(9));
        send(62, R, (byte) 2, (byte) 9, row(9), row(9), row(9), row(9));
        assertEquals(1, view.turn);
        assertEquals(0, view.board[1][1]);
        send(62, R, S, (byte) 9, row(9), row(9), row(9), row(9));
        assertEquals(9, view.board[1][1]);
    }
}
