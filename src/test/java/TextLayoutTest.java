/*
 * Checks TextLayout's markup by drawing into black 100x60 images and comparing pixels, often
 * against the same text written without markup. The markup covers %kN% arguments, %cN% and %c%
 * colour switches, %n% line breaks and %p% page breaks. The headless device is started once so
 * Font and Image work.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Text layout with args, colours, line and page breaks, wrapping and the reveal. Texts
 * are compared by the pixels they draw.
 */
public class TextLayoutTest {
    /**
     * Face 64 is Font.FACE_PROPORTIONAL. The widths measured with it are expected to match the
     * ones TextLayout draws.
     */
    private static final Font FONT = Font.getFont(64, 0, Font.SIZE_SMALL);
    private TextLayout layout;
    private int lineHeight;

    @BeforeClass
    public static void startTheDevice() throws Exception {
        GameRunner.start();
    }

    @Before
    public void newLayout() {
        layout = new TextLayout();
        layout.setSize(100, 60);
        // Heights below are n * lineHeight - 2, so the last line adds no 2-pixel gap.
        lineHeight = FONT.getHeight() + 2;
    }

    private static Image black() {
        Image image = Image.createImage(100, 60);
        // A new Image's graphics draw in black by default, so the fill leaves a black background.
        image.getGraphics().fillRect(0, 0, 100, 60);
        return image;
    }

    private int[] draw(TextLayout text) {
        Image image = black();
        text.draw(image.getGraphics(), 0, 0, 0);
        return GameRunner.pixels(image);
    }

    private int[] drawn(String text) {
        TextLayout plain = new TextLayout();
        plain.setSize(100, 60);
        plain.setText(text);
        return draw(plain);
    }

    @Test
    public void argsAreExpandedAgainAndColoursSwitch() {
        // Argument 0 holds %k1%, which is expanded again to "m", so %k0% gives "Mm". %k7% has no
        // argument and stays as written.
        layout.setArg(1, "m");
        layout.setArg(0, "M%k1%");
        layout.setText("%k0%m%k7%");
        assertArrayEquals(drawn("Mmm%k7%"), draw(layout));

        // %c0% draws in red and %c% switches back to white. The first run starts at x 2, so no
        // white may appear left of 2 plus the width of "MM".
        layout.setText("%c0%MM%c%MM");
        int[] pixels = draw(layout);
        int width = FONT.stringWidth("MM");
        boolean red = false;
        boolean white = false;
        for (int i = 0; i < pixels.length; i++) {
            int x = i % 100;
            if (x < 2 + width) red |= pixels[i] == 0xffff0000;
            else white |= pixels[i] == 0xffffffff;
            assertTrue(x >= 2 + width || pixels[i] != 0xffffffff);
        }
        assertTrue(red);
        assertTrue(white);

        // format only replaces indexes it has arguments for. A marker without a closing % is left
        // as it is.
        assertEquals("a and b, %k5%", TextLayout.format("%k0% and %k1%, %k5%", new String[] { "a", "b" }));
        assertEquals("a%k0", TextLayout.format("a%k0", new String[] { "x" }));
    }

    @Test
    public void aColourRunOfOneCharacterEndsTheLine() {
        // "d" must be red and "e" white, each at the x it would have in plain "abcde".
        layout.setText("abc%c0%d%c%e");
        int[] pixels = draw(layout);
        int d = 2 + FONT.stringWidth("abc");
        int e = 2 + FONT.stringWidth("abcd");
        boolean red = false;
        boolean white = false;
        for (int i = 0; i < pixels.length; i++) {
            int x = i % 100;
            if (x >= d && x < e) red |= pixels[i] == 0xffff0000;
            if (x >= e) white |= pixels[i] == 0xffffffff;
        }
        assertTrue(red);
        assertTrue(white);
    }

    @Test
    public void linesWrapAndBreakIntoPages() {
        int perLine = FONT.stringWidth("MMM");
        // The width holds three M's plus 4 pixels, and the height holds exactly two lines.
        layout.setSize(4 + perLine, lineHeight * 2 - 2);
        // Seven characters of three a line: three lines, two a page.
        layout.setText("MMMMMMM");
        // getTextHeight counts all three lines, while getLineCount gives 2 here, matching two
        // lines a page. With %n% it gives 1 and with %p% it gives 2, so it counts pages.
        assertEquals(3 * lineHeight - 2, layout.getTextHeight());
        assertEquals(2, layout.getLineCount());

        layout.setSize(100, 60);
        layout.setText("ab%n%cd%n%ef");
        assertEquals(3 * lineHeight - 2, layout.getTextHeight());
        assertEquals(1, layout.getLineCount());
        layout.setText("ab%p%cd");
        assertEquals(2, layout.getLineCount());
        // An empty text still counts one page.
        layout.setText("");
        assertEquals(1, layout.getLineCount());
        // Page 0 of an empty text draws nothing.
        assertArrayEquals(GameRunner.pixels(black()), draw(layout));
    }

    @Test
    public void drawWrappedRevealsOneCharacterPerCall() {
        // Each drawWrapped call shows one more character and returns false. The call after the
        // whole text is shown draws it all and returns true.
        layout.setText("MmM");
        String[] shown = { "M", "Mm", "MmM" };
        for (int call = 0; call < shown.length; call++) {
            Image image = black();
            assertFalse(layout.drawWrapped(image.getGraphics(), 0, 0, 0, false));
            assertArrayEquals(drawn(shown[call]), GameRunner.pixels(image));
        }
        Image image = black();
        assertTrue(layout.drawWrapped(image.getGraphics(), 0, 0, 0, false));
        assertArrayEquals(drawn("MmM"), GameRunner.pixels(image));
    }
}
