/*
 * Static helpers for drawing and data: random numbers, big-endian int packing, overlap tests on
 * {x, y, width, height} boxes, outlined text, filled triangles, translucent fills, progress bars,
 * and digits and frames cut from images in ImageLoader.images. The image routines show one cell of
 * a sheet by clipping to that cell and drawing the whole image shifted so the cell lands inside
 * the clip. drawNumber animates digits and hands each glyph to drawDigits. Several routines leave
 * the clip changed.
 */
import javax.microedition.lcdui.Graphics;

public final class DrawUtil {
    
    /**
     * The result lies from 0 to one below the magnitude of bound. The remainder keeps the sign of
     * nextInt, so Math.abs folds negatives back. A bound of 0 returns 0 instead of dividing by
     * zero.
     */
    public static int randomInt(final int bound) {
        if (bound == 0) {
            return 0;
        }
        return Math.abs(GameCanvas.random.nextInt() % bound);
    }
    
    /**
     * Index 0 gets the top byte because the shift is 24 - i * 8, so 0x01020304 becomes {1, 2, 3,
     * 4}.
     */
    public static byte[] intToBytes(final int value) {
        final byte[] array = new byte[4];
        for (int i = 0; i < 4; ++i) {
            array[i] = (byte)(value >> 24 - i * 8);
        }
        return array;
    }
    
    /**
     * Masking with 0xFF stops a negative byte from sign-extending over the bits already gathered,
     * so {1, 2, 3, 4} gives back 0x01020304.
     */
    public static int bytesToInt(final byte[] bytes) {
        int value = 0;
        for (int i = 0; i < 4; ++i) {
            value = (value << 8 | (bytes[i] & 0xFF));
        }
        return value;
    }
    
    /**
     * Each axis compares twice the gap between the centres, 2 * (ax - bx) + aw - bw, with the sum
     * of the sizes, which avoids a halving. Touching edges count as apart. For A = {0, 0, 10, 10}
     * and B = {10, 0, 10, 10}, |-20| >= 20 gives 0. With B at x 9, 18 < 20 on x and 0 < 20 on y
     * give 1. A null box gives 0.
     */
    public static byte boxesOverlap(final int[] boxA, final int[] boxB) {
        if (boxA == null || boxB == null) {
            return 0;
        }
        if (Math.abs(((boxA[0] - boxB[0]) << 1) + boxA[2] - boxB[2]) >= boxA[2] + boxB[2] || Math.abs(((boxA[1] - boxB[1]) << 1) + boxA[3] - boxB[3]) >= boxA[3] + boxB[3]) {
            return 0;
        }
        return 1;
    }
    
    /**
     * The four copies shifted by one pixel are drawn first so the text in color covers their
     * middle. A negative outlineColor skips them.
     */
    public static void drawOutlinedText(final Graphics graphics, final String s, final int x, final int y, final int anchor, final int color, final int outlineColor) {
        if (outlineColor > -1) {
            graphics.setColor(outlineColor);
            graphics.drawString(s, x - 1, y, anchor);
            graphics.drawString(s, x + 1, y, anchor);
            graphics.drawString(s, x, y - 1, anchor);
            graphics.drawString(s, x, y + 1, anchor);
        }
        graphics.setColor(color);
        graphics.drawString(s, x, y, anchor);
    }
    
    /**
     * Fills a triangle with its apex at (x1, y1) and a vertical side at x2 from y2 to y2 + length
     * by fanning lines from the apex, then strokes its edges in lineColor. A length of 2 or less
     * leaves it unfilled.
     */
    public static void drawVBar(final Graphics graphics, final int x1, final int y1, final int x2, final int y2, final int length, final int color, final int lineColor) {
        graphics.setColor(color);
        for (int i = 1; i < length - 1; ++i) {
            graphics.drawLine(x1, y1, x2, y2 + i);
        }
        graphics.setColor(lineColor);
        graphics.drawLine(x1, y1, x2, y2);
        graphics.drawLine(x1, y1, x2, y2 + length);
        graphics.drawLine(x2, y2, x2, y2 + length);
    }
    
    /**
     * Works like drawVBar, except that the far side runs horizontally from x2 to x2 + length at
     * y2.
     */
    public static void drawHBar(final Graphics graphics, final int x1, final int y1, final int x2, final int y2, final int length, final int color, final int lineColor) {
        graphics.setColor(color);
        for (int i = 1; i < length - 1; ++i) {
            graphics.drawLine(x1, y1, x2 + i, y2);
        }
        graphics.setColor(lineColor);
        graphics.drawLine(x1, y1, x2, y2);
        graphics.drawLine(x1, y1, x2 + length, y2);
        graphics.drawLine(x2, y2, x2 + length, y2);
    }
    
