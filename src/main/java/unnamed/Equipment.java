/*
 * A catalog entry that adds a one-byte tier to the fields CatalogEntry holds.
 */
package unnamed;

public final class Equipment extends CatalogEntry {
    public byte tier;
}
