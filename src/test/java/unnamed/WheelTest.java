/*
 * Tests BonusWheelScreen over MapTest.join's map, reading its private pointerAngle, spinning,
 * angleOffset, landed and spinStartTime through field. Fire is pressed by hold, and key 12 must
 * arm the pointer before holding has any effect.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.MapTest.send;
import static unnamed.MapTest.sent;

import java.io.DataInputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import host.Game;
import host.HostRunner;
import main.Display2;
import main.GameMidlet;

@RunWith(HostRunner.class)
public class WheelTest {
    BonusWheelScreen wheel;

    static Field field(String name) throws Exception {
        Field f = BonusWheelScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A fresh wheel opened (104, code 7) over the map of MapTest.join: local player 100, others 101, 102. */
    @Before
    public void setUp() throws Exception {
        Game.stopLoop();
        MapTest.join();
        // Clearing the private singleton lets packet 104 build a fresh wheel for each test.
        field("instance").set(null, null);
        send(104, (short) 7);
        wheel = BonusWheelScreen.getInstance();
        MapTest.queue().removeAllElements();
    }

    /** Holds the fire key for n frames, then releases it for one frame. */
    static void hold(int n) {
        Display2.keys[5] = true;
        Game.frames(n);
        Display2.keys[5] = false;
        Display2.keyReleased[5] = true;
        Game.frames(1);
    }

    @Test
    public void pointerRisesOnlyArmedAndHeldAndSendsOnce() throws Exception {
        assertSame(wheel, Display2.currentScreen);
        // Unarmed, holding leaves the angle at 90 and sends nothing; armed and held for 10 frames,
        // the release queues command 101 with code 7 and 27.
        hold(10);
        assertEquals(90, field("pointerAngle").getInt(wheel));
        assertEquals(0, MapTest.queue().size());
        Game.press(12);
        Game.frames(2);
        assertEquals(90, field("pointerAngle").getInt(wheel));
        hold(10);
        DataInputStream in = sent(101);
        assertEquals(7, in.readShort());
        assertEquals(27, in.readShort());
        Game.frames(5);
        assertEquals(1, MapTest.queue().size());
    }

    @Test
    public void rewardsSpinLandInOrderAndClaimApplies() throws Exception {
        Battler me = GameMidlet.player;
        me.setGold(10);
        me.setXp(0);
        me.currencies[2] = 0;
        Game.press(12);
        hold(20);
        // Three rewards for player 100, worth 250, 40 and 1, later credited to money, xp and
        // currencies[2]; money stays 10 until they land.
        send(105, 100, (short) 0, (byte) 3, (byte) 2, 250, (byte) 3, 40, (byte) 4, 1);
        assertEquals(10, me.getMoney());
        for (int i = 0; i < 400 && field("spinning").getBoolean(wheel); i++) {
            Game.frames(1);
        }
        // The spin stops where angleOffset / 20 is a multiple of 30, for example 600 gives 30.
        assertEquals(0, field("angleOffset").getInt(wheel) / 20 % 30);
        boolean[] landed = (boolean[]) field("landed").get(wheel);
        assertFalse(landed[0]);
        Field start = field("spinStartTime");
        // spinStartTime counts tenths of a second, so subtracting 6 means 0.6 s elapsed, enough to
        // land the first reward; 11 lands the second and 16 the third.
        start.setLong(wheel, System.currentTimeMillis() / 100 - 6);
        Game.frames(1);
        assertTrue(landed[0] && !landed[1]);
        start.setLong(wheel, System.currentTimeMillis() / 100 - 11);
        Game.frames(1);
        assertTrue(landed[1] && !landed[2]);
        start.setLong(wheel, System.currentTimeMillis() / 100 - 16);
        Game.frames(2);
        Game.press(12);
        assertSame(Session.getInstance(), Display2.currentScreen);
        // Claiming applies them: 10 + 250 = 260 gold, 40 xp and 1 of currency 2.
        assertEquals("260 40 1", me.getMoney() + " " + me.xp + " " + me.currencies[2]);
    }

    @Test
    public void anotherBattlersRewardsApplyWithoutASpin() throws Exception {
        Battler other = MapData.findBattler(101);
        other.setGold(0);
        // For another battler the 50 applies at once with no spin and a floating "+50" text.
        send(105, 101, (short) 0, (byte) 1, (byte) 2, 50);
        assertEquals(50, other.getMoney());
        assertFalse(field("spinning").getBoolean(wheel));
        assertEquals("+50" + Text.goldUnit, MapTest.lastFloating().text);
    }
}
