package unnamed;

/** The race's closing summary (packet 10). */
public final class ContestSummary {
    public byte kind;
    public String title;
    public int amount;
    public int bonus;
    public int total;
    public int balance;
}
