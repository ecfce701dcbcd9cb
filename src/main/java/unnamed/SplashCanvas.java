/*
 * Full-screen canvas that paints its fixed message in black on white at a third of the screen
 * height. When the message is wider than the screen, it scrolls left by one pixel per paint. Each
 * paint requests the next repaint and then sleeps 70 ms, so the canvas keeps redrawing.
 * loadResources is separate: it reads a bundled resource to its end, counting the bytes into
 * loadedBytes, and ends the MIDlet on an IO failure. It then sets the client version and tag and
 * creates the auto-attack menu and loads its settings.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public final class SplashCanvas extends Canvas {
    private int scrollX;
    private int screenWidth;
    private int screenHeight;
    private int messageWidth;
    private Font font;
    public static int loadedBytes;
    private static char[] closedMessage = new char[] { 'A', 'p', 'p', 'l', 'i',
            'c', 'a', 't', 'i', 'o', 'n', ' ', 'h', 'a', 's', ' ', 'b', 'e',
            'e', 'n', ' ', 'c', 'l', 'o', 's', 'e', 'd', ' ', '!' };

    public SplashCanvas() {
        scrollX = 0;
        setFullScreenMode(true);
        screenHeight = getHeight();
        screenWidth = getWidth();
        font = Font.getFont(0, 0, 0);
        messageWidth = font.charsWidth(closedMessage, 0, closedMessage.length);
    }

    public static SplashCanvas create() {
        return new SplashCanvas();
    }

    public static void loadResources() {
        try {
            DataInputStream is = new DataInputStream("".getClass()
                    .getResourceAsStream(
                            new String(new byte[] { 47, 110, 111, 114, 109, 97,
                                    108, 47, 108, 46, 112, 110, 103 })));
            loadedBytes = 0;
            int sz;
            // available() is read again after each chunk, so reading stops at the first zero
            // estimate; each chunk is read fully.
            while ((sz = is.available()) > 0) {
                byte[] buf = new byte[sz];
                is.readFully(buf);
                loadedBytes += sz;
            }
            is.close();
        } catch (IOException ex) {
            // After notifyDestroyed, the method still goes on to set the version and the menu.
            GameMidlet.instance.notifyDestroyed();
        }
        // The two digit strings join to "77", which parses to the byte 77.
        GameMidlet.clientVersion = Byte
                .parseByte((new StringBuffer())
                        .append(Integer.toString(7))
                        .append(Integer.toString(7)).toString());
        GameMidlet.clientTag = new String(new byte[] { 73, 86, 102 });
        AutoAttackMenu.create();
        AutoAttackMenu.loadSettings();
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(0xFF, 0xFF, 0xFF);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setFont(font);
        g.setColor(0, 0, 0);
        g.drawString(new String(closedMessage), scrollX, screenHeight / 3,
                Graphics.LEFT | Graphics.TOP);
        if (messageWidth > screenWidth) {
            scrollX--;
            // Example: a message 300 wide on a 240 screen wraps back to 0 once scrollX passes -80
            // (300 - 240 + 20).
            if (Math.abs(scrollX) > (messageWidth - screenWidth + 20)) {
                scrollX = 0;
            }
        }
        repaint();
        try {
            Thread.sleep(70L);
        } catch (Exception ex) {
        }
    }
}
