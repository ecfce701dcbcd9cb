package host;

import java.lang.reflect.Method;

import main.Display2;
import unnamed.TitleScreen;

/**
 * Test helpers inside the host: the frame loop is stopped once the title screen shows, and tests
 * drive the frames themselves.
 */
public final class Game {
    public static void stopLoop() throws InterruptedException {
        if (!Display2.running) {
            return;
        }
        // Waits up to 200 × 20 ms, about 4 s, for the title screen, then stops the loop either
        // way.
        for (int i = 0; i < 200 && Display2.currentScreen != TitleScreen.instance; i++) {
            Thread.sleep(20);
        }
        Display2.running = false;
        // Two frame periods give the loop thread time to see running is false before tests drive
        // frames.
        Thread.sleep(2 * Display2.FRAME_MILLIS);
    }

    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            Display2.frame();
        }
    }

    /** Presses a key index of Display2 (digits, 12/13 soft keys) and runs a frame. */
    public static void press(int k) {
        Display2.keyPressed[k] = true;
        // Indices 12 and up are soft keys, which also go through softKey.
        if (k >= 12) {
            Display2.softKey(k);
        }
        frames(1);
    }

    /** A key code as the phone delivers it to Display2 (pressed, then released), then a frame. */
    public static void key(int code) throws Exception {
        String[] events = {"keyPressed", "keyReleased"};
        for (int i = 0; i < 2; i++) {
            // Reflection reaches the canvas's key handlers, which are not public.
            Method event = Display2.class.getDeclaredMethod(events[i], new Class[] {int.class});
            event.setAccessible(true);
            event.invoke(Display2.instance, new Object[] {Integer.valueOf(code)});
        }
        // The frame runs after both press and release, so it sees a completed key.
        frames(1);
    }
}
