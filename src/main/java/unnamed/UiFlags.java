/*
 * Holds static display flags shared across screens. refresh, reached through the lazily created
 * instance, copies the display's pointer support into touchMode. Once the loader reports done
 * while the logo still shows, it clears logoVisible before showing the title screen, so that
 * happens only once per logo display.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Display2;

/**
 * Display flags; refresh leaves the logo for the title screen once the loader is done.
 */
public final class UiFlags {
    public static boolean logoVisible;
    public static boolean simpleSkin;
    public static boolean touchMode;
    private static UiFlags instance;

    public static UiFlags instance() {
        if (instance == null) {
            instance = new UiFlags();
        }
        return instance;
    }

    public void refresh() {
        touchMode = Display2.instance.hasPointerEvents();
        if (logoVisible && Display2.loader.done) {
            logoVisible = false;
            TitleScreen.getInstance().show();
        }
    }

    /**
     * Sets the three entries on the shared command bar before painting it, so each call draws its
     * own entries.
     */
    public static void drawSoftKeys(Graphics g, MenuItem left, MenuItem right, MenuItem center) {
        Display2.commandBar.set(left, right, center);
        Display2.commandBar.paint(g);
    }
}
