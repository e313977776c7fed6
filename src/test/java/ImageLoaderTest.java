/*
 * Exercises ImageLoader's static slot bank: reference counts, the load and unload queues, slot
 * reuse, and decoding .rsp images with optional palettes. Each test relies on a new ImageLoader
 * starting with empty slots and queues, as the index 0 expected in theQueueGrowsPastTen shows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The image bank's counts and queues, and the decoding of .rsp images, with the game
 * interrupted so that only the test uses the bank.
 */
public class ImageLoaderTest {
    private ImageLoader bank;

    @BeforeClass
    public static void startTheDevice() throws Exception {
        GameRunner.start();
        // The loop refreshes the same static bank, so it is paused first; its loads would
        // otherwise change the counts checked here.
        GameRunner.pause();
    }

    @Before
    public void newBank() {
        bank = new ImageLoader();
    }

    private static int pixel(Image image) {
        // Only the top-left pixel is read; each .rsp image is checked by that single colour.
        return GameRunner.pixels(image)[0];
    }

    @Test
    public void acquireAndReleaseCount() {
        // A ".png" suffix and key -1 resolve to the same slot, so the acquire adds a second
        // reference instead of a new entry.
        int plain = ImageLoader.getImageIndex("effect.png");
        assertEquals(plain, ImageLoader.acquireImage("effect", -1));
        assertEquals(2, ImageLoader.refCounts[plain]);
        // Another key is another slot.
        int keyed = ImageLoader.acquireImage("effect", 1);
        assertEquals(plain + 1, keyed);
        assertEquals(2, ImageLoader.loadedCount);
        assertEquals(2, ImageLoader.loadCount);

        ImageLoader.releaseImage("effect");
        assertEquals(1, ImageLoader.refCounts[plain]);
        assertEquals(2, ImageLoader.loadCount);
        // The last release takes back the load still queued.
        ImageLoader.releaseImage("effect");
        assertEquals(1, ImageLoader.loadCount);
        assertEquals(keyed, ImageLoader.loadList[0]);
        assertEquals(0, ImageLoader.unloadCount);
        // An unknown name changes nothing.
        ImageLoader.releaseImage("nothing");
        assertEquals(1, ImageLoader.refCounts[keyed]);
    }

    @Test
    public void aReleaseAndAnAcquireCancelBeforeAFlush() {
        int slot = ImageLoader.getImageIndex("effect");
        bank.loadPending();
        Image image = ImageLoader.images[slot];
        assertNotNull(image);
        // Once decoded, a release queues an unload. Asking for the name again before flushUnload
        // cancels it, so the flush keeps the same Image.
        ImageLoader.releaseImage("effect");
        assertEquals(1, ImageLoader.unloadCount);
        assertEquals(slot, ImageLoader.getImageIndex("effect"));
        assertEquals(0, ImageLoader.unloadCount);
        assertEquals(0, ImageLoader.loadCount);
        ImageLoader.flushUnload();
        assertEquals(image, ImageLoader.images[slot]);

        // Released and flushed, the slot is free for the next name.
        ImageLoader.releaseIndex(slot);
        ImageLoader.flushUnload();
        assertNull(ImageLoader.names[slot]);
        assertEquals(slot, ImageLoader.getImageIndex("player"));
    }

    @Test
    public void theQueueGrowsPastTen() {
        // Twelve new names get slots 0 to 11 in order, and every load stays queued in that order.
        for (int i = 0; i < 12; i++) {
            assertEquals(i, ImageLoader.getImageIndex("image" + i));
        }
        assertEquals(12, ImageLoader.loadCount);
        assertEquals(11, ImageLoader.loadList[11]);
    }

    @Test
    public void loadImageDecodesOneQueuedImage() {
        int player = ImageLoader.getImageIndex("player");
        int effect = ImageLoader.getImageIndex("effect");
        // loadImage decodes only the entry asked for and takes it off loadList. It returns -1 once
        // the entry is no longer queued.
        assertEquals(player, bank.loadImage(player));
        assertNotNull(ImageLoader.images[player]);
        assertNull(ImageLoader.images[effect]);
        assertEquals(1, ImageLoader.loadCount);
        assertEquals(effect, ImageLoader.loadList[0]);
        // Not queued any more.
        assertEquals(-1, bank.loadImage(player));

        // A ".rsp" suffix with key -1 finds the plain slot. A key that no slot holds gives -1.
        assertEquals(effect, ImageLoader.findIndex("effect.rsp", -1));
        assertEquals(-1, ImageLoader.findIndex("effect", 1));

        // Clearing the slot drops its image, and ensureLoaded decodes it again.
        ImageLoader.clearSlot(player);
        bank.ensureLoaded(player);
        assertNotNull(ImageLoader.images[player]);
    }

    @Test
    public void decodesRspImagesWithAndWithoutAPalette() {
        int plain = ImageLoader.getImageIndex("effect");
        int red = ImageLoader.acquireImage("effect", 1);
        // A name with no resource leaves its image null without stopping the other loads in the
        // batch.
        int missing = ImageLoader.getImageIndex("nothing");
        bank.loadPending();
        assertEquals(16, ImageLoader.images[plain].getWidth());
        assertEquals(0xfff0f0f0, pixel(ImageLoader.images[plain]));
        // Key 1 takes its palette from /pal/effect_1.pal.
        assertEquals(0xffff0000, pixel(ImageLoader.images[red]));
        assertNull(ImageLoader.images[missing]);
        // A PLTE of 510 bytes, 170 grey colours: the palette file makes the last one red.
        int wide = ImageLoader.acquireImage("wide", 1);
        bank.loadPending();
        assertEquals(0xffff0000, pixel(ImageLoader.images[wide]));
    }
}
