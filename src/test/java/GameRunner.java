import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless host, in the test's own JVM, and waits until
 * its game loop runs the stage. The host's device then serves Font, Image and Graphics.
 */
final class GameRunner {
    static Main main;
    static GameCanvas loop;

    /**
     * Synchronized and cached, so every test class in the JVM shares one launched MIDlet and
     * Headless.main runs only once.
     */
    static synchronized GameCanvas start() throws InterruptedException {
        if (loop != null) return loop;
        Headless.main(new String[] { "--usesystemclassloader", "Main" });
        // Polls at most 400 times, 50 ms apart, about 20 seconds, until the game screen exists and
        // its loop is running.
        for (int wait = 0; wait < 400; wait++) {
            Object midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet instanceof Main && ((Main) midlet).gameScreen != null && ((Main) midlet).gameScreen.loop.running) {
                main = (Main) midlet;
                loop = main.gameScreen.loop;
                return loop;
            }
            Thread.sleep(50);
        }
        throw new IllegalStateException("the game did not start");
    }

    /**
     * Interrupts the game as a call would, between two ticks: the loop stops ticking.
     */
    static void pause() {
        synchronized (loop) {
            loop.screen.hideNotify();
        }
    }

    static int[] paint(GameScreen screen) {
        // 176 by 220 is the screen size that the tests index as y * 176 + x.
        Image image = Image.createImage(176, 220);
        screen.paint(image.getGraphics());
        return pixels(image);
    }

    static int[] pixels(Image image) {
        // The scan length equals the width, so pixel (x, y) lands at y * width + x.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return pixels;
    }
}
