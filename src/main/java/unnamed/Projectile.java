/*
 * A Unit that is placed randomly, wanders, and can be carried to a shared target point. All
 * instances share the static position, stage and instanceCount. When a held unit comes within 18
 * pixels of position, it is released and a pickup is reported with the stage and the unit's id. A
 * stage of -1 prevents any unit from being held.
 */
package unnamed;

public final class Projectile extends Unit {
    public static Point3 position;
    public static int instanceCount = 0;
    public static short stage = -1;

    public Projectile() {}

    public Projectile(final int n, final byte b) {
        super(n, b);
        ++Projectile.instanceCount;
    }

    public final void layout() {
        final int leftWidth = GameCanvas.marginLeft;
        // x starts at (marginLeft+3)*24 and y at 48, and each gets a random multiple of 4 added.
        this.setPosition((leftWidth + 3) * 24 + (GameUtil.randomInt((MapData.mapColumns - GameCanvas.marginRight - leftWidth - 5) * 6) << 2), 48 + (GameUtil.randomInt(30) << 2));
    }

    public final void updateHold() {
        if (Projectile.stage == -1) {
            this.held = false;
            return;
        }
        // A unit already picked becomes held, but only while a stage is set.
        if (this.picked && !this.held) {
            this.held = true;
        }
    }

    public final void reset() {
        this.destination = new Point3();
        this.placeAtStart();
    }

    public final void placeAtStart() {
        if (this.held) {
            this.mode = 2;
            // This assigns the shared Point3 itself, not a copy, so later changes to position move
            // every held unit's destination.
            this.destination = Projectile.position;
        }
        else {
            // An unheld unit gets a random destination from (288, 24), stepped in multiples of 4.
            this.destination = new Point3(288 + (GameUtil.randomInt(126) << 2), 24 + (GameUtil.randomInt(36) << 2));
        }
    }

    public final void update() {
        // When randomBit returns 0, an unheld unit resets its timer to 200.
        if (!this.held && GameUtil.randomBit() == 0) {
            this.timer = 200;
        }
        if (this.held && GameUtil.distance(Projectile.position.x, Projectile.position.y, this.posX, this.posY) < 18) {
            this.held = false;
            this.picked = false;
            this.timer = 200;
            GameCanvas.resetPickup();
            GameCanvas.sendPickup(Projectile.stage, this.id);
        }
        super.update();
    }
}
