/*
 * Simulates a rope of 7 or more points held by a Battler: point 0 sits at one of two hand anchors
 * and the last point is its free end. attach must run first, because update returns while owner is
 * null. Each update applies gravity and two passes of distance limits, plays the throw animation
 * by toggling the owner's state between 2 and 13, shrinks spacing while swinging, drifts the free
 * end between random targets, and finally mirrors points into drawPoints by the owner's facing.
 * setSide moves point 0 between anchors and sets the owner's state to match.
 */
package unnamed;

import main.Display2;
import main.GameMidlet;

public final class RopeSimulation {
    /**
     * Set to 10 in the static block; the constructor and relax reset spacing to it.
     */
    private static int baseSpacing;
    private int facing;
    public byte segmentCount;
    public Battler owner;
    /**
     * points are simulated without mirroring; drawPoints are the copies flipped by facing and used
     * for drawing.
     */
    Point3[] points;
    Point3[] drawPoints;
    private Point3[] anchors;
    /**
     * Counts relax calls; the physics in update is skipped while it is 0.
     */
    private int throwCount;
    int spacing;
    private int velocityY;
    /**
     * 0 while the rope is settling. It becomes 1 once a full pass moves no point. In phase 1 the
     * forward pass skips the last point unless the rope is grabbed.
     */
    int phase;
    int throwTimer;
    private int handCycle;
    int tension;
    private int waitTimer;
    boolean swinging;
    boolean grabbed;
    boolean pendingAttach;
    private boolean settled;
    Point3[] hands;
    /**
     * z of -1 means the drift origin has not been captured; -2 is set once the grabbed rope has
     * settled.
     */
    private Point3 home;
    private Point3 target;
    private Point3 current;
    public static int[] color = {12577266, 10341591};
    private int shakeTimer;
    private int shakeDelay;
    int frameCounter;
    int pendingState;
    boolean hanging;
    boolean released;

    public RopeSimulation() {
        this.facing = 1;
        this.segmentCount = 9;
        this.throwCount = 0;
        this.spacing = RopeSimulation.baseSpacing;
        this.velocityY = -8;
        this.phase = 0;
        this.throwTimer = -1;
        this.handCycle = 25;
        this.tension = -1;
        this.swinging = false;
        this.grabbed = false;
        this.pendingAttach = false;
        this.settled = false;
        this.shakeTimer = 0;
        this.shakeDelay = 0;
        this.frameCounter = 0;
        // Replaces the 9 set above; the point arrays are sized from this value.
        this.segmentCount = (byte)(7 + GameUtil.randomInt(4));
        this.hands = new Point3[2];
        for (int i = 0; i < 2; ++i) {
            // An x of -10 marks a hand not yet placed. update then moves it to the second-to-last
            // draw point.
            this.hands[i] = new Point3(-10, 0, i * 15);
        }
        this.anchors = new Point3[2];
        this.anchors[0] = new Point3();
        this.anchors[1] = new Point3();
        this.points = new Point3[this.segmentCount];
        this.drawPoints = new Point3[this.segmentCount];
        for (int j = 0; j < this.segmentCount; ++j) {
            this.points[j] = new Point3();
            this.drawPoints[j] = new Point3();
        }
        this.home = new Point3(0, 0, -1);
        this.target = new Point3(0, 0, -1);
        this.current = new Point3();
    }

    public final void reset() {
        this.throwCount = 0;
        this.phase = 0;
        this.velocityY = -(10 + GameUtil.randomInt(4));
        this.throwTimer = -1;
        // The chained assignment sets all three flags to false.
        this.swinging = (this.grabbed = (this.settled = false));
    }

