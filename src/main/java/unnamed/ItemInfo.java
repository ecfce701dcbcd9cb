/*
 * Plain item record whose constructor seeds durationTicks with GameUtil.randomInt(9); other fields
 * start at zero or null.
 */
package unnamed;

public final class ItemInfo {
    public byte level;
    public short cost;
    public int durationTicks;
    public String itemName;
    public byte typeId;
    public short iconId;
    public int primary;
    public int secondary;
    public short value;

    public ItemInfo() {
        durationTicks = GameUtil.randomInt(9);
    }
}
