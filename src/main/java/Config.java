/**
 * Fixed stage limits, the same for every stage.
 */
public final class Config {
    /**
     * Its length is the most distinct sprite type ids one stage may register.
     */
    public static final short[] stateTableSize = new short[32];
    /**
     * Blank sprites kept past the map's own, for what a stage spawns while it runs.
     */
    public static final int extraSlotCount = 8;
}
