/*
 * Runs the game's fixed-rate loop on its own thread and keeps all screen, overlay and input state
 * in static fields that any screen can reach. Each frame polls the network, promotes a queued
 * message dialog, updates the top layer and the current screen, ages the floating texts, paints
 * into an off-screen buffer, then repaints and clears the frame's input. Key and pointer callbacks
 * arrive on the platform's event thread and lock the class, which is the same lock frame() and
 * softKey() hold, so a callback cannot change the input arrays while a frame runs. Soft keys
 * resolve through topLayout(), commands are routed through screenLayer(), and closeDialog,
 * closeMenu and closeScreen clear these layers at widening scope.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Action2;
import unnamed.BaseScreen;
import unnamed.Catalog;
import unnamed.ChatScreen;
import unnamed.CommandBar;
import unnamed.Layout;
import unnamed.MenuItem;
import unnamed.MessageDialog;
import unnamed.NetworkClient;
import unnamed.ResourceManager;
import unnamed.ScrollView;
import unnamed.Text;
import unnamed.TextRenderer;
import unnamed.Theme;

/**
 * The game canvas and static screen manager: the frame loop, the input state, the overlays
 * (dialog, menu, popup, panel) and the floating texts and images over the screen.
 */
public final class Display2 extends Canvas implements Runnable {
    /**
     * A screen point with an anchor flag and an extra offset; versionPosition uses anchor 1 at the
     * top-right corner.
     */
    public static final class Anchor {
        public int x;
        public int y;
        public int anchor;
        public int offset;
    }

    /** A text or image that floats up from a point: it waits delay frames, then rises for 30. */
    public static final class Floating {
        public String text;
        public Image image;
        public int x;
        public int y;
        /** 1 the highlight colour, negative the alert colour. */
        public int kind;
        public int delay;
        public int age;

        /**
         * age starts at 0 and only begins counting once the frame loop has counted delay down to
         * zero.
         */
        Floating(String text, Image image, int x, int y, int kind, int delay) {
            this.text = text;
            this.image = image;
            this.x = x;
            this.y = y;
            this.kind = kind;
            this.delay = delay;
        }
    }

    /**
     * Target frame period: 50 ms allows at most 20 frames per second, and run() sleeps whatever
     * part of it the frame did not use.
     */
    public static final int FRAME_MILLIS = 50;
    public static Display2 instance;
    public static int screenWidth;
    /**
     * screenHeight is the canvas height minus the 20-pixel bottom bar; canvasHeight is the full
     * height, whose lowest strip acts as the soft-key area for the pointer.
     */
    public static int screenHeight;
    public static int canvasHeight;
    public static int centerX;
    public static int centerY;
    public static int bottomBarHeight;
    public static int softKeyHeight;
    public static int logoX;
    public static int displayMode;
    public static int inputMode;
    public static boolean inputPending;
    public static BaseScreen currentScreen;
    /**
     * The message dialog on screen now; while it is set it takes input ahead of currentDialog.
     */
    public static MessageDialog dialog;
    /**
     * The menu layer over everything: when set it gets the soft keys, but commands still route to
     * the layer under it.
     */
    public static Layout activeOverlay;
    public static Layout currentDialog;
    public static Layout popup;
    /**
     * Recomputed with screenLayer() each frame and again before each soft-key command.
     */
    public static Layout commandHandler;
    public static CommandBar commandBar = new CommandBar();
    public static TextRenderer font;
    public static TextRenderer textFont;
    public static TextRenderer titleFont;
    public static TextRenderer smallFont;
    public static TextRenderer normalFont;
    public static TextRenderer alertFont;
    public static TextRenderer labelFont;
    public static TextRenderer listFont;
    public static TextRenderer menuFont;
    public static TextRenderer textRenderer;
    public static Theme skin = Theme.getInstance();
    public static Anchor versionPosition = new Anchor();
    /** The town's selection marker; offset lifts the icon above it. */
    public static Anchor cursor;
    /** The map joined last (54): requests 91 and 122 send its id. */
    public static unnamed.Session map;
    public static ResourceManager loader = ResourceManager.getInstance();
    public static ScrollView scrollView = new ScrollView();
    /** Dialogs waiting for the open one to close; each frame without a dialog shows the first. */
    public static Vector messages = new Vector();
    public static MenuItem closeItem;
    public static int pending;
    /**
     * tick and frameCount both rise by one at the end of every frame.
     */
    public static int tick;
    public static int frameCount;

