package unnamed;

import main.Display2;
import main.GameMidlet;

/** The view's top-left corner on the map (x, y); it follows the local player, shifted by offset. */
public final class Camera {
    private static Camera instance;
    public static int zoom = 1;
    private static int offset;
    public int x;
    public int y;

    public static Camera getInstance() {
        if (instance == null) {
            instance = new Camera();
        }
        return instance;
    }

    public static void setOffset(int offset) {
        Camera.offset = offset;
    }

    public static void scrollBy(int dx) {
        offset += dx;
    }

    /**
     * The offset is static, so this also clears the offset shared by every caller.
     */
    public final void reset() {
        this.x = this.y = 0;
        offset = 0;
    }

    /** Centres the view on a map point, kept inside the map. */
    public final void moveTo(int px, int py) {
        // This is the largest top-left x that keeps the screen inside the map. It goes negative
        // when the map is narrower than the screen, and then the outer max pins x to 0.
        int maxX = MapData.mapColumns * MapData.tileSize * Layout.scale - Display2.screenWidth;
        int maxY = MapData.mapRows * MapData.tileSize * Layout.scale - Display2.screenHeight;
        this.x = Math.max(0, Math.min(maxX, px - Display2.screenWidth / 2));
        this.y = Math.max(0, Math.min(maxY, py - Display2.screenHeight / 2));
    }

    /** Eases halfway to the local player each frame. */
    public final void follow() {
        int oldX = this.x;
        int oldY = this.y;
        moveTo(GameMidlet.player.posX + offset, GameMidlet.player.posY);
        // Integer halving means a gap of 5 pixels moves 2, and a gap of 1 moves 0, so the view can
        // rest one pixel short.
        this.x = oldX + (this.x - oldX) / 2;
        this.y = oldY + (this.y - oldY) / 2;
    }
}
