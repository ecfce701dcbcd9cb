/*
 * Map entity of type 6 that plays a catalog animation once, then removes itself from the MapData
 * effect list that matches its layer. tick advances the frame and removes the effect when the
 * animation ends or can't be found. paint draws it, and on layer 0 it follows the battler whose id
 * is owner, removing itself once that battler is gone.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Display2;

public final class SpriteEffect extends MapEntity {
    public short spriteId;
    public short offsetX;
    public short offsetY = 0;
    public int owner;
    public byte layer;
    private byte frame;

    public SpriteEffect() {
        this.offsetX = 0;
        this.typeId = 6;
        this.frame = 0;
    }

    public final void tick() {
        Animation sprite;
        if ((sprite = Catalog.getAnimation(this.spriteId)) != null) {
            ++this.frame;
            // With a 5-frame animation, frames 0 to 4 play and the tick that reaches 5 removes the
            // effect.
            if (this.frame < sprite.frames.length) {
                return;
            }
        }

        this.removeFromLayer();
    }

    public final void paint(Graphics gfx) {
        // Draws when displayMode is 0 or less, or when the shown screen isn't the current game
        // state.
        if (Display2.displayMode <= 0 || Display2.currentScreen != GameState.getCurrent()) {
            Animation sprite;
            if ((sprite = Catalog.getAnimation(this.spriteId)) != null) {
                if (this.layer == 0) {
                    Entity owner;
                    if ((owner = MapData.findBattler(this.owner)) == null) {
                        this.removeFromLayer();
                        return;
                    }

                    this.posX = owner.posX + this.offsetX;
                    this.posY = owner.posY + this.offsetY;
                }

                sprite.draw(gfx, this.posX, this.posY, this.frame);
            }

        }
    }

    private void removeFromLayer() {
        switch (this.layer) {
            case 0:
                MapData.attachedEffects.removeElement(this);
                break;
            case 1:
                MapData.worldEffects.removeElement(this);
                break;
            case 2:
                MapData.backEffects.removeElement(this);
                break;
            case 3:
                MapData.frontEffects.removeElement(this);
        }

    }
}