    /** Key indices: digits 0-9, 10 '*', 11 '#', 12 left soft key, 13 right soft key. */
    public static boolean[] keys = new boolean[14];
    /**
     * keys holds the held state, while keyPressed and keyReleased are edge flags set by the
     * callbacks and cleared at the end of each frame.
     */
    public static boolean[] keyPressed = new boolean[14];
    public static boolean[] keyReleased = new boolean[14];
    public static int pointerX;
    public static int pointerY;
    public static int pressX;
    public static int pressY;
    public static boolean pointerPressed;
    public static boolean pointerReleased;
    public static boolean pointerDragged;
    public static boolean pointerHeld;
    /**
     * Raw key codes in arrival order, at most 16; further codes are dropped until the buffer is
     * emptied.
     */
    private static final int[] typed = new int[16];
    private static int typedCount;
    private static Vector floating = new Vector();
    /**
     * Off-screen image the frame paints into; paint() just copies it to the screen.
     */
    private static Image buffer;
    /**
     * Cleared by the MIDlet on destroy; run() exits at its next loop check.
     */
    public static boolean running;

    public Display2() {
        instance = this;
        // Full-screen mode is set first so that getWidth and getHeight below report the whole
        // display.
        setFullScreenMode(true);
        screenWidth = getWidth();
        canvasHeight = getHeight();
        // The bottom 20 pixels are reserved: a 240x320 canvas gives screenHeight 300 and a centre
        // at (120, 150).
        softKeyHeight = bottomBarHeight = 20;
        screenHeight = canvasHeight - bottomBarHeight;
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        logoX = centerX;
        // All the plain fonts are one shared white renderer object, so a change to one of them
        // shows through every name.
        font = textFont = smallFont = listFont = labelFont = menuFont = textRenderer = normalFont = new TextRenderer(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF);
        titleFont = new TextRenderer(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFE080);
        alertFont = new TextRenderer(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFF4040);
        // Layout metrics derive from the plain font: with a 12-pixel font, lineHeight is 16 and
        // labelGap is 10.
        Layout.fontHeight = font.getHeight();
        Layout.lineHeight = Layout.fontHeight + 4;
        Layout.labelGap = Layout.fontHeight - 2;
        versionPosition.x = screenWidth - 2;
        versionPosition.y = 2;
        versionPosition.anchor = 1;
        // The shared Close entry clears both dialog layers.
        closeItem = new MenuItem(Text.close, new Action2() {
            public void execute() {
                closeDialog();
            }
        });
        // The buffer covers the full canvas, bottom bar included.
        buffer = Image.createImage(screenWidth, canvasHeight);
    }

