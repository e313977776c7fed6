import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * A screen over the game interrupts it, a second startApp shows the game screen again
 * without a second launch, and destroyApp ends the MIDlet.
 */
public class PauseResumeTest {

    @Test
    public void pauseResumeAndDestroy() throws Exception {
        GameCanvas loop = GameRunner.start();
        Display display = Display.getDisplay(GameRunner.main);
        Sprite player = GameVars.currentPlayer;

        // Showing another Displayable hides the game screen, which blocks the game.
        display.setCurrent(new Form("call"));
        // Waits at most 2 seconds.
        for (int wait = 0; wait < 100 && !GameState.isBlocked(); wait++) Thread.sleep(20);
        assertTrue(GameState.isBlocked());
        // While interrupted, the loop does not tick: no update takes the moved position as the
        // previous one.
        int x = player.posX;
        loop.screen.keyPressed('6');
        // 300 ms spans several ticks, yet prevX still holds the old x.
        Thread.sleep(300);
        assertEquals(x, player.prevX);

        GameRunner.main.startApp();
        for (int wait = 0; wait < 100 && GameState.isBlocked(); wait++) Thread.sleep(20);
        assertSame(loop.screen, display.getCurrent());
        // 1 shows that the second startApp did not launch the game again.
        assertEquals(1, Main.startCount);
        for (int wait = 0; wait < 100 && player.prevX == x; wait++) Thread.sleep(20);
        // Once resumed, a tick records the 4 pixel step made while paused.
        assertEquals(x + 4, player.prevX);

        GameRunner.main.destroyApp(true);
        // After destroyApp(true) the bridge no longer reports this MIDlet.
        assertNotSame(GameRunner.main, MIDletBridge.getCurrentMIDlet());
    }
}
