/*
 * Exercises the fishing rope on PlayScreen. setUp joins through MapTest, installs a rope pose
 * entry, one consumable and a 4x4 image as sheet 1, then opens the play screen with soft key 5.
 * castAndSwing casts with soft key 12 and answers with pose and rope packets for player 100. It
 * then waits up to 200 frames for the rope to leave phase 0 and sends the swing with n prompts,
 * each a length followed by the test PNG.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import host.Game;
import host.HostRunner;
import main.GameMidlet;

@RunWith(HostRunner.class)
public class FishingTest {
    PlayScreen screen;

    @Before
    public void setUp() throws Exception {
        Game.stopLoop();
        MapTest.join();
        // The rope pose (category 70) of figure 0 with its 15 parts, and catch 1: a frame of image 1.
        CompositeEntry pose = new CompositeEntry();
        pose.category = 70;
        pose.linkId = -1;
        // One zero-filled array serves as all three part lists, so each of the 15 parts is frame 0
        // at offset 0.
        pose.frameIds = pose.offsetX = pose.offsetY = new short[15];
        Catalog.entries = new CatalogEntry[] {pose, new Consumable()};
        Catalog.frames = new FrameData[] {new FrameData()};
        // A 1x1 frame on sheet 1, with its position left at 0.
        Catalog.frames[0].sheetId = Catalog.frames[0].width = Catalog.frames[0].height = 1;
        DataStore.images.put("1", new ServerImage((short) 1, Image.createImage(4, 4)));
        main.Display2.softKey(5);
        screen = PlayScreen.getInstance();
        assertSame(screen, main.Display2.currentScreen);
    }

    /** Casts (82), the server's pose and rope, the rope settles, then the swing (91) with n prompts. */
    void castAndSwing(int n) throws Exception {
        Game.press(12);
        MapTest.sent(82);
        MapTest.send(57, 100, (byte) 2);
        MapTest.send(82, 100);
        assertSame(screen.rope, PlayScreen.findRope(100));
        for (int i = 0; i < 200 && screen.rope.phase == 0; i++) {
            Game.frames(1);
        }
        byte[] png = DataTest.png();
        Object[] prompts = new Object[2 * n];
        for (int i = 0; i < n; i++) {
            prompts[2 * i] = (short) png.length;
            prompts[2 * i + 1] = png;
        }
        MapTest.send(91, 100, (short) 1, (short) 3000, (byte) n, prompts);
        assertTrue(screen.rope.swinging);
        MapTest.queue().removeAllElements();
    }

    @Test
    public void keysInOrderTimeOutAndFullBufferSendsOnce() throws Exception {
        castAndSwing(5);
        Game.press(2);
        Game.press(4);
        Game.press(6);
        // Moving startTime back 4000 ms makes the next frame time the swing out, and nothing is
        // sent yet.
        screen.startTime -= 4000;
        Game.frames(1);
        assertEquals(0, MapTest.queue().size());
        Game.press(8);
        DataInputStream in = MapTest.sent(73);
        assertEquals(5, in.readByte());
        byte[] inputs = new byte[5];
        in.readFully(inputs);
        // Key 8 sends packet 73 with a count of 5 and five input bytes.
        assertArrayEquals(new byte[] {2, 1, 3, 0, 4}, inputs);
        // A further key and another timeout add only one more queued packet.
        Game.press(2);
        screen.startTime -= 4000;
        Game.frames(2);
        assertEquals(1, MapTest.queue().size());
    }

    @Test
    public void resultStatesThenCatchLands() throws Exception {
        castAndSwing(1);
        RopeSimulation rope = screen.rope;
        // A result of -1 shows the fail text at the player's x; a result of 1 stores a pending
        // state and leaves the rope hanging.
        MapTest.send(84, 100, (short) -1);
        main.Display2.Floating f = MapTest.lastFloating();
        assertEquals(Text.failText, f.text);
        assertEquals(GameMidlet.player.posX, f.x);
        MapTest.send(84, 100, (short) 1);
        assertEquals(1, rope.pendingState);
        assertTrue(rope.hanging);
        Game.frames(1);
        assertSame(screen.tabButton, screen.leftCommand);
        // Packet 85 lands the catch: a floating image appears, the rope is removed and the screen
        // returns to idle.
        MapTest.send(85, 100);
        assertNotNull(MapTest.lastFloating().image);
        assertNull(PlayScreen.findRope(100));
        assertEquals(screen.idleMode, screen.mode);
        Game.frames(1);
        assertSame(screen.cardButton, screen.leftCommand);

        // For player 101, pose 2, a rope, pose 0 and then a result of 1 leave no rope behind.
        MapTest.send(57, 101, (byte) 2);
        MapTest.send(82, 101);
        MapTest.send(57, 101, (byte) 0);
        MapTest.send(84, 101, (short) 1);
        assertNull(PlayScreen.findRope(101));
        int y = GameMidlet.player.y;
        // Soft key 13 then moves the local player up by 10.
        Game.press(13);
        assertEquals(y - 10, GameMidlet.player.y);
    }

    @Test
    public void ropeRefusedOutsideTheRopePose() throws Exception {
        // After resetPose, player 100's rope packet finds no rope; packet 87 alone gives player
        // 101 no rope until 82 arrives, and then it is released, while pose 2 through packet 57
        // lets player 100 own a rope again.
        GameMidlet.player.resetPose();
        MapTest.send(82, 100);
        assertNull(PlayScreen.findRope(100));
        assertNull(screen.rope.owner);
        MapTest.send(87, 101, (byte) 2);
        assertNull(PlayScreen.findRope(101));
        MapTest.send(82, 101);
        assertTrue(PlayScreen.findRope(101).released);
        MapTest.send(57, 100, (byte) 2);
        MapTest.send(82, 100);
        assertSame(GameMidlet.player, PlayScreen.findRope(100).owner);
    }
}
