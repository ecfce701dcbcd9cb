/*
 * Map marker placed by tile and drawn according to type. paint multiplies tile coordinates by
 * Entity.tileSize and picks an image, sheet frame or icon by type; some types draw only while a
 * related global is set. The two layer types look up tile definitions and units in GameCanvas to
 * choose between a base icon and an active icon.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Display2;
import main.GameMidlet;

public class MapObject extends Entity {

    /**
     * Both constructors set kind to 1, and this one leaves type at 0.
     */
    public MapObject() {
        this.kind = 1;
    }

    public MapObject(int type, int tileX, int tileY, int size) {
        this.kind = 1;
        this.type = type;
        this.tileX = tileX;
        this.tileY = tileY;
        this.size = (short) size;
    }

    public void paint(Graphics g) {
        int screenX, screenY;
        // Objects with a negative type are skipped when outside the visible area.
        if (this.type < 0)
            if (this.tileX * Entity.tileSize + this.size / 2 < Camera.getInstance().x
                    || this.tileX * Entity.tileSize - this.size / 2 > Camera.getInstance().x + Display2.screenWidth) return;
        screenX = this.tileX * Entity.tileSize;
        screenY = this.tileY * Entity.tileSize;
        // Types with no case here, including every positive type, draw nothing. Only the
        // horizontal extent was tested above, so objects above or below the screen still draw.
        switch (this.type) {
            case -10:
            case -3:
                g.drawImage(GameCanvas.markerImage, screenX, screenY,
                         Graphics.RIGHT | Graphics.BOTTOM);
                break;
            case -9:
                // Drawn only while a cursor exists; the icon's bottom sits at screenY plus
                // cursor.offset, less 10.
                if (Display2.cursor != null) {
                    g.drawImage(MapData.markImage, screenX, screenY,
                             Graphics.HCENTER | Graphics.VCENTER);
                    Catalog.drawIcon(g, 900, screenX,
                             screenY + Display2.cursor.offset - 10, Graphics.HCENTER | Graphics.BOTTOM);
                }
                break;
            case -8:
                MapObject.drawLayer(g, screenX, screenY, GameCanvas.lowerLayer);
                break;
            case -7:
                MapObject.drawLayer(g, screenX, screenY, GameCanvas.upperLayer);
                break;
            case -6:
                GameCanvas.boardSheet.drawFrame(0, screenX, screenY, 0, Graphics.HCENTER | Graphics.VCENTER, g);
                // Frame 1 is laid over frame 0 while a board id is active, and -5 does the same
                // with post frame 2.
                if (BoardState.activeId != -1) GameCanvas.boardSheet.drawFrame(1, screenX, screenY, 0, Graphics.HCENTER | Graphics.VCENTER, g);
                break;
            case -5:
                GameCanvas.postSheet.drawFrame(0, screenX, screenY, 0, Graphics.HCENTER | Graphics.VCENTER, g);
                if (PostState.activeId != -1) GameCanvas.postSheet.drawFrame(2, screenX, screenY, 0, Graphics.HCENTER | Graphics.VCENTER, g);
                break;
            case -2:
                if (GameCanvas.flagId != -1) {
                    // Passes transform 2 when the player faces MapEntity.mirrorDirection, and 0
                    // otherwise.
                    GameCanvas.flagSheet.drawFrame(GameCanvas.flagFrame, screenX, screenY, GameMidlet.player.direction == MapEntity.mirrorDirection ? 2 : 0, Graphics.HCENTER | Graphics.VCENTER, g);
                }
                break;
            case 0:
                Catalog.drawIcon(g, 243, screenX, screenY, Graphics.HCENTER | Graphics.BOTTOM);
                break;
        }

    }

    /**
     * Draws the base icon for each point whose scaled tile position equals (x, y), unless its id
     * is -1. If any unit with that tileId still has a positive count, the active icon goes on top
     * and the method returns, leaving later points unchecked.
     */
    private static void drawLayer(Graphics g, int x, int y, Vector vector) {
        for (int i = 0; i < vector.size(); i++) {
            Point3 point = (Point3) vector.elementAt(i);
            if (point.x * Entity.tileSize == x && point.y * Entity.tileSize == y) {
                TileInfo tileDefinition = DataStore.getTile(point.z);
                if (tileDefinition.iconId != -1) Catalog.drawIcon(g, tileDefinition.iconId, x, y, Graphics.HCENTER | Graphics.VCENTER);
                for (int j = 0; j < GameCanvas.units.size(); j++) {
                    Unit unit = (Unit) GameCanvas.units.elementAt(j);
                    if (unit.tileId == point.z && unit.count > 0) {
                        Catalog.drawIcon(g, tileDefinition.activeIconId, x, y, Graphics.HCENTER | Graphics.VCENTER);
                        return;
                    }
                }
            }
        }
    }

    public int type;
    public short size;
}
