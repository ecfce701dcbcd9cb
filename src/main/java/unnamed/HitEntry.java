package unnamed;

/** One line of the fishing hit list: who, what and how much. */
public final class HitEntry {
    final Battler battler;
    final byte first;
    final byte second;
    final int value;
    final short extra;

    public HitEntry(Battler battler, byte first, byte second, int value, short extra) {
        this.battler = battler;
        this.first = first;
        this.second = second;
        this.value = value;
        this.extra = extra;
    }

    public final String toString() {
        // battler must be non-null. The output reads like "name: 1/2 300 (5)".
        return this.battler.name + ": " + this.first + "/" + this.second + " " + this.value + " (" + this.extra + ")";
    }
}
