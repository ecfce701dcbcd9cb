package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Battler;
import unnamed.GameUtil;
import unnamed.LogoScreen;
import unnamed.Settings;
import unnamed.SplashCanvas;
import unnamed.TownState;

/**
 * The MIDlet the host starts: the canvas, the saved settings and records, the logo and the frame
 * loop.
 */
public final class GameMidlet extends MIDlet {
    public static GameMidlet instance;
    /**
     * The local player's record, from the login on; the map's join (54) and the board battle's
     * replace it, the gem duel's join fills it in.
     */
    public static Battler player = new Battler();
    /** The player's town record. */
    public static TownState game = new TownState();
    public static Settings settings = Settings.getInstance();
    public static byte clientVersion;
    public static String clientTag;
    public static String recordName = "b";
    public static String savedRecord;
    public static int screenId;

    protected void startApp() {
        // The host calls startApp again after a pause. Only the first call builds the game.
        if (instance != null) {
            return;
        }
        instance = this;
        // The constructor sets Display2.instance, which the next line shows.
        new Display2();
        Display.getDisplay(this).setCurrent(Display2.instance);
        SplashCanvas.loadResources();
        GameUtil.initTrigTables();
        GameUtil.initFlags();
        LogoScreen.getInstance().show();
        // The frame loop starts last, once the resources and the logo screen are ready.
        Display2.instance.start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // The loop stops after the frame that is running.
        Display2.running = false;
    }

    public void openUrl(String url) {
        try {
            platformRequest(url);
        } catch (Exception e) {
            // When the platform cannot open the link, it is shown as text instead.
            Display2.showMessage(url);
        }
    }

    /** A titled text over the game; dismissing it returns to the canvas. */
    public static void showText(String title, String text) {
        javax.microedition.lcdui.Alert alert = new javax.microedition.lcdui.Alert(title, text, null, null);
        alert.setTimeout(javax.microedition.lcdui.Alert.FOREVER);
        Display.getDisplay(instance).setCurrent(alert, Display2.instance);
    }
}
