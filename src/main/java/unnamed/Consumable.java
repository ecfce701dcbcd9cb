/*
 * Marks a catalog entry of kind 2; it adds nothing to CatalogEntry.
 */
package unnamed;

public final class Consumable extends CatalogEntry {
}
