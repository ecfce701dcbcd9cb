package unnamed;

/**
 * Plain data. requiredIds and requiredCounts are read as parallel arrays by RewardRow.
 */
public final class ResultInfo
{
    public short[] requiredCounts;
    public short[] requiredIds;
    public short level;
    public String title;
    public short infoId;
    public short stage;
}