    /**
     * Digits appear one per step from the left and bounce through offsets as their age, step - i,
     * grows; step 0 shows none. Once step reaches the digit count plus the table length, the
     * number is drawn at rest. For 305 at step 2, digit 3 has age 2 and sits at y - 10, and digit
     * 0 has age 1 and sits at y - 4. The strip holds ten cells of equal width.
     */
    public static void drawNumber(final Graphics graphics, final int imageId, final int value, final int x, final int y, final int step) {
        // vertical offsets of a digit as it bounces in
        final int[] offsets = { 0, -4, -10, -24, -28, -32, -34, -35, -32, -28, -18, -8 };
        int drawX = x;
        final int length = new StringBuffer().append(value).toString().length();
        int width = ImageLoader.images[imageId].getWidth();
        int digitWidth = width / 10;
        if (step >= length + offsets.length) {
            drawDigits(graphics, imageId, value, x, y, digitWidth, 0, -1, Graphics.TOP | Graphics.LEFT);
            return;
        }
        int shown;
        if (step < length) {
            shown = step;
        }
        else {
            shown = length;
        }
        for (int i = 0; i < shown; ++i) {
            final String string = new StringBuffer().append(value).toString();
            final int digit = Integer.parseInt(new StringBuffer().append(string.toCharArray()[i]).toString());
            final int age = step - i;
            int offsetIndex;
            if (age < offsets.length) {
                offsetIndex = age;
            }
            else {
                offsetIndex = 0;
            }
            drawDigits(graphics, imageId, digit, drawX, y + offsets[offsetIndex], digitWidth, 0, -1, Graphics.TOP | Graphics.LEFT);
            drawX += digitWidth;
        }
    }
    
