/*
 * Moves a creature in one of two ways. Without a position it uses Unit's movement toward a
 * destination, picked near its leader or at random around itself. With a position it walks the
 * cell grid in 24-pixel steps spread over several frames. Each update also advances the animation
 * frame of the current state and stores the chosen tile for frameTile.
 */
package unnamed;

/**
 * An animated creature: Monster follows a leader or wanders, MonsterSprite walks the cell grid from
 * position by moveX/moveY steps.
 */
public class Creature extends Unit {
    public int leaderId;
    public int targetId;
    public Point3 position;
    public int baseX;
    public int baseY;
    public int spawnX;
    public int spawnY;
    public int moveX;
    public int moveY;
    /**
     * Pixels per frame in a grid step. A step lasts 24 / moveSpeed frames, so this must not be
     * zero when a step begins.
     */
    public int moveSpeed = 2;
    public int col;
    public int row;
    public int blurLimit;
    public int facing;
    public int difficulty = 1;
    public int frameIndex;
    /**
     * Added to baseY to get posY, so the drawn position can sit lower or higher than the grid
     * cell.
     */
    public byte offset;
    public byte tile;
    /**
     * Frames left in the current grid step; 0 means the walker is at rest.
     */
    private int steps;

    public Creature(int index, byte typeId) {
        super(index, typeId);
    }

    /** The tile the last update chose. */
    protected int frameTile(UnitType type) {
        return this.tile;
    }

    /** Next spot around the current one, on the 4-pixel grid. */
    public void chooseDestination() {
        // x moves in 4-pixel steps from posX - 48 and y from posY - 24. For example, randomInt(24)
        // returning 12 adds 48, which leaves x at posX.
        this.destination = new Point3(this.posX - 48 + (GameUtil.randomInt(24) << 2), this.posY - 24 + (GameUtil.randomInt(12) << 2));
        clamp(this.destination);
    }

    /** Keeps a point inside the town's walking area. */
    static void clamp(Point3 p) {
        // x is kept between one cell inside the left margin and one cell inside the right margin,
        // with 24-pixel cells. y is kept between 48 and the last row, e.g. 19 * 24 = 456 for 20
        // rows.
        p.x = Math.max((GameCanvas.marginLeft + 1) * 24, Math.min((MapData.mapWidth - GameCanvas.marginRight - 1) * 24, p.x));
        p.y = Math.max(48, Math.min((MapData.mapRows - 1) * 24, p.y));
    }

    public void resetState() {
        this.state = 0;
        this.frameIndex = 0;
        // Clearing steps as well cancels any grid step in progress along with the animation.
        this.moveX = this.moveY = this.steps = 0;
    }

    public boolean tryMove(int dx, int dy) {
        return true;
    }

    /** A follower heads near its leader, others wander. */
    public void reset() {
        // Only a Monster whose leaderId differs from its own id looks for a leader. If no unit
        // with that id is found, it falls through and wanders.
        for (int i = 0; this.leaderId != this.id && this instanceof Monster && i < GameCanvas.units.size(); i++) {
            Unit leader = (Unit) GameCanvas.units.elementAt(i);
            if (leader.id == this.leaderId) {
                ((Monster) this).relocate(new Point3(leader.posX, leader.posY));
                clamp(this.destination);
                return;
            }
        }
        chooseDestination();
    }

    public void update() {
        UnitType type = Draw.getTemplate(this.typeId);
        if (type.frames.length > 0) {
            byte[] frames = stateFrames(type);
            // The frame index wraps to 0 past the end of the state's frame list. The tile is only
            // taken when that list is not empty.
            if (++this.frameIndex >= frames.length) {
                this.frameIndex = 0;
            }
            if (frames.length > 0) {
                this.tile = frames[this.frameIndex];
            }
        }
        if (this.position == null) {
            super.update();
            // Facing 1 means the destination lies to the left of the creature.
            this.facing = this.destination != null && this.destination.x < this.posX ? 1 : 0;
            return;
        }
        // grid walker: one cell (24 pixels) per move, then rest
        if (this.steps == 0 && GameUtil.randomInt(20) == 0) {
            int dir = GameUtil.randomInt(4);
            int[] stepX = {24, -24, 0, 0};
            int[] stepY = {0, 0, 24, -24};
            if (!tryMove(stepX[dir], stepY[dir])) {
                // With the default moveSpeed 2 a step lasts 12 frames, and baseX changes by moveX
                // on each one.
                this.steps = 24 / this.moveSpeed;
                this.frameIndex = 0;
                this.facing = this.moveX < 0 ? 1 : 0;
            }
        }
        if (this.steps > 0) {
            this.baseX += this.moveX;
            this.baseY += this.moveY;
            // On the last frame of a step the movement is cleared and the state returns to 0.
            if (--this.steps == 0) {
                this.moveX = this.moveY = 0;
                this.state = 0;
            }
        }
        // position and posX mirror the base point exactly; only posY adds offset.
        this.position.x = this.baseX;
        this.position.y = this.baseY;
        this.posX = this.baseX;
        this.posY = this.baseY + this.offset;
    }
}
