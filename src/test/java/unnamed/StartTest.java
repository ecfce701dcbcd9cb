/*
 * Checks startup: the host properties name the logo screen first and the title screen next, the
 * client version is 77, and Display2 has counted more than 21 frames.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.Game;
import host.HostRunner;
import main.Display2;
import main.GameMidlet;

@RunWith(HostRunner.class)
public class StartTest {
    @Test
    public void logoThenTitle() throws Exception {
        assertTrue(System.getProperty("host.firstScreen").startsWith("unnamed.LogoScreen"));
        assertTrue(System.getProperty("host.nextScreen").startsWith("unnamed.TitleScreen"));
        Game.stopLoop();
        assertEquals(77, GameMidlet.clientVersion);
        assertTrue(Display2.frameCount > 21);
    }
}