    public final void attach(final Battler owner) {
        this.owner = owner;
        this.facing = ((owner.direction == 0) ? 1 : -1);
        this.reset();
        this.throwTimer = 0;
        this.tension = 0;
        // Entry 70 of the owner's sprite is used, following linkId when it is 0 or more. The
        // result is cast to CompositeEntry, so any other type throws here.
        CatalogEntry entry = Catalog.getEntry(owner.spriteId, 70);
        if (entry.linkId >= 0) {
            entry = Catalog.getEntry(entry.linkId);
        }
        final CompositeEntry composite = (CompositeEntry)entry;
        final FrameData leftFrame = Catalog.frames[composite.frameIds[3]];
        final FrameData rightFrame = Catalog.frames[composite.frameIds[14]];
        final int baseX = owner.x;
        final int baseY = owner.y + owner.height;
        // the two hand positions of the owner's sprite serve as rope anchors
        this.anchors[0].x = baseX + composite.offsetX[3] * Layout.scale + leftFrame.offsetX * Layout.scale;
        // The lift of 5*(scale-1) is 0 at scale 1 and 5 at scale 2.
        this.anchors[0].y = baseY + composite.offsetY[3] * Layout.scale - 5 * (Layout.scale - 1);
        this.anchors[1].x = baseX + composite.offsetX[14] * Layout.scale + rightFrame.offsetX * Layout.scale;
        this.anchors[1].y = baseY + composite.offsetY[14] * Layout.scale - 5 * (Layout.scale - 1);
        this.home.z = -1;
        // A rope on the local player also switches the session to mode 13.
        if (owner.id == GameMidlet.player.id) {
            Session.getInstance().setMode((byte)13);
        }
    }

    public final void relax() {
        ++this.throwCount;
        // All points are collapsed onto anchor 1, so the rope is pulled out again from the hand.
        this.spacing = RopeSimulation.baseSpacing;
        for (int i = 0; i < this.segmentCount; ++i) {
            this.points[i].x = this.anchors[1].x;
            this.points[i].y = this.anchors[1].y;
        }
    }

    public final void setSide(final int n) {
        // n must be 0 or 1, the only anchor indexes. Side 1 gives owner state 13, and any other
        // side gives state 2.
        this.points[0].x = this.anchors[n].x;
        this.points[0].y = this.anchors[n].y;
        if (n == 1) {
            this.owner.state = 13;
        }
        else {
            this.owner.state = 2;
        }
    }

