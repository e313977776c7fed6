/*
 * MIDlet entry point: the first startApp builds a GameState and calls launch, while later calls,
 * as after a pause, put gameScreen back on the display. initGame, reached through initialize,
 * creates the canvas and screen and starts the canvas on its own thread; showGameScreen needs it
 * to have run first.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
    private Display display;
    private GameCanvas gameLoop;
    private Thread gameThread;
    GameScreen gameScreen;
    public static int startCount = 0;

    protected void startApp() {
        if (startCount == 0) {
            new GameState(this, 0).launch();
            startCount++;
        } else {
            showGameScreen();
        }
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    protected void pauseApp() {}

    public void initGame() {
        display = Display.getDisplay(this);
        gameLoop = new GameCanvas(this, display);
        gameScreen = new GameScreen(this, gameLoop);
        gameThread = new Thread(gameLoop);
        gameThread.start();
    }

    public void showGameScreen() {
        display.setCurrent(gameScreen);
    }

    public void initialize() {
        initGame();
    }

    public void resume() {
        showGameScreen();
    }
}
