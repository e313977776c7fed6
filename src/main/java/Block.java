/**
 * A group of a stage (map type 180) at its map position, with the map attributes of an Anchor.
 */
public class Block extends Anchor {
    /**
     * The group's map position; the inherited fields hold its attributes.
     */
    public int blockX;
    public int blockY;
}
