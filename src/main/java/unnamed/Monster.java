/*
 * Creature that places itself on random points on a 4-unit step. A leader, whose leaderId equals
 * its id, gets a fresh random spot. Others use chooseDestination and fall back to a random spot
 * when their position isn't walkable. A static counter counts constructions, and relocate picks a
 * target near a given centre.
 */
package unnamed;

public final class Monster extends Creature {
    public static int count = 0;   // incremented for every monster created
    public static Point3 spawnPoint;

    public Monster(int index, byte typeId) {
        super(index, typeId);
        this.leaderId = 0;
        this.targetId = 0;
        ++count;
    }

    public final void randomizePosition() {
        this.destination = new Point3();
        if (this.leaderId == this.id) {
            Point3 point = this.destination;
            int coord = (GameCanvas.marginLeft + 3) * 24 + randomOffset();
            point.x = coord;
            this.originX = coord;
            this.posX = coord;
            point = this.destination;
            // y is 72 plus a multiple of 4, so if randomInt(24) yields 0 to 23 the top value is 72
            // + 23*4 = 164.
            coord = 72 + (GameUtil.randomInt(24) << 2);
            point.y = coord;
            this.originY = coord;
            this.posY = coord;
        } else {
            this.chooseDestination();
            if (!(MapData.isWalkable(this.posX, this.posY))) {
                this.destination = new Point3((GameCanvas.marginLeft + 3) * 24 + randomOffset(), 72 + (GameUtil.randomInt(24) << 2));
            }

            this.posX = this.originX = this.destination.x;
            this.posY = this.originY = this.destination.y;
        }
    }

    private static int randomOffset() {
        // Gives a multiple of 4 spanning the map width minus both margins and 5 more columns,
        // times 6.
        return GameUtil.randomInt((MapData.mapWidth - GameCanvas.marginRight - GameCanvas.marginLeft - 5) * 6) << 2;
    }

    public final void relocate(Point3 center) {
        // The target lies within a box starting 48 left of and 48 above the centre.
        this.destination = new Point3(center.x - 48 + randomOffset(), center.y - 48 + (GameUtil.randomInt(24) << 2));
    }

    public final void resetState() {
        super.resetState();
    }
}
