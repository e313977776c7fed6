import java.util.Random;

import javax.microedition.lcdui.Display;

/**
 * The game loop. It builds the stage of GameState.currentState one refresh step a frame, then
 * ticks the stage every frame, starts its music and moves the player on the keys it is handed.
 */
public class GameCanvas implements Runnable {
    public static Random random = new Random();
    public static ImageLoader imageBank;

    // milliseconds a frame
    private static final int FRAME_TIME = 60;
    // pixels the player moves on one key press
    private static final int STEP = 4;
    // x and y of one step for clipMovement's kinds: up, right, down, left
    private static final int[] STEP_X = { 0, 1, 0, -1 };
    private static final int[] STEP_Y = { -1, 0, 1, 0 };

    GameScreen screen;
    GroupBuilder builder;
    // the next refresh step while the stage loads
    int loadStep;
    // true once the stage is built and ticking
    volatile boolean running;
    MidiPlayer music;

    public GameCanvas(Main main, Display display) {
        loadStep = 0;
        running = false;
    }

    public void run() {
        // The bank must exist before the first getImageIndex call.
        imageBank = new ImageLoader();
        GameState.digitFontIndex = ImageLoader.getImageIndex("digits");
        GroupBuilder stage = new GroupBuilder();
        stage.reset();
        stage.load(new StringBuffer().append("/stage").append(GameState.currentState).append(".map").toString());
        builder = stage;
        // One refresh step a frame: the queued images one by one, then the finished stage.
        while (loadStep <= builder.endIndex) {
            // While the game is interrupted, loading pauses but frames keep repainting.
            if (!GameState.isBlocked()) {
                builder.refresh(loadStep);
                loadStep++;
            }
            nextFrame();
        }
        // The player is taken only after every step, once the stage is complete.
        GameVars.currentPlayer = builder.items[builder.headIndex];
        builder.camera.reset();
        music = new MidiPlayer();
        music.play(8, GameState.currentState);
        music.start(-1);
        // This is set last, because paint and keyPressed touch the stage only once it is true. It
        // is volatile because paint runs on another thread.
        running = true;
        while (true) {
            tick();
            nextFrame();
        }
    }

    private void nextFrame() {
        // screen is set by GameScreen's constructor, which must run before this thread starts.
        screen.repaint();
        try {
            Thread.sleep(FRAME_TIME);
        } catch (InterruptedException e) {
        }
    }

    /**
     * tick, keyPressed and paint all lock this object, so a frame never draws a half-updated
     * stage.
     */
    synchronized void tick() {
        if (GameState.isBlocked()) return;
        for (int i = 0; i < builder.count; i++) {
            builder.items[i].update();
        }
        builder.camera.update();
        for (int i = 0; i < builder.pool.length; i++) {
            // Pool entries in mode 0 are idle and are skipped.
            if (builder.pool[i].mode != 0) builder.pool[i].update();
        }
    }

    /**
     * Keys 2, 6, 8 and 4 move the player one step up, right, down and left, as far as the solid
     * and locked cells let it.
     */
    synchronized void keyPressed(int gameKey) {
        if (!running) return;
        int kind;
        switch (gameKey) {
            case 2:
                kind = 0;
                break;
            case 6:
                kind = 1;
                break;
            case 8:
                kind = 2;
                break;
            case 4:
                kind = 3;
                break;
            default:
                return;
        }
        Sprite player = builder.items[builder.headIndex];
        // The player moves by the distance returned, which can be less than STEP.
        int dist = builder.clipMovement(kind, player.getFrameBox(50), kind, STEP, 0);
        player.posX += STEP_X[kind] * dist;
        player.posY += STEP_Y[kind] * dist;
    }
}
