import javax.microedition.lcdui.Graphics;

/**
 * The map of a stage. A map resource is text holding one or more stages, each as the word
 * "stage", its name, cols, rows, originX, originY and layers, then one word per row with a digit
 * per cell (0 free, 1 solid, 8 solid while locked), then the object count and per object its
 * type, x, y, attribute count and that many key and value pairs.
 */
public class StageMap {
    public int cols;
    public int rows;
    public int originX;
    public int originY;
    public int layers;
    public int count;
    public short[] types;
    public int[] xs;
    public int[] ys;
    public int[] attrCount;
    public short[][] attrKeys;
    public byte[][] attrBytes;
    public short[][] attrShorts;
    public int[][] attrInts;

    private int width;
    private int height;
    private String[] words;
    private int pos;
    private byte[] cells;
    private boolean[] hidden;

    // cell colours by cell value
    private static final int[] COLORS = { 0x304830, 0x8c8c8c, 0x404040, 0x404040, 0x404040, 0x404040, 0x404040, 0x404040, 0x8c5a28, 0x404040 };

    public StageMap(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void load(String name) {
        words = GameState.readWords(name);
    }

    // The position of the word "stage" that starts the given stage.
    private int stageStart(int stage) {
        for (int i = 0; i < words.length; i++) {
            // The post-decrement counts stages down, so stage 0 is the first "stage" word.
            if (words[i].equals("stage") && stage-- == 0) return i;
        }
        return -1;
    }

    private int nextInt() {
        return Integer.parseInt(words[pos++]);
    }

    public String getStageName(int stage) {
        return words[stageStart(stage) + 1];
    }

    public void setStage(int stage) {
        // Skips the word "stage" and the name.
        pos = stageStart(stage) + 2;
        cols = nextInt();
        rows = nextInt();
        originX = nextInt();
        originY = nextInt();
        layers = nextInt();
        cells = new byte[cols * rows];
        // Every cell starts visible.
        hidden = new boolean[cols * rows];
        for (int row = 0; row < rows; row++) {
            String line = words[pos++];
            for (int col = 0; col < cols; col++) {
                // Each row word needs at least cols characters. The digit becomes the cell value,
                // so '8' gives 8.
                cells[row * cols + col] = (byte) (line.charAt(col) - '0');
            }
        }
        count = nextInt();
        types = new short[count];
        xs = new int[count];
        ys = new int[count];
        attrCount = new int[count];
        attrKeys = new short[count][];
        attrBytes = new byte[count][];
        attrShorts = new short[count][];
        attrInts = new int[count][];
        for (int i = 0; i < count; i++) {
            types[i] = (short) nextInt();
            xs[i] = nextInt();
            ys[i] = nextInt();
            attrCount[i] = nextInt();
            attrKeys[i] = new short[attrCount[i]];
            attrBytes[i] = new byte[attrCount[i]];
            attrShorts[i] = new short[attrCount[i]];
            attrInts[i] = new int[attrCount[i]];
            for (int attr = 0; attr < attrCount[i]; attr++) {
                attrKeys[i][attr] = (short) nextInt();
                // One value, kept in the width each attribute key is read with.
                attrInts[i][attr] = nextInt();
                // The casts keep the low bits: 300 gives the short 300 and the byte 44.
                attrShorts[i][attr] = (short) attrInts[i][attr];
                attrBytes[i][attr] = (byte) attrInts[i][attr];
            }
        }
    }

    /**
     * Cells outside the map count as solid.
     */
    public int cellAt(int col, int row) {
        // This lets movement stop at the map's edges.
        if (col < 0 || row < 0 || col >= cols || row >= rows) return 1;
        return cells[row * cols + col];
    }

    public void setCellVisible(int i, boolean visible) {
        hidden[i] = !visible;
    }

    /**
     * Draws the visible 16x16 cells that lie in the view whose top left is at map x, y.
     */
    public void draw(Graphics g, int flags, int x, int y) {
        // Drawing is limited to the view's own size.
        g.setClip(0, 0, width, height);
        // y >> 4 is the cell row at the top edge, and max keeps it at 0 or more. With y 20 and
        // height 220, rows 1 to 14 are drawn.
        for (int row = Math.max(0, y >> 4); row < rows && (row << 4) < y + height; row++) {
            for (int col = Math.max(0, x >> 4); col < cols && (col << 4) < x + width; col++) {
                if (!hidden[row * cols + col]) {
                    // The cell value picks the colour, so only values 0 to 9 can be drawn.
                    g.setColor(COLORS[cells[row * cols + col]]);
                    // The cell's map position minus the view's gives its place on the screen.
                    g.fillRect((col << 4) - x, (row << 4) - y, 16, 16);
                }
            }
        }
    }

    /**
     * Drops the object lists once the stage is built.
     */
    public void reset() {
        // The cells stay, so cellAt and draw still work after this.
        count = 0;
        types = null;
        xs = null;
        ys = null;
        attrCount = null;
        attrKeys = null;
        attrBytes = null;
        attrShorts = null;
        attrInts = null;
    }

    /**
     * After this, load and setStage must run again before the map is used.
     */
    public void release() {
        reset();
        words = null;
        cells = null;
        hidden = null;
    }
}
