import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Popups on the running stage's pool rise and vanish on time; an animation popup plays
 * its action to the end.
 */
public class PopupTest {
    private static GameCanvas loop;
    private static Sprite player;

    @BeforeClass
    public static void start() throws Exception {
        // Boss 0 brings its special effect, type 90, into the stage's animations.
        GameState.bossIndexes[3] = 0;
        loop = GameRunner.start();
        player = GameVars.currentPlayer;
    }

    @Before
    public void pause() {
        // The loop stays paused, so only these update calls move the popups.
        GameRunner.pause();
    }

    @Test
    public void numbersAndTextRiseAndVanish() {
        Popup number = loop.builder.pool[0];
        number.initNumber(loop.builder.headIndex, 345, Popup.TYPE_PLAIN_NUMBER);
        // Three 6 pixel glyphs of the digit strip, centred on the player, above its bonus.
        int x = player.posX - loop.builder.camera.posX;
        int y = player.posY - loop.builder.camera.posY - player.bonus - 2;
        int[] screen = GameRunner.paint(loop.screen);
        // Three 6 pixel glyphs are 18 wide. Centred on x, they cover x - 9 to x + 8, so x ± 8 is
        // lit and x ± 10 is not.
        assertEquals(0xffffffff, screen[(y + 2) * 176 + x - 8]);
        assertEquals(0xffffffff, screen[(y + 2) * 176 + x + 8]);
        assertFalse(screen[(y + 2) * 176 + x + 10] == 0xffffffff);
        assertFalse(screen[(y + 2) * 176 + x - 10] == 0xffffffff);
        // The rise halves each tick, 31 pixels in all, then one more tick ends it.
        int[] heights = { -16, -24, -28, -30, -31, -31 };
        for (int tick = 0; tick < heights.length; tick++) {
            number.update();
            assertEquals(heights[tick], number.y);
            assertEquals(1, number.mode);
        }
        number.update();
        assertEquals(0, number.mode);

        Popup text = loop.builder.pool[1];
        text.initText(loop.builder.headIndex, "level up", Popup.TYPE_TEXT);
        // Text starts 24 above posY and rises 3 each tick: 14 ticks make 42, and the 15th ends it.
        assertEquals(player.posY - 24, text.y);
        for (int tick = 0; tick < 14; tick++) text.update();
        assertEquals(player.posY - 24 - 42, text.y);
        assertEquals(1, text.mode);
        text.update();
        assertEquals(0, text.mode);
    }

    @Test
    public void anAnimationPlaysToItsEndAndClearsTheSpecialEffect() {
        GameState.specialEffectActive = true;
        GameState.specialEffectId = 3;
        Popup effect = loop.builder.pool[2];
        effect.initAnimation((short) 90, 0, 100, 100);
        int camX = loop.builder.camera.posX;
        int camY = loop.builder.camera.posY;
        // Its first frame stands 16 above its position.
        int[] screen = GameRunner.paint(loop.screen);
        // Row 92 is 8 above y 100, inside the frame that reaches 16 above it. The camera is taken
        // off both axes.
        assertEquals(0xfff0f0f0, screen[(92 - camY) * 176 + 100 - camX]);
        // Three frames of two ticks: the last comes up on the fourth tick and ends it.
        for (int tick = 0; tick < 3; tick++) {
            effect.update();
            assertEquals(2, effect.mode);
        }
        effect.update();
        assertEquals(0, effect.mode);
        // Ending the animation resets the special effect flag to false and its id to -1.
        assertFalse(GameState.specialEffectActive);
        assertEquals(-1, GameState.specialEffectId);
    }

    @Test
    public void theLoopRunsAPopupToItsEnd() throws Exception {
        Popup number = loop.builder.pool[3];
        number.initNumber(loop.builder.headIndex, 7, Popup.TYPE_BONUS_NUMBER);
        // showNotify resumes the loop paused by @Before. Its own ticks run the popup to the same
        // final rise of -31.
        loop.screen.showNotify();
        for (int wait = 0; wait < 100 && number.mode != 0; wait++) Thread.sleep(20);
        assertEquals(0, number.mode);
        assertEquals(-31, number.y);
    }
}
