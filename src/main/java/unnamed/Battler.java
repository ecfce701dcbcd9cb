package unnamed;

import java.util.Vector;

/**
 * A player on the map and in the duels: name, level, items, balances, hp/mp with their pending
 * deltas, and the pose and movement the screens draw. x, y is the map position; posX, posY the
 * drawn one that follows it (or targetX, targetY in a duel).
 */
public class Battler extends Actor {
    public String name = "";
    public byte level;
    public byte hpPercent;
    public int hp;
    public int mp;
    public int maxHp = 1;
    public int maxMp = 1;
    public short hpDelta;
    public short mpDelta;
    public int xp;
    public short energy;
    public short shield;
    public int shieldBlink;
    public int damage;
    public byte moveType;
    public boolean hasCombo;
    public boolean charging;
    public boolean engaged;
    public int moveState;
    public int action;
    public int frame;
    public int animDelay;
    public byte direction;
    public byte drawDirection;
    public int drawScale = 1;
    public int originX;
    public int originY;
    public int targetX;
    public int targetY;
    public short spriteId;
    public short eventPoints;
    /**
     * Index 0 is the gold that getMoney and setGold use.
     */
    public int[] currencies = new int[3];
    public Vector items = new Vector();
    public ChatBubble bubble;
    public int mapId;

    public Battler() {
        // Default body size, 16 wide and 40 high.
        this.width = 16;
        this.height = 40;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void addItem(ItemStack item) {
        this.items.addElement(item);
    }

    public final int getMoney() {
        return this.currencies[0];
    }

    public final void setGold(int amount) {
        this.currencies[0] = amount;
    }

    public final void setXp(int xp) {
        this.xp = xp;
    }

    public final void setPose(byte pose) {
        this.state = pose;
        this.frame = 0;
    }

    /** Back to the standing pose. */
    public final void resetPose() {
        setPose((byte) 0);
    }

    public final void setAction(int action) {
        this.action = action;
        this.frame = 0;
    }

    /** Runs at the given point: the duel moves posX, posY there. */
    public final void attack(int x, int y) {
        this.targetX = x;
        this.targetY = y;
        // Faces left when the target lies left of the drawn position, otherwise 0. A target
        // straight above or below gives 0.
        this.direction = (byte) (x < this.posX ? MapEntity.facingLeft : 0);
    }

    /** Faces the map point (screen coordinates plus camera) to aim at. */
    public final void aimAt(int screenX, int screenY) {
        // Screen x plus camera x gives the map x, which is compared with the drawn position.
        this.direction = (byte) (screenX + Camera.getInstance().x < this.posX ? MapEntity.facingLeft : 0);
    }

    /** Plays an animation attached to this battler (SpriteEffect layer 0). */
    public final void playEffect(int animationId) {
        SpriteEffect effect = new SpriteEffect();
        effect.spriteId = (short) animationId;
        // The effect is tied to this battler by id, not by reference.
        effect.owner = this.id;
        MapData.attachedEffects.addElement(effect);
    }

    /** Clears the pending deltas and the duel movement. */
    public final void reset() {
        this.hpDelta = this.mpDelta = 0;
        this.moveState = 0;
        this.action = this.frame = 0;
        this.charging = this.engaged = false;
        // The target is set to the drawn position, so the duel movement stops where it is.
        this.targetX = this.posX;
        this.targetY = this.posY;
    }
}
