/*
 * Holds one text and prepares it for drawing. Its %kN% argument markers are expanded, and its %cN%
 * and %c% color markers are removed into a stack of (color, start index) pairs. The text is then
 * wrapped into lines and pages by glyph width and by the %n% and %p% markers. setText runs
 * resolveArgs and then layoutLines, while setFont and setSize rerun only the layout on the
 * resolved text. drawLines reads the line bounds and page starts to draw either one page or the
 * lines under the clip, one color run at a time. Without showAll, it reveals one more character
 * per call.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Lays out and draws text
public class TextLayout {
    private final int padding = 5;

    private final int gap = 1;

    /**
     * Holds the text after resolveArgs, with %n% and %p% still in place. Every index in lineBounds
     * and colorIndexes points into this buffer.
     */
    private StringBuffer text;
    private String t;
    private char c;

    private int textLength;

    private int width;
    public int height;

    private Font font;

    private int maxLines;
    private int maxLineWidth;

    /**
     * Incremented once per finished page, not once per line.
     */
    private int lineCount;

    // for each page: the number of its first line
    private int[] lineStarts;
    // for each line: its (start, end) pair in the text
    private int[] lineBounds;

    private int lineWidth;

    private int argEnd;
    private int argIndex;

    /**
     * pos and pageIndex are shared. resolveArgs and layoutLines use them as scan cursor and page
     * counter, and drawLines uses them as reveal cursor and last drawn page, so setText resets
     * both after layout.
     */
    private int pos;
    /**
     * lineLength is the running count of lines in finished pages; after layout it is the total,
     * including any empty last line. lineTotal counts the lines on the page being built.
     */
    private int lineLength;
    private int lineTotal;
    private int boundIndex;
    private int pageIndex;

    private int color;

    private String[] args;

    /**
     * Color table for %cN% markers. With two entries, only %c0% and %c1% are accepted.
     */
    private int[] colors;

    /**
     * colorStack holds an RGB value, or -1 for defaultColor, at each level; colorIndexes holds the
     * text index from which that level applies. colorLevel levels are in use. Their indexes never
     * decrease, because pushes happen left to right.
     */
    private int colorLevel;
    private int colorIndex;
    private int[] colorStack;
    private int[] colorIndexes;

    private int flags;
    private int n;

    private int[] anchors;

    private String[] anchorTexts;
    private int lineEnd;

    private int lineX;

    private int position;
    private int runLength;
    private int runStart;

    private char[] free;

    /**
     * The font is set before setSize, because setSize's relayout reads the font height.
     */
    public TextLayout() {
        // the default font for text
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.setSize(24, 22);
        this.defaultColor = 16777215;
        this.colors = new int[2];
        this.colors[0] = 16711680;
        this.colors[1] = 16711680;
        this.initColors();
    }

    /**
     * drawLines indexes lineStarts and lineBounds, so setText must run again before the next draw.
     */
    public void reset() {
        this.text = null;
        this.lineStarts = null;
        this.lineBounds = null;
    }

    // called when the font or the size changes
    private void relayout() {
        // For example, height 22 with a font height of 10 gives 24 / 12 = 2 lines per page; the +2
        // allows for the last line needing no 2-pixel gap.
        this.maxLineWidth = this.width - 4;
        this.maxLines = (this.height + 2) / (this.font.getHeight() + 2);
        if (this.text != null) {
            this.layoutLines();
        }
    }

    /**
     * With step 0 (a wrap), the line ends at pos and the next starts at pos + 1. With step 1, pos
     * is on the '%' of %n%, so the line ends at pos - 1 and the next starts at pos + 3. At
     * maxLines lines, the page is also closed and the next page's first line recorded.
     */
    private void addSegment(int step) {
        this.lineTotal++;
        this.lineWidth = 0;
        this.lineBounds[++this.boundIndex] = this.pos - step;
        this.lineBounds[++this.boundIndex] = this.pos + 1 + (step << 1);
        if (this.lineTotal == this.maxLines) {
            this.lineCount++;
            this.lineLength += this.lineTotal;
            this.lineStarts[++this.pageIndex] = this.lineLength;
            this.lineTotal = 0;
        }
    }

    /**
     * Resolution must come first, because it changes the length that layoutLines sizes its arrays
     * from.
     */
    public void setText(String text) {
        this.text = new StringBuffer(text);
        this.resolveArgs();
        this.textLength = this.text.length();
        this.layoutLines();
        // -2 matches no page, so the next drawLines resets the reveal position.
        this.pageIndex = -2;
        this.pos = 0;
    }

    // the default text color
    private int defaultColor;

    public void setDefaultColor(int color) {
        this.defaultColor = color;
    }

    /**
     * Grows args to exactly index + 1 and keeps earlier values; index must not be negative.
     * Arguments are only substituted in setText, so set them before calling it.
     */
    public void setArg(int index, String arg) {
        if (this.args == null) {
            this.args = new String[index + 1];
        } else if (index >= this.args.length) {
            String[] grown = new String[index + 1];
            System.arraycopy(this.args, 0, grown, 0, this.args.length);
            this.args = grown;
        }
        this.args[index] = arg;
    }

    /**
     * Level 0 is the base entry, the default color from index 0, so the level search in drawLines
     * stops there at the latest.
     */
    private void initColors() {
        this.colorLevel = 1;
        this.colorStack = new int[5];
        this.colorIndexes = new int[5];
        int i = 4;
        while (i >= 0) {
            if (i == 0) {
                this.colorStack[i] = -1;
                this.colorIndexes[i] = 0;
            } else {
                this.colorStack[i] = -1;
                this.colorIndexes[i] = -1;
            }
            i--;
        }
        this.colorIndex = 0;
    }

    /**
     * A %kN% marker is replaced by args[N], and the scan stays at the same index, so markers
     * inside the inserted text are resolved too. %c% and %cN% are deleted, and their position is
     * pushed with -1 or colors[N]. Markers with no number, an out-of-range index or no closing '%'
     * stay as text. For example, with args[0] = "7", "Take %k0% coins" becomes "Take 7 coins".
     */
    private void resolveArgs() {
        // While GameState reports a lock, no markers are resolved and the color stack is not
        // reset.
        if (GameState.isLocked()) {
            return;
        }
        this.initColors();
        this.pos = 0;
        while (this.pos < this.text.length()) {
            if (this.text.charAt(this.pos) == '%') {
                if (this.pos < this.text.length() - 3 && this.text.charAt(this.pos + 1) == 'k') {
                    this.argEnd = 2;
                    this.parseArgIndex();
                    if (this.args != null && this.argIndex >= 0 && this.argIndex < this.args.length && this.pos + this.argEnd < this.text.length() && this.text.charAt(this.pos + this.argEnd) == '%') {
                        this.text.delete(this.pos, this.pos + this.argEnd + 1);
                        this.text.insert(this.pos, this.args[this.argIndex]);
                    } else {
                        this.pos++;
                    }
                } else if (this.pos < this.text.length() - 2 && this.text.charAt(this.pos + 1) == 'c') {
                    if (this.text.charAt(this.pos + 2) == '%') {
                        this.pushColor(-1, this.pos);
                        this.text.delete(this.pos, this.pos + 3);
                    } else {
                        this.argEnd = 2;
                        this.parseArgIndex();
                        if (this.argIndex >= 0 && this.argIndex < this.colors.length && this.pos + this.argEnd < this.text.length() && this.text.charAt(this.pos + this.argEnd) == '%') {
                            this.pushColor(this.colors[this.argIndex], this.pos);
                            this.text.delete(this.pos, this.pos + this.argEnd + 1);
                        } else {
                            this.pos++;
                        }
                    }
                } else {
                    this.pos++;
                }
            } else {
                this.pos++;
            }
        }
    }

    /**
     * A color equal to the top level adds no level; for example, %c0% then %c1% push once, since
     * both table entries hold the same value. A full stack grows by 5, and the new slots are
     * filled with -1.
     */
    private void pushColor(int color, int index) {
        if (this.colorLevel > 0 && this.colorStack[this.colorLevel - 1] == color) {
            return;
        }
        int[] newColorStack = this.colorStack;
        int[] newColorIndexes = this.colorIndexes;
        if (this.colorLevel == this.colorStack.length) {
            this.colorStack = new int[this.colorStack.length + 5];
            int i = this.colorStack.length - 1;
            while (i >= 0) {
                if (i >= newColorStack.length) {
                    this.colorStack[i] = -1;
                } else {
                    this.colorStack[i] = newColorStack[i];
                }
                i--;
            }
            this.colorIndexes = new int[this.colorIndexes.length + 5];
            i = this.colorIndexes.length - 1;
            while (i >= 0) {
                if (i >= newColorIndexes.length) {
                    this.colorIndexes[i] = -1;
                } else {
                    this.colorIndexes[i] = newColorIndexes[i];
                }
                i--;
            }
        }
        this.colorStack[this.colorLevel] = color;
        this.colorIndexes[this.colorLevel] = index;
        this.colorLevel++;
    }

    /**
     * Adds each glyph's width to lineWidth. A glyph that overflows steps pos back, so it starts
     * the next line, while one that fits exactly ends its line.
     */
    private void layoutLines() {
        if (GameState.isLocked()) {
            return;
        }
        int consumed = 0;
        // Sized for the worst case of one line per character: textLength+1 page starts and 2
        // bounds per line, with room for the end of page 0 and the first bound of an empty text.
        this.lineStarts = new int[this.textLength + 2];
        this.lineBounds = new int[(this.textLength << 1) + 1];
        this.pos = 0;
        this.argEnd = 0;
        this.argIndex = 0;
        this.lineWidth = 0;
        this.lineTotal = 0;
        this.lineLength = 0;
        this.pageIndex = 0;
        this.boundIndex = 0;
        this.lineStarts[this.pageIndex] = 0;
        this.lineBounds[this.boundIndex] = 0;
        this.lineCount = 0;
        while (this.pos < this.textLength) {
            this.c = this.text.charAt(this.pos);
            // Only %n% and %p% are handled here; any other '%' is measured as an ordinary
            // character.
            if (this.c == '%' && this.pos < this.textLength - 2) {
                char next = this.text.charAt(this.pos + 1);
                if (next == 'n') {
                    if (this.text.charAt(this.pos + 2) == '%') {
                        // A marker at the very end stops the scan without opening another line.
                        if (this.pos == this.textLength - 3) {
                            break;
                        }
                        this.addSegment(1);
                        this.pos += 3;
                        consumed = 1;
                    }
                } else if (next == 'p' && this.text.charAt(this.pos + 2) == '%') {
                    if (this.pos == this.textLength - 3) {
                        break;
                    }
                    // Closes the line as addSegment(1) would, then closes the page even if it
                    // holds fewer than maxLines lines.
                    this.lineTotal++;
                    this.lineWidth = 0;
                    this.lineBounds[++this.boundIndex] = this.pos - 1;
                    this.pos += 3;
                    this.lineBounds[++this.boundIndex] = this.pos;
                    this.lineCount++;
                    this.lineLength += this.lineTotal;
                    this.lineStarts[++this.pageIndex] = this.lineLength;
                    this.lineTotal = 0;
                    consumed = 1;
                }
            }
            if (consumed == 0) {
                this.lineWidth += this.font.charWidth(this.c);
                if (this.lineWidth > this.maxLineWidth) {
                    this.pos--;
                    this.addSegment(0);
                } else if (this.lineWidth == this.maxLineWidth) {
                    this.addSegment(0);
                }
                this.pos++;
            } else {
                consumed = 0;
            }
        }
        // Closes the last page if it holds anything, with lineTotal + 1 counting the unfinished
        // line. For example, with width 20, 5-pixel glyphs, "abcdefgh" and at least 3 lines per
        // page, the bounds are 0–3, 4–7 and an empty 8–7, so lineLength is 3.
        if (this.lineTotal != 0 || this.lineWidth != 0) {
            this.lineCount++;
            this.lineLength += this.lineTotal + 1;
            this.lineBounds[++this.boundIndex] = this.pos - 1;
            this.lineStarts[++this.pageIndex] = this.lineLength;
        }
    }

    /**
     * Reads decimal digits starting at pos + argEnd and leaves argEnd on the first non-digit,
     * which callers check for the closing '%'. For example, "%k12%" moves argEnd from 2 to 4 and
     * gives argIndex 12.
     */
    private void parseArgIndex() {
        if (this.pos + this.argEnd < this.text.length() && Character.isDigit(this.text.charAt(this.pos + this.argEnd))) {
            this.argIndex = 0;
            while (this.pos + this.argEnd < this.text.length() && Character.isDigit(this.text.charAt(this.pos + this.argEnd))) {
                this.argIndex = (this.argIndex * 10) + Character.digit(this.text.charAt(this.pos + this.argEnd), 10);
                this.argEnd++;
            }
        } else {
            this.argIndex = -1;
        }
    }

    public void setFont(Font font) {
        if (this.font == font) {
            return;
        }
        this.font = font;
        this.relayout();
    }

    public void setSize(int width, int height) {
        if (this.width == width && this.height == height) {
            return;
        }
        this.width = width;
        this.height = height;
        this.relayout();
    }

    /**
     * lineCount counts pages, so this returns the page count, and at least 1 even for empty text.
     */
    public int getLineCount() {
        return Math.max(1, this.lineCount);
    }

    public void draw(Graphics g, int x, int y) {
        this.drawLines(g, x, y, Graphics.TOP | Graphics.LEFT, -1, true);
    }

    public void draw(Graphics g, int x, int y, int page) {
        this.drawLines(g, x, y, Graphics.TOP | Graphics.LEFT, page, true);
    }

    public boolean drawWrapped(Graphics g, int x, int y, int page, boolean showAll) {
        return this.drawLines(g, x, y, Graphics.TOP | Graphics.LEFT, page, showAll);
    }

    /**
     * Returns true when every run it reached was drawn in full. alignment only sets each line's x,
     * since strings are always anchored TOP|LEFT.
     */
    public boolean drawLines(Graphics g, int x, int y, int alignment, int page, boolean showAll) {
        boolean wasEnd = true;
        g.setFont(this.font);
        int startLine = 0;
        int endLine = 0;
        int skipCount = 0;
        if (page >= 0) {
            startLine = this.lineStarts[page];
            endLine = this.lineStarts[page + 1];
            // Takes half the height left after whole lines, to centre the page; for example,
            // height 30 and font height 10 give (32 % 12) >> 1 = 4 pixels.
            skipCount = (this.height + 2) % (this.font.getHeight() + 2) >> 1;
        } else {
            // With no page, only the lines that cross the clip rectangle are drawn, and line
            // positions are absolute from y.
            startLine = Math.max(0, (g.getClipY() - y + 2) / (this.font.getHeight() + 2));
            if (startLine > this.lineLength) {
                return wasEnd;
            }
            endLine = Math.min(this.lineLength, (((g.getClipY() + g.getClipHeight()) - y) + this.font.getHeight() + 1) / (this.font.getHeight() + 2));
            if (endLine < 0) {
                return wasEnd;
            }
        }
        if (page != this.pageIndex) {
            // A new page restarts the reveal one character into its first line.
            this.pos = this.lineBounds[startLine << 1] + 1;
            this.pageIndex = page;
        }
        // Finds the last color level that starts at or before the first drawn line.
        this.colorIndex = this.colorLevel - 1;
        while (this.colorIndex >= 0 && this.colorIndexes[this.colorIndex] > this.lineBounds[startLine << 1]) {
            this.colorIndex--;
        }
        if (this.colorStack[this.colorIndex] != -1) {
            this.color = this.colorStack[this.colorIndex];
        } else {
            this.color = this.defaultColor;
        }
        g.setColor(this.color);
        int i = startLine;
        while (i < endLine) {
            this.runStart = this.lineBounds[i << 1];
            this.lineEnd = this.lineBounds[(i << 1) + 1];
            // A line that starts after its end is the empty last line and draws nothing.
            if (this.runStart <= this.lineEnd) {
                if ((alignment & Graphics.RIGHT) == Graphics.RIGHT) {
                    this.lineX = (this.width - 2) - this.font.stringWidth(this.text.toString().substring(this.runStart, this.lineEnd + 1));
                } else if ((alignment & Graphics.HCENTER) == Graphics.HCENTER) {
                    this.lineX = (this.width - 4) - this.font.stringWidth(this.text.toString().substring(this.runStart, this.lineEnd + 1)) >> 1;
                } else {
                    this.lineX = 2;
                }
                // Moves to the next level once it starts at or before the run; the run then ends
                // at the following color change if that change lies inside the line.
                if (this.colorIndex + 1 < this.colorLevel && (this.colorIndexes[this.colorIndex + 1] - 1) < this.runStart) {
                    this.colorIndex++;
                }
                if (this.colorIndex + 1 < this.colorLevel && this.colorIndexes[this.colorIndex + 1] <= this.lineEnd) {
                    this.runLength = this.colorIndexes[this.colorIndex + 1] - this.runStart;
                } else {
                    this.runLength = (this.lineEnd - this.runStart) + 1;
                }
                while (true) {
                    if (this.colorStack[this.colorIndex] != -1) {
                        if (this.color != this.colorStack[this.colorIndex]) {
                            this.color = this.colorStack[this.colorIndex];
                            g.setColor(this.color);
                        }
                    } else if (this.color != this.defaultColor) {
                        this.color = this.defaultColor;
                        g.setColor(this.color);
                    }
                    // Without showAll, text is revealed one character per call, and the method
                    // returns false until the reveal has passed the current run.
                    if (showAll || this.pos > this.runStart + this.runLength) {
                        this.t = this.text.toString().substring(this.runStart, this.runStart + this.runLength);
                    } else {
                        // Jumps pos over characters that are never drawn, such as a %n% marker.
                        // For example, a run "abc" at 0 shows "a", "ab" and "abc" for pos 1, 2 and
                        // 3, each time returning false, and the next call draws it in full.
                        if (this.pos <= this.runStart) {
                            this.pos = this.runStart + 1;
                        }
                        this.t = this.text.toString().substring(this.runStart, this.pos);
                        // character by character: each call shows one character more
                        this.pos++;
                        wasEnd = false;
                    }
                    if (page >= 0) {
                        g.drawString(this.t, x + this.lineX, y + skipCount + ((i - startLine) * (this.font.getHeight() + 2)), Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawString(this.t, x + this.lineX, y + (i * (this.font.getHeight() + 2)), Graphics.TOP | Graphics.LEFT);
                    }
                    // A partial run ends the whole call, so later runs and lines stay hidden until
                    // the reveal reaches them.
                    if (!wasEnd) {
                        return wasEnd;
                    } else if (this.lineEnd - this.runStart - this.runLength < 0) {
                        break;
                    } else {
                        this.lineX += this.font.stringWidth(this.t);
                        this.runStart += this.runLength;
                        if (this.colorIndex + 1 < this.colorLevel && (this.colorIndexes[this.colorIndex + 1] - 1) < this.runStart) {
                            this.colorIndex++;
                        }
                        if (this.colorIndex + 1 < this.colorLevel && this.colorIndexes[this.colorIndex + 1] <= this.lineEnd) {
                            this.runLength = this.colorIndexes[this.colorIndex + 1] - this.runStart;
                        } else {
                            this.runLength = (this.lineEnd - this.runStart) + 1;
                        }
                    }
                }
            }
            i++;
        }
        return wasEnd;
    }

    public int getTextHeight() {
        // There is no gap after the last line; for example, 3 lines at font height 10 give 3 * 12
        // - 2 = 34.
        return this.lineLength * (this.font.getHeight() + 2) - 2;
    }

    // returns the formatted message
    public static String format(String src, String[] args) {
        int n = 0;
        StringBuffer t = new StringBuffer(src);
        int ia = 0;
        int l = t.length();
        while (ia < l) {
            if (t.charAt(ia) == '%') {
                if (ia < l - 3 && t.charAt(ia + 1) == 'k') {
                    n = 2;
                    int arg;
                    if (ia + n < l && Character.isDigit(t.charAt(ia + n))) {
                        arg = 0;
                        while (ia + n < l && Character.isDigit(t.charAt(ia + n))) {
                            arg = (arg * 10) + Character.digit(t.charAt(ia + n), 10);
                            n++;
                        }
                    } else {
                        arg = -1;
                    }
                    if (args == null || arg < 0 || arg >= args.length || ia + n >= l || t.charAt(ia + n) != '%') {
                        ia++;
                    } else {
                        t.delete(ia, ia + n + 1);
                        t.insert(ia, args[arg]);
                        l = t.length();
                    }
                } else {
                    ia++;
                }
            } else {
                ia++;
            }
        }
        return t.toString();
    }
}
