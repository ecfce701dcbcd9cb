package unnamed;

/**
 * A status on the player: its name, amount, icon and unit (0 the first unit text, else the second).
 */
public final class StatusEffect {
    public String name;
    public int amount;
    public short iconId;
    /**
     * 0 selects the first unit text; any other value selects the second.
     */
    public byte unitType;
}