    /**
     * Starts the frame loop on a new thread; the MIDlet calls this once, after the logo screen is
     * shown.
     */
    public void start() {
        running = true;
        new Thread(this).start();
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            // Any throwable from a frame is printed and swallowed, so one failing frame does not
            // stop the loop.
            try {
                frame();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // Sleeps the rest of the 50 ms period but at least 5 ms: a 30 ms frame sleeps 20, and
            // a frame of 45 ms or more sleeps 5, so other threads still get time.
            long wait = FRAME_MILLIS - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 5 ? wait : 5);
            } catch (InterruptedException e) {
            }
        }
    }

    /** One frame: the server's packets, the update of the top layer and the screen, the paint. */
    public static synchronized void frame() {
        // Incoming packets are handled first so that this frame's update and paint already see
        // their effects.
        NetworkClient.getInstance().processIncoming();
        if (dialog == null && messages.size() > 0) {
            dialog = (MessageDialog) messages.elementAt(0);
            messages.removeElementAt(0);
        }
        commandHandler = screenLayer();
        Layout top = topLayout();
        // When a dialog or menu is on top it updates and then consumes this frame's input, so the
        // screen below still updates but sees no key edges, typed keys or pointer events; held
        // keys in keys stay set.
        if (top != currentScreen && top != null) {
            top.update();
            clearInput();
        }
        if (currentScreen != null) {
            currentScreen.update();
            currentScreen.update2();
        }
        // Walks backwards so removeElementAt does not shift entries that are still unvisited; each
        // rising frame lifts an entry by one pixel.
        for (int i = floating.size() - 1; i >= 0; i--) {
            Floating f = (Floating) floating.elementAt(i);
            if (f.delay > 0) {
                f.delay--;
            } else if (++f.age > 30) {
                floating.removeElementAt(i);
            } else {
                f.y--;
            }
        }
        // Paint order: screen first, then currentDialog only when no message dialog or menu is on
        // top, then the floating texts over both.
        Graphics g = buffer.getGraphics();
        if (currentScreen != null) {
            currentScreen.paint(g);
        }
        if (currentDialog != null && dialog == null && activeOverlay == null) {
            currentDialog.paint(g);
        }
        paintFloating(g);
        // repaint only schedules paint(), which copies the buffer. Input is cleared afterwards, so
        // events that arrive during the following sleep survive into the next frame.
        instance.repaint();
        clearInput();
        tick++;
        frameCount++;
    }

    /** The layer whose soft keys are shown and pressed. */
    public static Layout topLayout() {
        // An active menu outranks every dialog; otherwise the order is the one screenLayer uses.
        return activeOverlay != null ? activeOverlay : screenLayer();
    }

    /** The layer under the menus: the command handler of entries that have no target. */
    public static Layout screenLayer() {
        // Priority: message dialog, then currentDialog, then the chat screen while it waits for
        // text, then the screen itself.
        if (dialog != null) {
            return dialog;
        }
        if (currentDialog != null) {
            return currentDialog;
        }
        if (ChatScreen.waitingForInput) {
            return ChatScreen.getInstance();
        }
        return currentScreen;
    }

    protected void paint(Graphics g) {
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Resets translation and clip before each group, so a layer that translated or clipped cannot
     * shift the next one; the menu is drawn last, above the dialogs.
     */
    public static void paintOverlays(Graphics g) {
        resetGraphics(g);
        if (popup != null) {
            popup.paint(g);
        }
        if (currentDialog != null) {
            currentDialog.paint(g);
        }
        if (dialog != null) {
            dialog.paint(g);
        }
        resetGraphics(g);
        if (activeOverlay != null) {
            activeOverlay.paint(g);
        }
        resetGraphics(g);
    }

    private static void paintFloating(Graphics g) {
        // Clears any translation or clip left over from the screen's own drawing before the
        // floating entries are drawn.
        resetGraphics(g);
        // Over the map (and the fishing screen and the wheel on it) the texts stand at map points.
        if (currentScreen instanceof unnamed.Session || currentScreen instanceof unnamed.PlayScreen || currentScreen instanceof unnamed.BonusWheelScreen) {
            // Entries here hold map coordinates: an entry at map x 500 with the camera at x 380
            // draws at screen x 120.
            g.translate(-unnamed.Camera.getInstance().x, -unnamed.Camera.getInstance().y);
        }
        for (int i = 0; i < floating.size(); i++) {
            Floating f = (Floating) floating.elementAt(i);
            // Entries still in their delay already exist but stay hidden.
            if (f.delay > 0) {
                continue;
            }
            if (f.image != null) {
                // Images are anchored bottom-centre, so the entry's point is the image's foot.
                g.drawImage(f.image, f.x, f.y, Graphics.HCENTER | Graphics.BOTTOM);
            } else if (f.kind == 1) {
                titleFont.drawString(g, f.text, f.x, f.y, 2);
            } else if (f.kind < 0) {
                alertFont.drawString(g, f.text, f.x, f.y, 2);
            } else {
                font.drawString(g, f.text, f.x, f.y, 2);
            }
        }
    }

    protected void keyPressed(int code) {
        synchronized (Display2.class) {
            // An index of -1 means the code has no slot; the code may still be recorded as typed.
            int k = keyIndex(code);
            if (k >= 0) {
                keys[k] = true;
                keyPressed[k] = true;
            }
            // Soft key codes are kept out of the typed buffer. Once 16 codes are waiting, later
            // ones are dropped until nextTypedKey or clearInput empties it.
            if (typedCount < typed.length && code != -6 && code != -7) {
                typed[typedCount++] = code;
            }
            // Soft keys fire at once from the event thread rather than in the next frame. The
            // centre command also fires on a FIRE key that is not the digit 5, so pressing digit 5
            // only sets its key flag.
            if (k == 12 || k == 13 || k == 5 && getGameAction(code) == FIRE && code != KEY_NUM5) {
                softKey(k);
            }
        }
    }

    protected void keyReleased(int code) {
        synchronized (Display2.class) {
            int k = keyIndex(code);
            if (k >= 0) {
                keys[k] = false;
                keyReleased[k] = true;
            }
        }
    }

    /**
     * Digits come first, so a digit code never goes through getGameAction. Game actions map onto
     * keypad slots 2, 4, 6, 8 and 5, so arrow keys and digits share the same slots. An invalid
     * code makes getGameAction throw, and that case, like any unmapped action, gives -1.
     */
    private int keyIndex(int code) {
        if (code >= KEY_NUM0 && code <= KEY_NUM9) {
            return code - KEY_NUM0;
        }
        if (code == KEY_STAR) {
            return 10;
        }
        if (code == KEY_POUND) {
            return 11;
        }
        if (code == -6) {
            return 12;
        }
        if (code == -7) {
            return 13;
        }
        int action;
        try {
            action = getGameAction(code);
        } catch (Exception e) {
            return -1;
        }
        switch (action) {
            case UP:
                return 2;
            case DOWN:
                return 8;
            case LEFT:
                return 4;
            case RIGHT:
                return 6;
            case FIRE:
                return 5;
        }
        return -1;
    }

    /** A soft key (12 left, 13 right, 5 centre) runs the top layer's command. */
    public static synchronized void softKey(int k) {
        Layout top = topLayout();
        if (top == null) {
            return;
        }
        // The centre command is the default, so it is used for k 5 and for any other index.
        MenuItem item = top.centerCommand;
        if (k == 12) {
            item = top.leftCommand;
        } else if (k == 13) {
            item = top.rightCommand;
        }
        if (item == null) {
            return;
        }
        // Refreshed here too because softKey can run from the event thread between frames, when
        // the value from the last frame may be stale.
        commandHandler = screenLayer();
        item.execute();
    }

    /** The next key typed since the last call, 0 when none. */
    public static int nextTypedKey() {
        if (typedCount == 0) {
            return 0;
        }
        // Removes from the front and shifts the rest down by one, keeping arrival order: with
        // codes A, B, C waiting, the call returns A and leaves B, C.
        int code = typed[0];
        System.arraycopy(typed, 1, typed, 0, --typedCount);
        return code;
    }

    protected void pointerPressed(int x, int y) {
        synchronized (Display2.class) {
            pointerX = pressX = x;
            pointerY = pressY = y;
            pointerPressed = pointerHeld = true;
            pointerDragged = false;
            // A press in the bottom strip also fires a soft key: the left third gives 12, the
            // right third 13, the middle the centre command. With width 240, x 50 gives 12, x 120
            // gives 5 and x 200 gives 13.
            if (y > canvasHeight - softKeyHeight) {
                int k = 5;
                if (x < screenWidth / 3) {
                    k = 12;
                } else if (x > screenWidth * 2 / 3) {
                    k = 13;
                }
                softKey(k);
            }
        }
    }

    protected void pointerDragged(int x, int y) {
        synchronized (Display2.class) {
            pointerX = x;
            pointerY = y;
            pointerDragged = true;
        }
    }

    protected void pointerReleased(int x, int y) {
        synchronized (Display2.class) {
            pointerX = x;
            pointerY = y;
            pointerReleased = true;
            // pointerHeld stays true from press to release across frames, unlike the per-frame
            // flags.
            pointerHeld = false;
        }
    }

    public static boolean isKeyPressed(int k) {
        // Reading a press consumes it, so a second check in the same frame returns false; the held
        // state in keys is left alone.
        boolean b = keyPressed[k];
        keyPressed[k] = false;
        return b;
    }

    public static int dragDeltaX() {
        // Positive when the pointer has moved left of the press point, or up of it in dragDeltaY.
        return pressX - pointerX;
    }

    public static int dragDeltaY() {
        return pressY - pointerY;
    }

    public static boolean isPointerInside(int x, int y, int w, int h) {
        // Half-open box: the left and top edges count, the right and bottom ones do not, so x 10
        // with w 20 accepts 10 to 29.
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    /** Drops the key and pointer events of this frame. */
    public static void clearInput() {
        // Held states in keys are kept, so a key held over several frames still reads as down.
        for (int i = 0; i < keyPressed.length; i++) {
            keyPressed[i] = keyReleased[i] = false;
        }
        pointerPressed = pointerReleased = pointerDragged = false;
        typedCount = 0;
    }

    public static void cancelInput() {
        // Unlike clearInput, this leaves the key and pointer flags untouched.
        inputPending = false;
        typedCount = 0;
    }

    public static void resetGraphics(Graphics g) {
        // Moves back by the current translation to undo all of it, then clips to the full canvas.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, canvasHeight);
    }

    public static void prepareScreenChange() {
        // Drops the overlays, the queued dialogs and this frame's input, but keeps the floating
        // texts, unlike reset().
        closeScreen();
        clearInput();
    }

    /** Clears the overlays and the floating texts before a new screen shows. */
    public void reset() {
        closeScreen();
        floating.removeAllElements();
    }

    public static void refreshScreen() {
        if (instance != null) {
            instance.repaint();
        }
    }

    public static long getTime() {
        return System.currentTimeMillis();
    }

    /** 1234567 gives "1.234.567". */
    public static String formatValue(int value) {
        // Groups the digits of the absolute value in threes from the right and adds the sign
        // afterwards. A dot goes before index i when the count of digits from i onward is a
        // multiple of 3: for 7 digits, before i 1 and i 4.
        String s = String.valueOf(Math.abs(value));
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            if (i > 0 && (s.length() - i) % 3 == 0) {
                b.append('.');
            }
            b.append(s.charAt(i));
        }
        return value < 0 ? "-" + b : b.toString();
    }

    public static void showMessage(String text) {
        new MessageDialog().showDialog(text, null, -1);
    }

    public static void showMessage(String text, int mode, Layout back) {
        showMessage(text);
    }

    public static void showDialog(String text, Action2 action) {
        new MessageDialog().showDialog(text, action, -1);
    }

    /** OK runs the layout's command handler with the kind. */
    public static void showConfirm(String text, int kind, Layout layout) {
        Vector items = new Vector();
        items.addElement(new MenuItem(Text.ok, kind, layout));
        showChoice(text, items);
    }

    public static void showChoice(String text, Vector items) {
        new MessageDialog().showChoice(text, items);
    }

    public static void closeDialog() {
        currentDialog = null;
        dialog = null;
    }

    public static void closeMenu() {
        // Leaves currentDialog and the queue, so a queued message can still show on the next
        // frame.
        activeOverlay = null;
        popup = null;
        dialog = null;
    }

    public static void closeScreen() {
        closeMenu();
        currentDialog = null;
        // Also drops the queued messages, so none of them shows after the change.
        messages.removeAllElements();
    }

    /** kind 1 is the highlight colour, a negative kind the alert colour; delay in frames. */
    public static void addFloatingText(String text, int x, int y, int kind, int delay) {
        floating.addElement(new Floating(text, null, x, y, kind, delay));
    }

    public static void addFloatingText(int value, int x, int y, int kind) {
        // Positive values get a plus sign; a negative value switches to the alert kind whatever
        // kind was passed, and zero keeps the kind. So 5 gives "+5", and -5 gives "-5" in the
        // alert colour.
        String text = String.valueOf(value);
        if (value > 0) {
            text = "+" + text;
        } else if (value < 0) {
            kind = -1;
        }
        addFloatingText(text, x, y, kind, 0);
    }

    public static void addFloatingImage(int kind, int x, int y, Image image, int delay) {
        // A null image adds nothing.
        if (image != null) {
            floating.addElement(new Floating(null, image, x, y, kind, delay));
        }
    }

    public static void showItem(int kind, int x, int y, int iconId) {
        // The id is cut to a short before the catalog lookup.
        addFloatingImage(kind, x, y, Catalog.getImage((short) iconId).image, 0);
    }
}
