/*
 * Runs the start-up logo screen as a singleton. show() clears pending messages and display state,
 * loads the logo image, then hands over to the base screen. Each update() advances a frame counter
 * that starts the loader on frame 0 and, from frame 22 on, applies the banner settings and
 * refreshes the UI flags. paint() draws the loader every time and adds the logo from frame 2.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Display2;
import main.GameMidlet;

public final class LogoScreen extends BaseScreen
{
    public int frame;
    
    public static Image logoImage;
    
    public static LogoScreen instance;
    
    public static boolean loaded;
    
    public LogoScreen() {
        // frame is set to 0 only here, so the shared instance keeps counting from its old value
        // when show() runs again.
        this.frame = 0;
    }
    
    public static LogoScreen getInstance() {
        if (LogoScreen.instance == null) {
            return LogoScreen.instance = new LogoScreen();
        }
        return LogoScreen.instance;
    }
    
    public final void show() {
        Display2.messages.removeAllElements();
        Display2.tick = 0;
        Display2.instance.reset();
        UiFlags.logoVisible = true;
        try {
            LogoScreen.logoImage = Image.createImage(Text.basePath() + "/on/logo.on");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        super.show();
    }
    
    public final void update() {
        if (this.frame > 21) {
            MapData.bannerX = GameMidlet.settings.bannerX;
            MapData.bannerY = GameMidlet.settings.bannerY;
            UiFlags.instance().refresh();
        }
        else if (this.frame == 0) {
            Display2.loader.start();
        }
        ++this.frame;
    }
    
    public final void paint(final Graphics g) {
        Display2.loader.paint(g);
        if (this.frame > 1) {
            g.drawImage(LogoScreen.logoImage, Display2.logoX, Display2.canvasHeight / 2, 3);
        }
    }
}
