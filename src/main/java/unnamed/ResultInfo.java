package unnamed;

/**
 * Plain data. enemyIds and enemyCounts are read as parallel arrays by RewardRow.
 */
public final class ResultInfo
{
    public short[] enemyCounts;
    public short[] enemyIds;
    public short level;
    public String title;
    public short infoId;
    public short stage;
}
