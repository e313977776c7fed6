/*
 * Paints what GameCanvas's loop holds and hands it the keys: until the loop's running flag is set
 * it only shows load progress, loadStep against the builder's endIndex, and afterwards it draws
 * the stage under the loop's lock. Its show and hide notices set GameState.interrupted, which
 * pauses both loading and ticking.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game screen, full screen: a loading bar while the stage loads, then the map, the sprites
 * and the active popups at the camera's position.
 */
public class GameScreen extends Canvas {
    GameCanvas loop;

    public GameScreen(Main main, GameCanvas loop) {
        this.loop = loop;
        // The loop's nextFrame repaints through this field, so the screen must be made before the
        // loop runs.
        loop.screen = this;
        setFullScreenMode(true);
    }

    protected void paint(Graphics g) {
        g.setClip(0, 0, 176, 220);
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        GroupBuilder builder = loop.builder;
        if (!loop.running) {
            // The builder is null until the loop's run has loaded the map file.
            if (builder != null) {
                DrawUtil.drawProgressBar(g, 38, 104, 100, 12, 0x404040, 0xffffff, 0x30c030, loop.loadStep, builder.endIndex);
            }
            return;
        }
        // tick and keyPressed are synchronized on the loop too, so no sprite moves while a frame
        // is drawn.
        synchronized (loop) {
            int x = builder.camera.posX;
            int y = builder.camera.posY;
            builder.paint(g, 0, x, y);
            for (int i = 0; i < builder.count; i++) {
                builder.items[i].paint(g, x, y);
            }
            for (int i = 0; i < builder.pool.length; i++) {
                // Pool entries with mode 0 are skipped here as in tick.
                if (builder.pool[i].mode != 0) builder.pool[i].draw(g, x, y);
            }
        }
    }

    protected void keyPressed(int keyCode) {
        loop.keyPressed(KeyCodes.mapKeyCode(keyCode));
    }

    protected void showNotify() {
        GameState.interrupted = false;
    }

    protected void hideNotify() {
        GameState.interrupted = true;
    }
}
