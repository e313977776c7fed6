import java.util.Vector;

/**
 * Keeps the stage's anchors and level-script triggers in the order they were added.
 */
public final class Builder {
    public static Vector anchors = new Vector();

    public static void add(Anchor anchor) {
        // Appends, so insertion order is kept and duplicates stay.
        anchors.addElement(anchor);
    }
}
