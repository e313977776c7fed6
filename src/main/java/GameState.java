/*
 * Holds the game's progress and settings as static fields that every class shares, plus the
 * reading of text resources. A GameState object only carries Main for launch, which calls
 * GameVars.init, then Main's initialize, then showGameScreen, in that order. The constructor sets
 * currentState, which GameCanvas.run uses to pick the /stage map file. isBlocked and isLocked both
 * report the interrupted flag, and readWords turns a resource into the words that Animator and
 * StageMap parse with their own read positions.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The game's shared state, and the launch that starts it.
 */
public class GameState {
    public static int playerLevel = 0;
    public static boolean hardMode = false;
    public static int[] skillLevels = new int[10];
    public static int skillIndex = 0;
    public static byte baseLevel = 1;
    public static byte mpBonus = 0;
    public static int bonusPct = 100;
    public static byte[] skillBonus = new byte[5];
    public static byte[] equippedItems = new byte[3];
    public static byte[][] statTable = new byte[2][10];

    public static int currentStage = 0;
    /**
     * Names the stage file: state 2 loads /stage2.map.
     */
    public static int currentState = 0;
    public static short playerType = 0;
    public static int playerClass = 0;
    public static int startY = 0;
    public static byte[] itemCounts = new byte[10];
    public static byte currentWeapon = 0;
    public static byte[] weaponLevels = new byte[10];
    /**
     * The animation test shows level 1 making a state 4 sprite repeat its action three more times
     * before returning to state 2.
     */
    public static int weaponLevel = 1;
    public static int loadState = 0;
    public static int[] spawnPoint = new int[4];
    // -1 is "no boss"
    public static int[] bossIndexes = { -1, -1, -1, -1 };
    public static boolean randomizeFlag = false;
    public static int startCount = 0;
    public static byte[] startSlots = new byte[5];
    public static int levelCount = 0;
    public static byte[] slotsAlt = new byte[5];
    public static int startCountB = 0;
    public static byte[] extraSlots = new byte[3];
    // -1 marks a free entry
    public static byte[] entryIds = { -1, -1, -1, -1, -1 };
    public static byte[] unitLevels = new byte[5];
    public static int currentUnit = 0;

    public static boolean specialEffectActive = false;
    public static int specialEffectId = -1;
    /**
     * Set by GameCanvas.run to the bank index of the "digits" image; -1 until then.
     */
    public static int digitFontIndex = -1;
    public static int comboTimer = 0;
    public static int charge = 0;
    public static int savedCharge = 0;
    public static int chargeActive = 0;
    public static int hitStep = 0;
    public static boolean compactItems = false;
    public static int[] shotsLeft = new int[1];

    /**
     * True from the game screen's hideNotify until its showNotify: the game is interrupted.
     */
    static boolean interrupted = false;

    private Main main;

    /**
     * The constructor writes a static field, so the most recently built GameState decides which
     * stage loads.
     */
    public GameState(Main main, int state) {
        this.main = main;
        currentState = state;
    }

    public void launch() {
        GameVars.init();
        main.initialize();
        main.showGameScreen();
    }

    /**
     * GameCanvas skips a tick or a load step while this is true, so neither advances while the
     * screen is hidden.
     */
    public static boolean isBlocked() {
        return interrupted;
    }

    public static boolean isLocked() {
        return interrupted;
    }

    /**
     * Opens a resource of the jar, or returns null when there is none.
     */
    public static InputStream openResource(Class base, String name) {
        // GameState.class is passed by readWords, so a name with a leading '/' is looked up from
        // the jar's root.
        return base.getResourceAsStream(name);
    }

    /**
     * Reads a text resource as its words, leaving out the rest of a line from '#'; null when the
     * resource is absent.
     */
    public static String[] readWords(String name) {
        InputStream in = openResource(GameState.class, name);
        if (in == null) return null;
        Vector words = new Vector();
        StringBuffer word = new StringBuffer();
        boolean comment = false;
        try {
            // Each byte read becomes one char, so a multi-byte character turns into several chars.
            for (int c = in.read(); ; c = in.read()) {
                // A '#' starts a comment that lasts until the next newline; the newline itself is
                // a separator, so it closes any open word.
                if (c == '#') comment = true;
                if (c == '\n') comment = false;
                // Any char at or below a space, including tabs and line ends, ends a word, and so
                // does end of stream, which flushes the last word: "anim 3 #x\n 5" gives anim, 3
                // and 5.
                if (c == -1 || c <= ' ' || comment) {
                    if (word.length() > 0) {
                        words.addElement(word.toString());
                        word.setLength(0);
                    }
                    if (c == -1) break;
                } else {
                    word.append((char) c);
                }
            }
            in.close();
        } catch (IOException e) {
            // A read error gives null, the same result as a missing resource, so callers cannot
            // tell the two apart.
            System.out.println(new StringBuffer().append("Resource() error:").append(e).toString());
            return null;
        }
        // The array is sized to the words found; a resource with none gives an empty array, not
        // null.
        String[] result = new String[words.size()];
        words.copyInto(result);
        return result;
    }
}
