/*
 * Mutable holder for a short column and row, with no behaviour.
 */
package unnamed;

public final class ShortPair
{
    public short col;
    public short row;
}
