/**
 * Holds one item's kind as a byte; Catalog fills its entries.
 */
public class CatalogEntry {
    public byte kind;
}
