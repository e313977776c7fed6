/*
 * Tests DrawUtil's pure helpers directly, and its drawing helpers by rendering into mutable images
 * and reading the pixels back through GameRunner. Mutable images start white, so any pixel still
 * 0xffffffff was not drawn. The digit test builds its own strip of ten glyphs, each a flat colour
 * whose red byte is the digit, so the colour read at a point tells which digit was drawn there.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * DrawUtil's rules, and the digits drawn from a strip of ten glyphs.
 */
public class DrawUtilTest {

    @Test
    public void packsIntsBigEndian() {
        assertArrayEquals(new byte[] { 1, 2, 3, 4 }, DrawUtil.intToBytes(0x01020304));
        assertEquals(0x01020304, DrawUtil.bytesToInt(new byte[] { 1, 2, 3, 4 }));
        // The sign survives the round trip: -2 packs to ff ff ff fe and unpacks to -2.
        assertEquals(-2, DrawUtil.bytesToInt(DrawUtil.intToBytes(-2)));
        // A high first byte gives a negative int, 0xff00ff00.
        assertEquals(0xff00ff00, DrawUtil.bytesToInt(new byte[] { -1, 0, -1, 0 }));
    }

    @Test
    public void boxesOverlapButNotAtTouchingEdges() {
        int[] box = { 0, 0, 10, 10 };
        // Boxes are x, y, width, height; a one pixel overlap at 9, 9 counts, and a box fully
        // inside counts too.
        assertEquals(1, DrawUtil.boxesOverlap(box, new int[] { 9, 9, 10, 10 }));
        assertEquals(1, DrawUtil.boxesOverlap(box, new int[] { 2, 2, 2, 2 }));
        // Edges are exclusive: a box starting at x 10 only touches the box that spans 0 to 9.
        assertEquals(0, DrawUtil.boxesOverlap(box, new int[] { 10, 0, 10, 10 }));
        assertEquals(0, DrawUtil.boxesOverlap(box, new int[] { 0, -10, 10, 10 }));
        // A null box on either side gives no overlap.
        assertEquals(0, DrawUtil.boxesOverlap(box, null));
        assertEquals(0, DrawUtil.boxesOverlap(null, box));
    }

    @Test
    public void randomIntStaysInsideTheBound() {
        // A bound of 0 gives 0, and a negative bound gives values from 0 up to its size less one.
        assertEquals(0, DrawUtil.randomInt(0));
        for (int i = 0; i < 200; i++) {
            int value = DrawUtil.randomInt(5);
            assertTrue(value >= 0 && value < 5);
            value = DrawUtil.randomInt(-5);
            assertTrue(value >= 0 && value < 5);
        }
    }

    @Test
    public void fillTintedTintsTheRectangleWhereItStands() throws Exception {
        GameRunner.start();
        Image target = Image.createImage(100, 60);
        Graphics g = target.getGraphics();
        // Alpha level 0 fills solid red over x 20 to 59 and y 30 to 49.
        DrawUtil.fillTinted(g, 20, 30, 40, 20, 0xff0000, 0);
        DrawUtil.fillTinted(g, 70, 10, 10, 10, 0x0000ff, 4);
        DrawUtil.fillTinted(g, 70, 40, 10, 10, 0x0000ff, -4);
        int[] pixels = GameRunner.pixels(target);
        assertEquals(0xffff0000, pixels[30 * 100 + 20]);
        assertEquals(0xffff0000, pixels[49 * 100 + 59]);
        // The pixels just above the rectangle and just past its right edge stay white, so width
        // and height are exclusive.
        assertEquals(0xffffffff, pixels[29 * 100 + 20]);
        assertEquals(0xffffffff, pixels[30 * 100 + 60]);
        // The alpha levels tint blue inside their rectangles, and nowhere else.
        assertEquals(pixels[10 * 100 + 70], pixels[49 * 100 + 79]);
        assertTrue((pixels[10 * 100 + 70] & 0xff0000) < 0xff0000 && (pixels[10 * 100 + 70] & 0xff) == 0xff);
        assertEquals(0xffffffff, pixels[9 * 100 + 70]);
        assertEquals(0xffffffff, pixels[0]);
    }

    @Test
    public void drawsEachDigitsGlyphInItsPlace() throws Exception {
        GameRunner.start();
        GameRunner.pause();
        new ImageLoader();
        // A strip of ten 6 pixel glyphs, glyph i in colour i.
        Image strip = Image.createImage(60, 10);
        Graphics g = strip.getGraphics();
        for (int digit = 0; digit < 10; digit++) {
            // Glyph 3 gets 0x30000a, read back opaque as 0xff30000a.
            g.setColor(0x100000 * digit + 0x0a);
            g.fillRect(digit * 6, 0, 6, 10);
        }
        // new ImageLoader() sets up the image bank before the strip goes into slot 0.
        ImageLoader.images[0] = strip;

        Image target = Image.createImage(60, 20);
        // 0x10 | 0x4 is Graphics.TOP | Graphics.LEFT, so 305 is drawn from x 10 and y 5 as 3 over
        // x 10 to 15, 0 over 16 to 21, and 5 over 22 to 27.
        DrawUtil.drawDigits(target.getGraphics(), 0, 305, 10, 5, 6, 0, 0, 0x10 | 0x4);
        int[] pixels = GameRunner.pixels(target);
        assertEquals(0xff30000a, pixels[7 * 60 + 11]);
        assertEquals(0xff00000a, pixels[7 * 60 + 17]);
        assertEquals(0xff50000a, pixels[7 * 60 + 23]);
        // x 29 lies past the third digit, so it stays white.
        assertEquals(0xffffffff, pixels[7 * 60 + 29]);

        // Four digits wide, with leading zeros, right-aligned on x 60.
        target = Image.createImage(60, 20);
        DrawUtil.drawDigits(target.getGraphics(), 0, 42, 60, 5, 6, 0, 4, 0x10 | 0x8);
        pixels = GameRunner.pixels(target);
        // With Graphics.RIGHT on x 60, the digits 0, 0, 4 and 2 fill x 36 to 59, six pixels each.
        assertEquals(0xff00000a, pixels[7 * 60 + 37]);
        assertEquals(0xff00000a, pixels[7 * 60 + 43]);
        assertEquals(0xff40000a, pixels[7 * 60 + 49]);
        assertEquals(0xff20000a, pixels[7 * 60 + 55]);
        // x 30 lies left of the four digits, so it stays white.
        assertEquals(0xffffffff, pixels[7 * 60 + 30]);
    }
}
