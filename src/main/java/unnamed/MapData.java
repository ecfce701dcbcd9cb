/*
 * Holds the loaded map in static fields: row-major tiles with mapColumns per row, the entity list
 * and the effect layers. findBattler searches the entities, and reset clears every layer together
 * with Session's ropes and selected player. tileIndex converts screen points through the camera
 * and Layout.scale, while isWalkable converts unscaled pixel positions into tile coordinates for
 * isBlocked.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

/** The loaded map: its tiles, its entities and effect layers, and the small images they share. */
public final class MapData {
    public static final int tileSize = 24;
    public static int mapColumns = 10;
    public static int mapRows = 10;
    public static int mapWidth = 10;
    /**
     * The default 100 tiles cover the 10 x 10 map; tile (col, row) sits at row * mapColumns + col.
     */
    public static byte[] tiles = new byte[100];
    public static Vector entities = new Vector();
    public static Vector attachedEffects = new Vector();
    public static Vector worldEffects = new Vector();
    public static Vector backEffects = new Vector();
    public static Vector frontEffects = new Vector();
    public static Vector effects = new Vector();
    /**
     * These small filled ellipse images are created when the class loads.
     */
    public static Image shadow = blank(10, 4, 0x404040);
    public static Image markImage = blank(12, 12, 0xffcc00);
    public static Image markerImage = blank(8, 8, 0xff3333);
    public static Object target;
    public static int screen;
    public static int bannerX;
    public static int bannerY;
    public static int paletteIndex;
    public static final int moveDone = 100;

    private static Image blank(int w, int h, int color) {
        Image image = Image.createImage(w, h);
        Graphics g = image.getGraphics();
        g.setColor(color);
        // A full 360-degree arc fills the ellipse inside w x h, leaving the corners in the mutable
        // image's initial white.
        g.fillArc(0, 0, w, h, 0, 360);
        return image;
    }

    /** The map's battler with this id (the local player included), or null. */
    public static Battler findBattler(int id) {
        // The local player is checked before the entity list.
        if (GameMidlet.player.id == id) {
            return GameMidlet.player;
        }
        for (int i = 0; i < entities.size(); ++i) {
            Object o = entities.elementAt(i);
            // The instanceof test skips non-battler entities; the first battler with a matching id
            // wins.
            if (o instanceof Battler && ((Battler) o).id == id) {
                return (Battler) o;
            }
        }
        return null;
    }

    /** Readies another player for a duel: standing, nothing pending. */
    public static void prepare(Battler battler) {
        battler.resetPose();
        battler.reset();
    }

    public static void removeSprite(DroppedItem sprite) {
        entities.removeElement(sprite);
    }

    /** Empties the map. */
    public static void reset() {
        entities.removeAllElements();
        attachedEffects.removeAllElements();
        worldEffects.removeAllElements();
        backEffects.removeAllElements();
        frontEffects.removeAllElements();
        effects.removeAllElements();
        // Ropes and the selected player are cleared as well, so nothing keeps pointing at removed
        // entities.
        Session.ropes.removeAllElements();
        Session.selectedPlayer = null;
    }

    /** Index of the tile under a screen point. */
    public static int tileIndex(int screenX, int screenY) {
        // At scale 2 a tile is 48 screen pixels; screenX 100 with camera x 50 gives column 150 /
        // 48 = 3.
        int col = (screenX + Camera.getInstance().x) / (tileSize * Layout.scale);
        int row = (screenY + Camera.getInstance().y) / (tileSize * Layout.scale);
        // The index is clamped to the range 0 to tiles.length - 2, which is 0 to 98 for 100 tiles.
        return Math.max(0, Math.min(tiles.length - 2, row * mapColumns + col));
    }

    /** Water (13, 16, 100) and points off the map block a walk; tile coordinates. */
    public static boolean isBlocked(int col, int row) {
        // The bounds tests come first, so an off-map point returns true before the tile array is
        // indexed.
        return col < 0 || row < 0 || col >= mapColumns || row >= mapRows || isWater(tiles[row * mapColumns + col]);
    }

    public static boolean isWater(int tile) {
        return tile == 13 || tile == 16 || tile == 100;
    }

    public static boolean isWalkable(int x, int y) {
        // Pixel positions are divided by the unscaled tileSize; for example, (50, 30) becomes tile
        // (2, 1).
        return !isBlocked(x / tileSize, y / tileSize);
    }

    /** A short vibration marking an event. */
    public static void signal(int millis) {
        // The vibration runs through the MIDP Display of the midlet.
        Display.getDisplay(GameMidlet.instance).vibrate(millis);
    }
}
