/*
 * A map item that eases toward a target point while hopping, then rests, floats upward out of view
 * or drops back to the ground, depending on its state. update moves it through these states: 0 and
 * 1 travel to the target, 3 rises and leaves the map, 4 falls back, and state 2 has no case, so
 * the item stays still. draw paints a shadow and the item, then advances the bob phase, so the
 * bobbing follows the paint rate rather than update.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DroppedItem extends MapEntity {

    public short itemId;
    short hopOffset;

    public int targetX;
    public int targetY;

    public int count;
    byte velocity;

    private byte bobSign;
    private byte bobPhase;
    private byte bobSpeed = 1;

    public byte mode;
    byte state;


    public DroppedItem() {
        width = 5;
    }

    /**
     * Height comes from the catalog entry of the item's type, and a random start phase gives each
     * item its own bob offset.
     */
    public DroppedItem(byte mode, short itemId, int count) {
        this.count = count;
        width = 5;
        this.mode = mode;
        this.itemId = itemId;
        bobSign = 0;
        CatalogEntry entry = Catalog.getEntry(this.itemId);
        height = Catalog.entries[entry.typeId].frame;
        bobPhase = (byte) GameUtil.randomInt(10);
    }

    public final void update() {
        switch (this.state) {
            case 0:
            case 1:
                // ease towards the target while hopping
                this.posX += (short) (this.targetX - this.posX >> 2);
                this.posY += (short) (this.targetY - this.posY >> 2);
                // The velocity is added and decremented only while it is at least -6; at -7 both
                // stop, so hopOffset freezes. Starting from velocity 3, the offset runs 3, 5, 6,
                // 6, 5, 3, 0, -4, -9, -15.
                if (this.velocity >= -6) {
                    this.hopOffset += this.velocity;
                    this.velocity--;
                }

                // Travel goes on while both axes are still 4 or more pixels off, or while the item
                // is more than 1 pixel up. The quarter-step easing shrinks a 40-pixel gap to 30,
                // 23 and then 18.
                if (GameUtil.absValue(this.posX - this.targetX) >= 4 && GameUtil.absValue(this.posY - this.targetY) >= 4 || this.hopOffset > 1) {
                    break;
                }

                this.posX = (short) this.targetX;
                this.posY = (short) this.targetY;
                this.hopOffset = 0;
                this.velocity = 0;
                // An item in state 1 leaves the map as soon as it arrives.
                if (this.state == 1) {
                    MapData.removeSprite(this);
                }

                this.state = 2;
                return;
            case 3:
                // Rising 3 per tick from 0, the item is removed on the 17th tick, when the offset
                // reaches 51.
                this.hopOffset += 3;
                if (this.hopOffset > 50) {
                    MapData.removeSprite(this);
                    return;
                }
                break;
            case 4:
                // The item falls with growing speed until the offset is zero or below, then lands
                // and rests in state 2.
                if (this.hopOffset > 0) {
                    this.hopOffset -= this.velocity;
                    this.velocity++;
                    return;
                }

                this.hopOffset = 0;
                this.state = 2;
                break;
            default:
                break;
        }
    }

    public final void draw(Graphics g) {
        // Anchor 33 is Graphics.BOTTOM | HCENTER, and the shadow is drawn first so the item covers
        // it.
        g.drawImage(MapData.shadow, this.posX, this.posY + 1, 33);

        if (this.mode == 0) {
            // Integer division: the bob phase swings between -10 and 10; -9 to 9 moves the sprite
            // by nothing, -10 and 10 by one pixel.
            Catalog.getEntry(this.itemId).draw(g, this.posX, this.posY + this.bobPhase / 10 - this.hopOffset, 33);
        } else {
            // Non-zero modes recompute the height from the icon on every frame.
            this.height = (short) (Catalog.getEntry(this.itemId).iconHeight + 10);
            Catalog.drawSprite(g, this.itemId, this.posX, this.posY + this.bobPhase / 10 - this.hopOffset, 33);
        }


        // bobSpeed reverses once the phase reaches magnitude 10.
        this.bobPhase += this.bobSpeed;
        if (GameUtil.absValue(this.bobPhase) >= 10) {
            this.bobSpeed = (byte) -this.bobSpeed;
        }

    }

}
