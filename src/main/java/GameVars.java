/**
 * Holds static game state shared across the program: the player sprite, one-slot position, state
 * and level arrays, ten speeds and status flags. init allocates these and release nulls them, so
 * advance only works between the two. advance raises a slot's level, copies its target position
 * into the current one, and for slot 0 copies both into the player sprite, which must be set by
 * then.
 */
public class GameVars {

    public static final byte VALUE_ON = 1;
    public static final byte VALUE_OFF = 0;

    public static Sprite currentPlayer;
    public static int[] currentPos;
    public static int[] targetPos;
    public static int[] speeds;
    public static int counter;
    public static int pendingCount;
    public static int[] stateArr;
    public static byte[] levels;
    public static Entity[] entities;
    public static short statusFlags;

    public static void init() {

        currentPlayer = null;
        currentPos = new int[1];
        targetPos = new int[1];
        speeds = new int[10];
        stateArr = new int[1];
        levels = new byte[1];
        entities = null;
        statusFlags = 0;
        pendingCount = 0;
    }

    public static void release() {

        currentPlayer = null;
        currentPos = null;
        targetPos = null;
        speeds = null;
        stateArr = null;
        levels = null;
        entities = null;
        statusFlags = 0;
        pendingCount = 0;
    }

    public static void onStart() {}

    public static void onStop() {}

    public static void advance(byte index) {
        int maxLevel = 40;
        if (levels[index] >= maxLevel) return;
        // A state entry of zero or less lifts the level straight to 40 in one call; a positive
        // entry leaves it as it was.
        while (stateArr[index] <= 0 && levels[index] < maxLevel) {
            levels[index]++;
        }

        currentPos[index] = targetPos[index];

        if (index == 0) {
            currentPlayer.frameOverride = targetPos[index];
            currentPlayer.scale = levels[index];
        }
    }
}
