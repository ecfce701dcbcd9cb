/*
 * Loads three base images on its own thread, counting each in progress and setting done after the
 * last one, while paint draws a bar for that count; release clears the image fields again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Display2;

/**
 * The loader that LogoScreen starts (Display2.loader): reads the base art in its own thread and
 * shows its progress; release drops what it loaded.
 */
public final class ResourceManager implements Runnable {
    public boolean done;
    public int progress;
    private static final String[] BASE = {"bg", "frame", "icon"};
    private static ResourceManager instance;

    public static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public void start() {
        done = false;
        // Reset before the thread starts, so the bar begins empty and done turns true only after
        // this run.
        progress = 0;
        new Thread(this).start();
    }

    public void run() {
        BaseScreen.backgroundImage = Music.loadImage(BASE[0]);
        // Advances even when loadImage returns null, so done can become true with an image field
        // left null.
        progress++;
        BaseScreen.frameImage = Music.loadImage(BASE[1]);
        progress++;
        BaseScreen.iconImage = Music.loadImage(BASE[2]);
        progress++;
        done = true;
    }

    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Display2.screenWidth, Display2.canvasHeight);
        g.setColor(0xC8A050);
        int w = Display2.screenWidth / 2;
        g.drawRect(Display2.centerX - w / 2, Display2.canvasHeight - 30, w, 6);
        // The fill is w times the loaded share: on a 240-pixel screen w is 120, and two loaded
        // images fill 120 * 2 / 3 = 80 pixels.
        g.fillRect(Display2.centerX - w / 2, Display2.canvasHeight - 30, w * progress / BASE.length, 6);
    }

    /** Its caller (ReturnToMenuAction) clears ImageStore itself. */
    public void release() {
        BaseScreen.backgroundImage = BaseScreen.frameImage = BaseScreen.iconImage = null;
        done = false;
    }
}
