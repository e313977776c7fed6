import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 1, 4 and 6: the real MIDlet, run headless, builds the stage, loads its images step by
 * step and draws it.
 */
public class GameStartTest {
    /**
     * Opaque ARGB values, as getRGB reports them.
     */
    private static final int PLAYER = 0xff3060d0;
    private static final int WALL = 0xff8c8c8c;
    private static final int FLOOR = 0xff304830;

    private static GameCanvas loop;

    @BeforeClass
    public static void start() throws Exception {
        loop = GameRunner.start();
    }

    @Test
    public void startBuildsLoadsAndDrawsTheStage() {
        GroupBuilder stage = loop.builder;
        assertSame(GameVars.currentPlayer, stage.items[stage.headIndex]);
        assertEquals(0, GameVars.currentPlayer.type);
        // Every queued image was decoded at its refresh step.
        assertEquals(0, ImageLoader.loadCount);
        for (int i = 0; i < ImageLoader.bufferSize; i++) {
            if (ImageLoader.names[i] != null) assertNotNull(ImageLoader.names[i], ImageLoader.images[i]);
        }
        // endIndex attached the sprites, filled the extra slots and made the popup pool.
        assertEquals(1, GameVars.currentPlayer.anim);
        // The last extra slot past count holds type -1.
        assertEquals(-1, stage.items[stage.count + Config.extraSlotCount - 1].type);
        assertEquals(20, stage.pool.length);
        // 400 is MMAPI's Player.STARTED, so the stage music is playing.
        assertEquals(400, loop.music.getState());

        // The camera starts at the map's top left corner: the player's frame stands at its
        // offset above the player's position (64, 80), on the map's cells.
        int[] screen = GameRunner.paint(loop.screen);
        // (64, 70) is 10 pixels above the player's position, inside its frame; the camera is still
        // at 0, 0.
        assertEquals(PLAYER, screen[70 * 176 + 64]);
        assertEquals(WALL, screen[5 * 176 + 5]);
        assertEquals(FLOOR, screen[40 * 176 + 40]);
    }

    @Test
    public void theLoadingBarShowsTheRefreshStep() {
        // A second canvas, not the running one, so that the loading screen can be drawn without
        // the game's stage.
        GameCanvas loading = new GameCanvas(GameRunner.main, null);
        GameScreen screen = new GameScreen(GameRunner.main, loading);
        loading.builder = new GroupBuilder();
        loading.builder.endIndex = 4;
        // Step 2 of endIndex 4 is half the steps.
        loading.loadStep = 2;
        int[] pixels = GameRunner.paint(screen);
        // Half of the inner 96 pixels is filled.
        assertEquals(0xff30c030, pixels[110 * 176 + 80]);
        assertEquals(0xff404040, pixels[110 * 176 + 100]);
    }
}
