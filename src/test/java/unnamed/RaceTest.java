/*
 * Drives the race screen with packets from MapTest.send and reads the client's requests back with
 * MapTest.sent, checking fields of the shared Contest singleton. Time is driven by hand: tests
 * move Contest.startTime backwards and step frames with Game.frames.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.MapTest.send;
import static unnamed.MapTest.sent;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import host.Game;
import host.HostRunner;
import main.Display2;

@RunWith(HostRunner.class)
public class RaceTest {
    /**
     * The assertSame checks rely on Contest.getInstance still returning this object after join.
     */
    final Contest race = Contest.getInstance();

    /** Joins from the lobby; packet 1 type 0 places runners 11..16 at x 20, y 30 + 20 i; local index 2. */
    @Before
    public void setUp() throws Exception {
        Game.stopLoop();
        Display2.closeScreen();
        ChatScreen.waitingForInput = false;
        Layout.scale = 1;
        MapTest.queue().removeAllElements();
        RoomInfo.roomId = RoomInfo.seatId = 6;
        MenuScreen.getInstance().join(4);
        Object[] f = new Object[6];
        for (int i = 0; i < 6; i++) {
            // Row i is id 11 + i, byte 9 (later read back as kind), x 20 and y 30 + 20 i, so
            // runner 2 sits at y 70.
            f[i] = new Object[] {(byte) (11 + i), (byte) 9, (short) 20, (short) (30 + 20 * i)};
        }
        send(1, (byte) 0, f, (short) 2);
    }

    @Test
    public void placeThenLegsMoveTheRunners() throws Exception {
        assertEquals(4, sent(2).readByte());
        assertSame(race, Display2.currentScreen);
        assertEquals(-1, race.winnerIndex);
        assertEquals(70, race.runners[2].y);
        Object[] f = new Object[6];
        for (int i = 0; i < 6; i++) {
            // Runner i's row carries 100 + i and 50, so runner 2 is expected at tileX 102 and y 50
            // once 16 seconds have passed.
            f[i] = new Object[] {(byte) (11 + i), (short) 20, (byte) 3, (short) 20, (short) 0, (short) (100 + i), (short) 50, (short) 300, (short) 0};
        }
        send(1, (byte) 1, false, f, (short) 2, (short) 32000);
        Contestant r = race.runners[2];
        assertEquals(9, r.kind);
        race.startTime = System.currentTimeMillis() - 16000;
        Game.frames(1);
        assertEquals(102, r.tileX);
        assertEquals(50, r.y);
        assertFalse(race.finished);
        for (int i = 0; i < 6; i++) {
            f[i] = new Object[] {(byte) 2, (short) 300, (short) 0, (short) 400, (short) 10};
        }
        // This packet (flag true, shorter rows) updates the existing Contestant objects rather
        // than replacing them, as the assertSame checks; two more seconds take runner 2 to tileX
        // 400 and finish the race.
        send(1, (byte) 1, true, f, (short) 2, (short) 1000);
        assertSame(r, race.runners[2]);
        race.startTime -= 2000;
        Game.frames(1);
        assertEquals(400, r.tileX);
        assertTrue(race.finished);
        // After the finish, key 13 queues command 53 starting with short 0.
        Game.press(13);
        assertEquals(0, sent(53).readShort());
    }

    @Test
    public void winnerByIdAndTheResult() throws Exception {
        // Id 99 matches no runner, so there is no winner; id 14 is runner 3 (11 + 3), which takes
        // the reward 500.
        send(5, (byte) 99, 1);
        assertEquals(-1, race.winnerIndex);
        send(5, (byte) 14, 500);
        assertEquals(3, race.winnerIndex);
        assertEquals(500, race.runners[3].reward);
        send(2, (short) 120, "Ba", (short) 40, (byte) 1, (byte) 4, (byte) 2);
        assertTrue(race.hasResult);
        assertEquals("120 Ba 40 1 4 2", race.gold + " " + race.message + " " + race.exp + " " + race.killCount + " " + race.questValue + " " + race.deathCount);
        send(10, (byte) 1, "T", (byte) 0, 100, 20, 120, 1520);
        assertEquals("T 100 20 120 1520", race.summary.title + " " + race.summary.amount + " " + race.summary.bonus + " " + race.summary.total + " " + race.summary.balance);
    }

    @Test
    public void historyScrollsByKeysWithinItsEndsAndChatPicksARunner() throws Exception {
        Game.press(12);
        sent(100);
        Object[] rows = new Object[12];
        for (int i = 0; i < 12; i++) {
            rows[i] = new Object[] {(short) i, "r" + i};
        }
        send(8, (byte) 12, rows);
        Field offset = HistoryListView.class.getDeclaredField("scrollOffset");
        offset.setAccessible(true);
        Layout list = Display2.currentDialog;
        // Largest scroll offset expected for 12 rows: with a lineHeight of 15 it is 12 × 20 − 140
        // = 100.
        int max = 12 * (Layout.lineHeight + 5) - 140;
        // Key 2 held at the top leaves the offset at 0, and key 8 held for 60 frames stops at max,
        // so scrolling is clamped at both ends; one frame of key 2 then idle frames ends exactly
        // one line up.
        Display2.keys[2] = true;
        Game.frames(30);
        assertEquals(0, offset.getInt(list));
        Display2.keys[2] = false;
        Display2.keys[8] = true;
        Game.frames(60);
        Display2.keys[8] = false;
        assertEquals(max, offset.getInt(list));
        Display2.keys[2] = true;
        Game.frames(1);
        Display2.keys[2] = false;
        Game.frames(30);
        assertEquals(max - Layout.lineHeight, offset.getInt(list));
        send(8, (byte) 0);
        assertNull(Display2.currentDialog);

        // Command 9 with text puts a bubble on exactly one runner.
        send(9, "go");
        int bubbles = 0;
        for (int i = 0; i < 6; i++) {
            if (race.runners[i].bubble != null) {
                bubbles++;
            }
        }
        assertEquals(1, bubbles);
    }
}
