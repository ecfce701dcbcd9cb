/*
 * Map object of type 8 that shows a text label over a marker image, with a pointer and the label
 * bobbing through an 8-step frame cycle. tick advances the frame. paint draws only when option 1
 * isn't 1, no popup is open, and the scaled position lies inside the camera view.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Display2;

public final class LabelSprite extends MapObject {
    private String label;
    private byte frame;

    public LabelSprite(String label, int posX, int posY) {
        this.typeId = 8;
        this.posX = posX;
        this.posY = posY;
        this.label = label;
        // Starting at a random frame keeps labels from bobbing in step.
        this.frame = (byte) GameUtil.randomInt(8);
    }

    public final void tick() {
        ++this.frame;
        if (this.frame >= 8) {
            this.frame = 0;
        }
    }

    public final void paint(Graphics gfx) {
        if (Settings.getInstance().options[1] != 1 && Display2.popup == null) {
            // The bottom bound has 10 extra pixels, so a label just below the screen edge still
            // draws.
            if (this.posX * Entity.scale >= Camera.getInstance().x && this.posX * Entity.scale <= Camera.getInstance().x + Display2.screenWidth
                    && this.posY * Entity.scale >= Camera.getInstance().y && this.posY * Entity.scale <= Camera.getInstance().y + Display2.screenHeight + 10
                    && Display2.currentScreen != GameState.getCurrent()) {
                gfx.drawImage(MapData.markerImage, this.posX * Entity.scale, this.posY * Entity.scale, 3);
                if (MenuScreen.getInstance().pointerSprite != null) {
                    (MenuScreen.getInstance().pointerSprite).drawFrame(0, this.posX * Entity.scale, (this.posY - 10 + this.frame / 2) * Entity.scale, 0, 33, gfx);
                }

                Display2.font.drawString(gfx, this.label, this.posX * Entity.scale, (this.posY - 32 + this.frame / 2) * Entity.scale, 2);
            }
        }
    }
}
