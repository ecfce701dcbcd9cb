package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu item that displays a single image.
 */
final class ImageItem extends MenuItem {

    ImageItem(String imagePath) {
        super(imagePath, 2);
    }

    public final void draw(Graphics g, int screenWidth, int screenHeight) {
        g.drawImage(GameCanvas.bannerImage, screenWidth, screenHeight, 3);
    }
}
