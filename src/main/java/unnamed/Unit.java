package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A creature of the town. It walks to destination while timer counts down and rests at 0 until a new
 * timer; on arrival reset() picks the next destination. A map entity (id, typeId, posX, posY), as the
 * selection target (MapData.target) is read both as a Unit and as a MapEntity.
 */
public class Unit extends MapEntity {
    public int index;
    public byte state;
    public byte progress;
    public boolean busy;
    public boolean[] alerts = new boolean[2];
    public int labelOffset = 20;
    public int originX;
    public int originY;
    public Point3 destination;
    public short tileId = -1;
    public int count;
    public boolean held;
    public boolean picked;
    public boolean selected;
    public long selectedAt;
    public boolean placed;
    public byte mode;
    public int timer;
    public int speed = 2;

    public Unit() {
    }

    public Unit(int index, byte typeId) {
        this.index = index;
        this.typeId = typeId;
        // Starts by walking for 100 updates.
        this.timer = 100;
    }

    public final void setPosition(int x, int y) {
        // The origin is the centre that reset() wanders around, so placing a unit also moves its
        // range.
        this.posX = this.originX = x;
        this.posY = this.originY = y;
    }

    /** First placement in the town. */
    public void layout() {
        // Both offsets are random multiples of 4 (<< 2). With marginLeft 1, x is 96 plus that
        // offset; y runs from 72 upward.
        setPosition((GameCanvas.marginLeft + 3) * 24 + (GameUtil.randomInt(GameCanvas.columnCount * 6) << 2),
                72 + (GameUtil.randomInt(24) << 2));
    }

    /** Picks the next destination. */
    public void reset() {
        // Picks a point in 4 px steps around the origin. With randomInt(n) in 0..n-1, x runs from
        // originX-48 to originX+44 and y from originY-24 to originY+20.
        this.destination = new Point3(this.originX - 48 + (GameUtil.randomInt(24) << 2), this.originY - 24 + (GameUtil.randomInt(12) << 2));
    }

    public void update() {
        // At rest, each update has about one chance in 60 of starting a new walk lasting 100 to
        // 199 updates.
        if (this.timer <= 0) {
            if (GameUtil.randomInt(60) == 0) {
                this.timer = 100 + GameUtil.randomInt(100);
            }
            return;
        }
        this.timer--;
        // With no destination yet, this update only picks one; movement starts on the next update.
        if (this.destination == null) {
            reset();
            return;
        }
        int dx = this.destination.x - this.posX;
        int dy = this.destination.y - this.posY;
        // Within speed of the target on both axes, the unit snaps to it, so it never overshoots
        // and swings back.
        if (GameUtil.absValue(dx) <= this.speed && GameUtil.absValue(dy) <= this.speed) {
            this.posX = this.destination.x;
            this.posY = this.destination.y;
            reset();
            return;
        }
        // Each axis moves at most speed pixels a frame.
        if (dx > this.speed) {
            dx = this.speed;
        } else if (dx < -this.speed) {
            dx = -this.speed;
        }
        // Both axes are clamped separately, so paths run diagonally first, then straight.
        if (dy > this.speed) {
            dy = this.speed;
        } else if (dy < -this.speed) {
            dy = -this.speed;
        }
        this.posX += dx;
        this.posY += dy;
    }

    /** The tiles of the current state (of state 0 when out of range). */
    final byte[] stateFrames(UnitType type) {
        // An out-of-range state falls back to entry 0; paint checks that frames is non-empty
        // before calling this.
        return type.frames[this.state >= 0 && this.state < type.frames.length ? this.state : 0];
    }

    /** The sheet tile drawn now: the first of the state's tiles. */
    protected int frameTile(UnitType type) {
        byte[] tiles = stateFrames(type);
        // An empty tile list draws tile 0.
        return tiles.length > 0 ? tiles[0] : 0;
    }

    public void paint(Graphics g) {
        UnitType type = Draw.getTemplate(this.typeId);
        // Without a sheet or tiles, the type's icon is drawn instead.
        if (type.sheet != -1 && type.frames.length > 0) {
            type.draw(g, frameTile(type), this.posX, this.posY, Graphics.HCENTER | Graphics.BOTTOM);
        } else {
            IconDrawer.draw(g, type.icon, this.posX, this.posY, Graphics.HCENTER | Graphics.BOTTOM);
        }
        if (this.selected) {
            g.setColor(0xFFFF00);
            // The box's bottom edge sits at the unit's foot, matching the bottom anchor.
            g.drawRect(this.posX - 12, this.posY - 24, 24, 24);
        }
        if (this.busy) {
            // progress bar of the unit's work, 0..100
            g.setColor(0);
            g.fillRect(this.posX - 10, this.posY - this.labelOffset - 3, 20, 3);
            g.setColor(0x00FF00);
            // progress 0..100 divided by 5 fills 0..20 px, the bar's width; 50 gives 10 px.
            g.fillRect(this.posX - 10, this.posY - this.labelOffset - 3, this.progress / 5, 3);
        }
    }
}
