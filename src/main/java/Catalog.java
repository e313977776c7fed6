/**
 * The catalog of item ids below 102 and their kinds.
 */
public final class Catalog {
    public static final CatalogEntry[] entries = new CatalogEntry[102];

    static {
        // Every slot is filled, so entries 0 to 101 are never null.
        for (int i = entries.length - 1; i >= 0; i--) {
            entries[i] = new CatalogEntry();
        }
    }
}
