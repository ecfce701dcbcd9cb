/*
 * Creature that starts on a random grid cell, occasionally plays a short tile sequence with a
 * negative offset, and draws a growing ring near its spawn point. update refreshes the ring and
 * the frame tile before delegating to Creature.update, and paint draws the ring over the creature.
 * tryMove accepts steps only in states 0 and 1 onto walkable cells. pickRandomCell draws one
 * candidate cell from the list for its row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MonsterSprite extends Creature
{
    public static int baseSpeed = 5;
    private Point3 ripple;
    private byte shotCooldown = 0;

    public MonsterSprite(int index, byte typeId)
    {
        super(index, typeId);

        col = 0;
        row = 1;
        blurLimit = 7;
        // ripple.z is both the ring size and its age in frames, starting at a random phase; x =
        // -10 marks the ring as unplaced, so the first update places it.
        ripple = new Point3(-10, 0, GameUtil.randomInt(8));
    }

    public final void update()
    {
        // The ring is re-anchored each time its size reaches 6: 2 below the spawn point and 3
        // pixels to one side, depending on difficulty and facing.
        if(ripple.z == 6 || ripple.x == -10)
        {
            ripple.x = spawnX + (difficulty == 2 && facing == 0 ? 3 : -3);
            ripple.y = spawnY + 2;
        }
        ripple.z++;

        // Size resets after 17 frames per difficulty step below 3 (e.g. 34 at difficulty 1), and
        // stays at 0 while the cooldown runs.
        if(ripple.z > 17 * (3 - difficulty) || shotCooldown > 0) ripple.z = 0;
        tile = Draw.getTemplate(typeId).frames[state][frameIndex];

        // When randomInt(100) returns 2 in state 0 with no cooldown running, an 8-frame sequence
        // starts.
        if(GameUtil.randomInt(100) == 2 && shotCooldown <= 0 && state == 0) shotCooldown = 8;

        if(shotCooldown > 0)
        {
            // As the cooldown counts down from 8 to 1, the tile goes 2, 2, 2, 3, 3, 3, 4, 4.
            tile = (byte) (2 - shotCooldown / 3 + 2);
            shotCooldown--;
            // After each decrement, the cooldown values 7..0 give offsets -6, -7, -8, -9, -8, -7,
            // -6, -5.
            offset = shotCooldown;
            if(offset >= 4) offset = (byte) (4 - shotCooldown % 4);
            offset += 5;
            offset = (byte)-offset;
        }
        else offset = 0;

        super.update();
    }

    public final void paint(Graphics g)
    {
        super.paint(g);

        // The ring is drawn only while its size is below 16, as a round rect half as tall as wide,
        // centred on the anchor and scaled by Camera.zoom.
        if(ripple.z < 16)
        {
            g.setColor(RopeSimulation.color[MapData.paletteIndex]);
            g.drawRoundRect((ripple.x - ripple.z / 2) * Camera.zoom, (ripple.y - ripple.z / 4) * Camera.zoom, ripple.z * Camera.zoom, ripple.z / 2 * Camera.zoom, ripple.z * Camera.zoom, ripple.z * Camera.zoom);
        }
    }

    public final void initPosition()
    {
        position = new Point3();
        // The spawn point is snapped to the 24-pixel grid from GameCanvas.origin, with y 12 pixels
        // into a randomly chosen row; position, base and spawn all start equal.
        position.x = baseX = spawnX = GameCanvas.origin.x + GameUtil.randomInt(GameCanvas.columnCount - 1) * 24;
        position.y = baseY = spawnY = GameCanvas.origin.y + 12 + GameUtil.randomInt(2) * 24;
        new StringBuffer().append("777777777777777777777: ").append(spawnX).append("   ").append(spawnY);
    }

    public final void respawn()
    {
        // Respawn sets only position, leaving base and spawn untouched, and the column range
        // starts 30 pixels further right.
        position = new Point3(GameCanvas.origin.x + 30 + GameUtil.randomInt(GameCanvas.columnCount - 2) * 24, GameCanvas.origin.y + 12 + GameUtil.randomInt(2) * 24);
    }

    public final void placeNear(Point3 s)
    {
        // Places the sprite at a random point within about 10 pixels of s on each axis.
        position = new Point3(s.x - 10 + GameUtil.randomInt(20), s.y - 10 + GameUtil.randomInt(20));
    }

    public final boolean tryMove(int dx, int dy)
    {
        // Returning true means the step was refused and movement was zeroed; false means moveX and
        // moveY were set.
        if(state == -1)
        {
            moveX = 0;
            moveY = 0;
            return true;
        }
        if(state != 0 && state != 1)
        {
            moveX = 0;
            moveY = 0;
            return true;
        }
        // Any attempt that passes the state check, even onto a blocked cell, leaves the sprite in
        // state 1.
        state = 1;

        // Walkability is tested from baseX and baseY, not from the current position.
        if(!MapData.isWalkable(baseX + dx, baseY + dy))
        {
            moveX = 0;
            moveY = 0;
            return true;
        }

        // Only the sign of dx and dy matters; each moving axis gets the full moveSpeed.
        if(dx != 0) if(dx > 0) moveX = moveSpeed; else moveX = -moveSpeed;
        if(dy != 0) if(dy > 0) moveY = moveSpeed; else moveY = -moveSpeed;
        return false;
    }

    public final ActionItem pickRandomCell()
    {
        ActionItem cell;

        // One random draw from this row's cell list, with no retry; returns null if that cell is
        // blocked or its slotX is non-zero.
        if(MapData.isBlocked((cell = (ActionItem)GameCanvas.cellLists[row].elementAt(GameUtil.randomInt(GameCanvas.cellLists[row].size()))).tileX, cell.tileY) || cell.slotX != 0) return null;
        return cell;
    }
}
