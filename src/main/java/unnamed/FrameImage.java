/*
 * Wraps an image whose frames are stacked top to bottom, each frameWidth by frameHeight, and draws
 * one cell of it with Graphics.drawRegion. drawFrame, drawColumn and drawColumnAt skip any index
 * outside frameCount, while drawRow draws whatever row it is given.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameImage {
    public int frameWidth;
    public int frameHeight;
    public int frameCount;
    public Image image;

    public FrameImage(Image img, int fw, int fh) {
        this.image = img;
        this.frameWidth = fw;
        this.frameHeight = fh;
        // Integer division drops a partial bottom strip: a 100-pixel-high image with 32-pixel
        // frames gives 3 frames.
        this.frameCount = img.getHeight() / fh;
    }

    public static FrameImage load(String path, int fw, int fh) {
        Image img = Music.loadImage(path);
        return new FrameImage(img, fw, fh);
    }

    public final void drawFrame(int idx, int x, int y, int transform, int anchor, Graphics g) {
        if (idx >= 0 && idx < this.frameCount) {
            g.drawRegion(this.image, 0, idx * this.frameHeight, this.frameWidth, this.frameHeight, transform, x, y, anchor);
        }
    }

    /**
     * The anchor is fixed at 0, and frameDir is passed as the drawRegion transform.
     */
    public final void drawRow(int row, int x, int y, int frameDir, Graphics g) {
        g.drawRegion(this.image, 0, row * this.frameHeight, this.frameWidth, this.frameHeight, frameDir, x, y, 0);
    }

    public final void drawColumn(int col, int row, int x, int y, Graphics g) {
        if (col >= 0 && col < this.frameCount) {
            g.drawRegion(this.image, col * this.frameWidth, row * this.frameHeight, this.frameWidth, this.frameHeight,
                    0, x, y, 0);
        }
    }

    public final void drawColumnAt(int col, int row, int x, int y, int anchor, Graphics g) {
        if (col >= 0 && col < this.frameCount) {
            g.drawRegion(this.image, col * this.frameWidth, row * this.frameHeight, this.frameWidth, this.frameHeight,
                    0, x, y, anchor);
        }
    }
}
