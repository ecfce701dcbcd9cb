/*
 * Base of the full-screen game screens, with shared static list state (scroll offset, selection,
 * page count, row height) and shared images. A screen becomes current through show(), which lets
 * Display2 prepare the change before the reference is swapped. Its paint draws either the screen's
 * own layout or the active overlays, then status text and the command bar. drawTransition renders
 * into a lazily created off-screen buffer whose content depends on which screen is current.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Display2;

public abstract class BaseScreen
extends Layout {
    /**
     * Static, so every screen draws from the same images.
     */
    public static Image backgroundImage;
    public static Image transitionBuffer;
    public static Image frameImage;
    public static Image iconImage;
    public static Image logoImage;
    public static int menuSpacing;
    public int page = 0;
    public static int pageCount;
    public static int rowHeight;
    public static int scrollOffset;
    public static int selectedIndex;

    static {
        rowHeight = 20;
        pageCount = 0;
        menuSpacing = 20;
        int[] dark = new int[]{4802889, 3092271};
        int[] light = new int[]{14400144, 12689526};
    }

    /** Resets the shared list position before a new screen fills it. */
    public static void resetAll() {
        scrollOffset = 0;
        selectedIndex = 0;
        pageCount = 0;
    }

    /**
     * Only the page number is stored; the boolean has no effect here.
     */
    public void setPage(int n2, boolean bl2) {
        this.page = n2;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void show() {
        // Runs before currentScreen is reassigned, so it still sees the outgoing screen.
        Display2.prepareScreenChange();
        Display2.currentScreen = this;
        ((Canvas)Display2.instance).setFullScreenMode(true);
    }

    public void paint(Graphics g2) {
        // While a dialog, overlay or popup is up, or chat is waiting for input, the screen's own
        // layout is not painted and only the overlays are drawn.
        if (Display2.dialog == null && Display2.activeOverlay == null && Display2.popup == null && !ChatScreen.waitingForInput) {
            super.paint(g2);
        } else {
            Display2.paintOverlays(g2);
        }
        // Disconnected, the fixed "2.5.0" text is drawn; connected, the host is shown only on the
        // title and menu screens.
        if (!NetworkClient.getInstance().connected) {
            Display2.textRenderer.drawString(g2, "2.5.0", Display2.versionPosition.x, Display2.versionPosition.y, Display2.versionPosition.anchor);
        } else if (Display2.currentScreen == TitleScreen.instance || Display2.currentScreen == MenuScreen.instance) {
            Display2.textRenderer.drawString(g2, String.valueOf(NetworkClient.getInstance().host), Display2.versionPosition.x, Display2.versionPosition.y, Display2.versionPosition.anchor);
        }
        // Painted last on every path so the command bar stays on top.
        Display2.commandBar.paint(g2);
    }

    public void paintOverlay(Graphics g2) {
    }

    public abstract void update();

    public void onEvent(int n2) {
    }

    public void onTick() {
    }

    public static void drawTransition() {
        int step;
        int ring;
        // The buffer spans the bottom bar too and is created once at the first call's size.
        int bufferHeight = Display2.screenHeight + Display2.bottomBarHeight;
        if (transitionBuffer == null) {
            transitionBuffer = Image.createImage(Display2.screenWidth, bufferHeight);
        }
        Graphics g = transitionBuffer.getGraphics();
        if (Display2.currentScreen == GemBoard.instance) {
            GemBoard.instance.paintGrid(g);
            return;
        }
        if (Display2.currentScreen == Transition.instance || Display2.currentScreen == FadeScreen.instance) {
            // One tenth of the larger dimension, e.g. 240x320 gives step 32, so ring 1 is a
            // 64-pixel square centred at (centerX, 160).
            step = Display2.screenWidth < bufferHeight ? bufferHeight / 10 : Display2.screenWidth / 10;
            ring = 0;
            // growing square outlines around the centre, in two colours offset by one pixel
            while (ring < step) {
                g.setColor(6629892);
                g.drawRect(Display2.centerX - ring * step - 1, bufferHeight / 2 - ring * step, ring * step << 1, ring * step << 1);
                g.setColor(13399567);
                g.drawRect(Display2.centerX - ring * step, bufferHeight / 2 - ring * step + 1, ring * step << 1, ring * step << 1);
                ++ring;
            }
            // For any other current screen the buffer is left as it was.
            return;
        }
    }

}
