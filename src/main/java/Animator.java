import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The animations of a stage's sprite types, read from the text resource /anim.txt. Each type is
 * the word "anim", its type id, image name and action count; each action the word "action", its
 * number (Sprite.anim) and frame count; each frame the image part x, y, width, height, its offset
 * from the sprite position, its duration in ticks and box count, then per box its type and its x,
 * y, width, height from the sprite position.
 */
public class Animator {
    // positions in a frame's row
    private static final int DX = 4;
    /**
     * DX and DY are read from the same row as the image part's x, y, width and height, at 0 to 3.
     */
    private static final int DY = 5;
    private static final int TICKS = 6;
    private static final int BOXES = 8;

    private short[] types;
    private int[] images;
    private int[][] actions;
    private int[][][][] frames;
    private int animCount;

    private String[] words;
    private int pos;

    public Animator() {
        animCount = 0;
    }

    private int nextInt() {
        return Integer.parseInt(words[pos++]);
    }

    /**
     * Keeps the animations of the first count ids of typeIds and acquires their images, which the
     * image bank decodes on its next loads. Types with no data are left out.
     */
    public void start(int count, short[] typeIds) {
        words = GameState.readWords("/anim.txt");
        types = new short[count];
        images = new int[count];
        actions = new int[count][];
        frames = new int[count][][][];
        animCount = 0;
        pos = 0;
        while (pos < words.length) {
            // Skips the word "anim". The data must end on a complete type, or the next read runs
            // past the words.
            pos++;
            short type = (short) nextInt();
            String image = words[pos++];
            int[] actionIds = new int[nextInt()];
            int[][][] sets = new int[actionIds.length][][];
            for (int set = 0; set < actionIds.length; set++) {
                // Skips the word "action".
                pos++;
                actionIds[set] = nextInt();
                sets[set] = new int[nextInt()][];
                for (int frame = 0; frame < sets[set].length; frame++) {
                    int[] row = new int[BOXES];
                    for (int i = 0; i < BOXES; i++) row[i] = nextInt();
                    // The eight fixed values plus five per box, from the box count at index 7. For
                    // example, two boxes make a row of 18 ints.
                    sets[set][frame] = new int[BOXES + row[BOXES - 1] * 5];
                    System.arraycopy(row, 0, sets[set][frame], 0, BOXES);
                    for (int i = BOXES; i < sets[set][frame].length; i++) sets[set][frame][i] = nextInt();
                }
            }
            // Every type is parsed, so the position stays on the next record, but only the
            // requested ids are kept.
            for (int i = 0; i < count; i++) {
                if (typeIds[i] == type) {
                    types[animCount] = type;
                    // The image index is acquired here and released in clearHooks.
                    images[animCount] = ImageLoader.getImageIndex(image);
                    actions[animCount] = actionIds;
                    frames[animCount] = sets;
                    animCount++;
                    break;
                }
            }
        }
        // The words are only needed while parsing.
        words = null;
    }

    /**
     * Releases each image that start acquired. start must run again before the other calls are
     * used.
     */
    public void clearHooks() {
        for (int i = 0; i < animCount; i++) {
            ImageLoader.releaseIndex(images[i]);
        }
        animCount = 0;
        types = null;
        images = null;
        actions = null;
        frames = null;
    }

    /**
     * -1 when the type has no animations.
     */
    public int findAnimIndex(short type) {
        for (int i = 0; i < animCount; i++) {
            if (types[i] == type) return i;
        }
        return -1;
    }

    /**
     * The frame set of an action; an action the type does not have shows its first one.
     */
    public int getFrameSetIndex(int anim, int action) {
        if (anim < 0) return 0;
        // Set 0 is never compared, because no match and a match on set 0 both return 0.
        for (int set = actions[anim].length - 1; set > 0; set--) {
            if (actions[anim][set] == action) return set;
        }
        return 0;
    }

    public int getFrameCount(int anim, int set) {
        if (anim < 0) return 0;
        return frames[anim][set].length;
    }

    /**
     * Frames show one after another for their durations; past the end the last one stays.
     */
    public short getFrameForTick(int anim, int set, short tick) {
        if (anim < 0) return 0;
        int[][] sequence = frames[anim][set];
        for (short frame = 0; frame < sequence.length; frame++) {
            // With durations 3 and 3, ticks 0 to 2 give frame 0, ticks 3 to 5 give frame 1, and
            // tick 6 or more stays on frame 1.
            tick -= sequence[frame][TICKS];
            if (tick < 0) return frame;
        }
        return (short) (sequence.length - 1);
    }

    public int findBoxIndex(int anim, int set, short frame, int boxType) {
        // anim must be a real index here, since this method has no -1 check.
        int[] row = frames[anim][set][frame];
        for (int box = 0; BOXES + box * 5 < row.length; box++) {
            if (row[BOXES + box * 5] == boxType) return box;
        }
        return -1;
    }

    public int getBoxX(int anim, int set, int frame, int box) {
        // Box k's five values start at 8 + 5k as type, x, y, width, height, so box 1's x is at
        // index 14.
        return frames[anim][set][frame][BOXES + box * 5 + 1];
    }

    public int getBoxY(int anim, int set, int frame, int box) {
        return frames[anim][set][frame][BOXES + box * 5 + 2];
    }

    public int getBoxWidth(int anim, int set, int frame, int box) {
        return frames[anim][set][frame][BOXES + box * 5 + 3];
    }

    public int getBoxHeight(int anim, int set, int frame, int box) {
        return frames[anim][set][frame][BOXES + box * 5 + 4];
    }

    /**
     * Draws the frame's part of its image with the frame's offset from x, y; nothing while the
     * image is not loaded.
     */
    public void drawFrame(Graphics graphics, int x, int y, int anim, int set, int frame) {
        if (anim < 0) return;
        Image image = ImageLoader.images[images[anim]];
        if (image == null) return;
        int[] row = frames[anim][set][frame];
        // The clip is the part's size, placed at the frame's offset from x, y.
        graphics.setClip(x + row[DX], y + row[DY], row[2], row[3]);
        // The image is shifted so that its part's top left lands on the clip's top left.
        graphics.drawImage(image, x + row[DX] - row[0], y + row[DY] - row[1], Graphics.TOP | Graphics.LEFT);
        // Restores the full 176x220 screen, not whatever clip was set before.
        graphics.setClip(0, 0, 176, 220);
    }
}
