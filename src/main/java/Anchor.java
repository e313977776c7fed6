/**
 * A point of a stage: a map anchor (type 183) with its attributes, a level-script trigger
 * (from, to, kind, target, arg), or a sprite's anchor offsets.
 */
public class Anchor {
    /**
     * Offsets a sprite's anchor adds to its position.
     */
    public int offsetX;
    public int offsetY;

    /**
     * The five level-script trigger values, kept in this order.
     */
    public int from;
    public int to;
    public int kind;
    public int target;
    public int arg;

    public int intValue;
    public int objectValue;
    public int attrA;
    public short attrByte;
    public short groupIndex;
    public short typeId;
}