    public final void update() {
        if (this.owner == null) {
            return;
        }
        ++this.frameCounter;
        // frameCounter cycles through 0 to 5.
        if (this.frameCounter >= 6) {
            this.frameCounter = 0;
        }
        if (this.throwCount != 0) {
            if (this.phase == 1) {
                // Gravity pulls points 1 through segmentCount-3 down 6 pixels per update; point 0
                // and the last two points are not moved.
                for (int i = 1; i < this.segmentCount - 2; ++i) {
                    this.points[i].y += 6;
                }
                if (this.settled && this.tension > 0) {
                    ++this.shakeTimer;
                    // After the increment, shakeTimer 1 moves points 1 onward left by 6, and
                    // values 5, 6 and 7 move them right by 6 each. Beyond 14, shakeDelay counts
                    // down and then restarts the cycle with a new random delay.
                    if (this.shakeTimer < 2) {
                        for (int j = 1; j < this.segmentCount; ++j) {
                            this.points[j].x -= 6;
                        }
                    }
                    else if (this.shakeTimer > 4 && this.shakeTimer < 8) {
                        for (int k = 1; k < this.segmentCount; ++k) {
                            this.points[k].x += 6;
                        }
                    }
                    else if (this.shakeTimer > 14) {
                        --this.shakeDelay;
                        if (this.shakeDelay < 0) {
                            this.shakeTimer = 0;
                            this.shakeDelay = GameUtil.randomInt(20);
                        }
                    }
                }
                else {
                    this.shakeDelay = GameUtil.randomInt(20);
                }
                // On the first phase-1 update, spacing narrows from the base 10 to 7.
                if (this.spacing == RopeSimulation.baseSpacing) {
                    this.spacing = 7;
                }
            }
            int moved = 0;
            int last = this.segmentCount - 1;
            int step = 1;
            if (this.grabbed) {
                step = 0;
            }
            // pull each segment back to within the spacing of its predecessor
            for (int i = 1; i < this.segmentCount - this.phase * step; ++i) {
                final int dist = GameUtil.distance(this.points[i].x, this.points[i].y, this.points[i - 1].x, this.points[i - 1].y);
                // A slack of 1 pixel is allowed. With spacing 7, a distance of 8 is left alone,
                // while 10 moves the point 3 pixels toward its neighbour. The >>10 shifts treat
                // cos and sin results as fixed point with 1024 as one.
                if (dist > this.spacing + 1) {
                    moved = 1;
                    final int excess = dist - this.spacing;
                    final int angle = GameUtil.angleOf(this.points[i - 1].x - this.points[i].x, -(this.points[i - 1].y - this.points[i].y));
                    final int dx = excess * GameUtil.cos(GameUtil.normalizeAngle(angle)) >> 10;
                    final int dy = -(excess * GameUtil.sin(GameUtil.normalizeAngle(angle))) >> 10;
                    this.points[i].x += dx;
                    this.points[i].y += dy;
                }
            }
            // While the end is above the owner's feet plus 5, it moves 10 right and by velocityY,
            // which grows by 1 per update. Its negative start makes the end rise first and then
            // fall.
            if (this.points[last].y < this.owner.y + this.owner.height + 5) {
                this.points[last].x += 10;
                this.points[last].y += this.velocityY;
                ++this.velocityY;
            }
            // A grabbed rope gets only the forward pass, so its free end is not pulled back toward
            // the hand.
            if (!this.grabbed) {
                // and pull each segment back towards its successor
                for (int i = last - 1; i > 0; --i) {
                    final int dist = GameUtil.distance(this.points[i].x, this.points[i].y, this.points[i + 1].x, this.points[i + 1].y);
                    if (dist > this.spacing + 1) {
                        moved = 1;
                        final int angle = GameUtil.angleOf(this.points[i + 1].x - this.points[i].x, -(this.points[i + 1].y - this.points[i].y));
                        final int excess = dist - this.spacing;
                        final int dx = excess * GameUtil.cos(GameUtil.normalizeAngle(angle)) >> 10;
                        final int dy = -(excess * GameUtil.sin(GameUtil.normalizeAngle(angle))) >> 10;
                        this.points[i].x += dx;
                        this.points[i].y += dy;
                    }
                }
            }
            if (moved == 0) {
                this.phase = 1;
            }
        }
        // On ticks where tick%4 == 2 the owner's state flips. Once throwTimer passes 16 on a flip
        // to 13, the rope is relaxed and the animation stops.
        if (this.throwTimer != -1) {
            ++this.throwTimer;
            if (Display2.tick % 4 == 2) {
                if (this.owner.state == 2) {
                    this.owner.state = 13;
                    if (this.throwTimer > 16) {
                        this.relax();
                        this.throwTimer = -1;
                    }
                }
                else {
                    this.owner.state = 2;
                }
            }
        }
        if (this.swinging) {
            // Every 6 ticks spacing shrinks by one, down to a floor of 4.
            if (this.spacing > 4 && Display2.tick % 6 == 3) {
                --this.spacing;
            }
            // Other players' ropes switch sides on their own here. The local player's rope
            // switches through PlayScreen's key handling.
            if (!this.grabbed && Display2.tick % 6 == 3 && this.owner != GameMidlet.player) {
                if (this.owner.state == 2) {
                    this.setSide(1);
                }
                else {
                    this.setSide(0);
                }
            }
            // A grabbed rope at spacing 4 snaps to 2. It counts as settled once no two
            // neighbouring points differ by more than 1 pixel in x.
            if (this.grabbed && this.spacing <= 4) {
                this.spacing = 2;
                int uneven = 0;
                if (!this.settled) {
                    for (int i = 0; i < this.segmentCount - 1; ++i) {
                        if (GameUtil.absValue(this.points[i + 1].x - this.points[i].x) > 1) {
                            ++uneven;
                        }
                    }
                }
                if (uneven == 0 && !this.settled) {
                    this.home.z = -2;
                    this.settled = true;
                }
            }
        }
        if (this.pendingAttach) {
            // A deferred attach is retried on each update until the owner is in state 2 or 13.
            if (this.owner.state == 2 || this.owner.state == 13) {
                this.attach(this.owner);
                this.pendingAttach = false;
            }
        }
        if (this.phase != 0) {
            for (int i = 0; i < 2; ++i) {
                if (this.hands[i].z == 0 || this.hands[i].x == -10) {
                    this.hands[i].x = this.drawPoints[this.segmentCount - 2].x;
                    this.hands[i].y = this.drawPoints[this.segmentCount - 2].y;
                }
                if (this.swinging) {
                    this.hands[i].z += 2;
                }
                else {
                    ++this.hands[i].z;
                }
                // A hand's counter wraps to 0 after handCycle, or after handCycle+10 while
                // swinging, and is then placed again at the rope end.
                if (this.hands[i].z > this.handCycle + (this.swinging ? 10 : 0)) {
                    this.hands[i].z = 0;
                }
            }
        }
        if (!this.grabbed) {
            if (this.phase == 1) {
                // the rope end drifts slowly between random targets near its resting point
                if (this.home.z == -1) {
                    // The first drift update captures the end point as home, target and current
                    // together.
                    this.current.x = (this.target.x = (this.home.x = this.points[this.segmentCount - 1].x));
                    this.current.y = (this.target.y = (this.home.y = this.points[this.segmentCount - 1].y));
                    this.home.z = 0;
                    this.waitTimer = -1;
                }
                final int dx = this.current.x - this.target.x;
                final int dy = this.current.y - this.target.y;
                if (this.waitTimer > 0) {
                    --this.waitTimer;
                }
                // current steps 1 pixel toward target on each axis on odd ticks, either once the
                // wait is over or at any time while swinging.
                if ((this.waitTimer <= 0 || this.swinging) && Display2.tick % 2 == 1) {
                    if (GameUtil.absValue(dx) > 0) {
                        if (dx > 0) {
                            --this.current.x;
                        }
                        else {
                            ++this.current.x;
                        }
                        this.points[this.segmentCount - 1].x = this.current.x;
                    }
                    if (GameUtil.absValue(dy) > 0) {
                        if (dy > 0) {
                            --this.current.y;
                        }
                        else {
                            ++this.current.y;
                        }
                        this.points[this.segmentCount - 1].y = this.current.y;
                    }
                }
                // On reaching the target, a wait of 50 ticks plus a random amount starts, and a
                // new target is chosen around home.x that is never above home.y.
                if (GameUtil.absValue(dx) <= 0 && GameUtil.absValue(dy) <= 0) {
                    this.waitTimer = 50 + GameUtil.randomInt(100);
                    this.target.x = this.home.x + 10 - GameUtil.randomInt(20);
                    this.target.y = this.home.y + GameUtil.randomInt(6);
                }
            }
        }
        this.facing = ((this.owner.direction == 0) ? 1 : -1);
        // mirror the rope around the owner according to its facing
        for (int i = 0; i < this.segmentCount; ++i) {
            final int offset = this.points[i].x - this.owner.x;
            // The second-to-last draw point is updated only when it would move more than 1 pixel,
            // which keeps the hands placed on it from jittering.
            if (i != this.segmentCount - 2 || GameUtil.absValue(this.drawPoints[i].x - (this.owner.x + this.facing * offset)) > 1) {
                this.drawPoints[i].x = this.owner.x + this.facing * offset;
            }
            this.drawPoints[i].y = this.points[i].y;
        }
    }

    static {
        RopeSimulation.baseSpacing = 10;
    }
}