    /**
     * A digitCount above 1 fixes the width and pads with leading zeros, so 7 with digitCount 3
     * draws 007. Otherwise the width follows the digits of value, and 0 takes one cell. totalWidth
     * is n * (digitWidth + spacing) - spacing, and RIGHT, HCENTER, BOTTOM or VCENTER move the
     * start so that edge or centre sits at x or y.
     */
    public static void drawDigits(final Graphics graphics, final int imageId, int value, final int x, final int y, final int digitWidth, final int spacing, int digitCount, final int anchor) {
        final int height = ImageLoader.images[imageId].getHeight();
        int totalWidth;
        if (digitCount > 1) {
            totalWidth = digitCount * (digitWidth + spacing) - spacing;
        }
        else if (value == 0) {
            totalWidth = digitWidth;
        }
        else {
            int widthSum = 0;
            int rest = value;
            while (rest > 0) {
                widthSum += digitWidth + spacing;
                rest /= 10;
            }
            totalWidth = widthSum - spacing;
        }
        int startX;
        if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            startX = x - totalWidth;
        }
        else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            startX = x - (totalWidth >> 1);
        }
        else {
            startX = x;
        }
        int startY;
        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            startY = y - height;
        }
        else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            startY = y - (height >> 1);
        }
        else {
            startY = y;
        }
        if (digitCount < 2 && value == 0) {
            graphics.setClip(startX, startY, digitWidth, height);
            graphics.drawImage(ImageLoader.images[imageId], startX, startY, Graphics.TOP | Graphics.LEFT);
            return;
        }
        // digits are drawn right to left from the strip of ten glyphs
        int drawX = startX + totalWidth - digitWidth;
        if (digitCount > 1) {
            while (digitCount > 0) {
                graphics.setClip(drawX, startY, digitWidth, height);
                // Shifting the strip left by digit * digitWidth puts that digit's cell under the
                // clip. For example, digit 4 with width 8 at drawX 100 draws the strip starting at
                // 68. The clip stays on the last cell drawn.
                graphics.drawImage(ImageLoader.images[imageId], drawX - value % 10 * digitWidth, startY, Graphics.TOP | Graphics.LEFT);
                drawX -= digitWidth + spacing;
                digitCount--;
                value /= 10;
            }
            return;
        }
        while (value > 0) {
            graphics.setClip(drawX, startY, digitWidth, height);
            graphics.drawImage(ImageLoader.images[imageId], drawX - value % 10 * digitWidth, startY, Graphics.TOP | Graphics.LEFT);
            drawX -= digitWidth + spacing;
            value /= 10;
        }
    }
    
    /**
     * Level 0 draws an opaque fillRect. Levels 1 to 7 use alpha 36 * (8 - level), so 1 gives 252
     * and 7 gives 36. Negative levels use 36 * -level, so -1 gives 36. Levels of 8 and up draw
     * nothing. Bits set in the top byte of color join the alpha through the OR.
     */
    public static void fillTinted(final Graphics graphics, final int x, final int y, final int width, final int height, final int color, final int level) {
        graphics.setClip(x, y, width, height);
        final int[] array = new int[width * height];
        if (level > 0 && level < 8) {
            for (int i = array.length - 1; i >= 0; i--) {
                array[i] = 36 * (8 - level) << 24 | color;
            }
            graphics.drawRGB(array, 0, width, x, y, width, height, true);
        }
        else if (level == 0) {
            graphics.setColor(color);
            graphics.fillRect(x, y, width, height);
        }
        else if (level < 0) {
            for (int i = array.length - 1; i >= 0; i--) {
                array[i] = 36 * -level << 24 | color;
            }
            graphics.drawRGB(array, 0, width, x, y, width, height, true);
        }
    }
    
    /**
     * Builds a frame of any size from a 3 by 3 tile sheet: the centre tile fills the interior, the
     * edge tiles repeat along the sides, and the corners go last. The interior loops can run a
     * tile into the border, and the later edge and corner draws cover it, so this order matters.
     * The clip ends reset to 176 by 220 at the origin.
     */
    public static void drawFramedBox(final Graphics graphics, final int imageId, final int x, final int y, final int width, final int height) {
        final int tileW = ImageLoader.images[imageId].getWidth() / 3;
        final int tileH = ImageLoader.images[imageId].getHeight() / 3;
        int col = tileW;
        while (col < width - tileW) {
            int row = tileH;
            while (row < height - tileH) {
                graphics.setClip(x + col, y + row, tileW, tileH);
                graphics.drawImage(ImageLoader.images[imageId], (x + col) - tileW, (y + row) - tileH, Graphics.TOP | Graphics.LEFT);
                row += tileH;
            }
            col += tileW;
        }
        for (int i = tileW; i < width - tileW; i += tileW) {
            graphics.setClip(x + i, y, tileW, tileH);
            graphics.drawImage(ImageLoader.images[imageId], (x + i) - tileW, y, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(x + i, (y + height) - tileH, tileW, tileH);
            graphics.drawImage(ImageLoader.images[imageId], (x + i) - tileW, y + height, Graphics.BOTTOM | Graphics.LEFT);
        }
        int j = tileH;
        while (j < height - tileH) {
            graphics.setClip(x, y + j, tileW, tileH);
            graphics.drawImage(ImageLoader.images[imageId], x, (y + j) - tileH, Graphics.TOP | Graphics.LEFT);
            graphics.setClip((x + width) - tileW, y + j, tileW, tileH);
            graphics.drawImage(ImageLoader.images[imageId], x + width, (y + j) - tileH, Graphics.TOP | Graphics.RIGHT);
            j += tileH;
        }
        graphics.setClip(x, y, tileW, tileH);
        graphics.drawImage(ImageLoader.images[imageId], x, y, Graphics.TOP | Graphics.LEFT);
        graphics.setClip((x + width) - tileW, y, tileW, tileH);
        graphics.drawImage(ImageLoader.images[imageId], x + width, y, Graphics.TOP | Graphics.RIGHT);
        graphics.setClip(x, (y + height) - tileH, tileW, tileH);
        graphics.drawImage(ImageLoader.images[imageId], x, y + height, Graphics.BOTTOM | Graphics.LEFT);
        graphics.setClip((x + width) - tileW, (y + height) - tileH, tileW, tileH);
        graphics.drawImage(ImageLoader.images[imageId], x + width, y + height, Graphics.BOTTOM | Graphics.RIGHT);
        graphics.setClip(0, 0, 176, 220);
    }
    
    /**
     * Returns before drawing when max is 0 or less, which avoids dividing by zero. The fill sits
     * two pixels inside the bar: width 54, value 25 and max 100 give (54 - 4) * 25 / 100 = 12
     * pixels.
     */
    public static void drawProgressBar(final Graphics graphics, final int x, final int y, final int width, final int height, final int color, final int borderColor, final int fillColor, final int value, final int max) {
        graphics.setClip(0, 0, 176, 220);
        if (max <= 0) {
            return;
        }
        graphics.setColor(color);
        graphics.fillRoundRect(x, y, width, height, 2, 2);
        graphics.setColor(borderColor);
        graphics.drawRoundRect(x, y, width - 1, height - 1, 2, 2);
        graphics.setColor(fillColor);
        graphics.fillRoundRect(x + 2, y + 2, (width - 4) * value / max, height - 4, 2, 2);
    }
}
