/*
 * Checks GameVars.advance on slot 0: how the level and position move onto the player, and that
 * release empties the shared statics. Both cases run in one test, with init between them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

/**
 * The player level.
 */
public class GameVarsTest {

    @Before
    public void init() {
        GameVars.init();
        GameVars.currentPlayer = new Sprite((short) 0);
        GameVars.targetPos[0] = 7;
    }

    @Test
    public void levelsClimbTo40UnlessStateArrHoldsThem() {
        // With stateArr[0] unset, one advance takes level 0 to 40, copies targetPos 7 into
        // currentPos and frameOverride, and sets scale to the level.
        GameVars.advance((byte) 0);
        assertEquals(40, GameVars.levels[0]);
        assertEquals(7, GameVars.currentPos[0]);
        assertEquals(7, GameVars.currentPlayer.frameOverride);
        assertEquals(40, GameVars.currentPlayer.scale);
        // At 40 nothing moves on.
        GameVars.targetPos[0] = 9;
        GameVars.advance((byte) 0);
        assertEquals(7, GameVars.currentPos[0]);

        // Re-running init resets the statics and gives a fresh player, so the second case cannot
        // see the first one's level 40.
        init();
        // With stateArr[0] set, the level stays at 3, yet scale and position still follow.
        GameVars.stateArr[0] = 1;
        GameVars.levels[0] = 3;
        GameVars.advance((byte) 0);
        assertEquals(3, GameVars.levels[0]);
        assertEquals(3, GameVars.currentPlayer.scale);
        assertEquals(7, GameVars.currentPos[0]);

        GameVars.release();
        assertNull(GameVars.currentPlayer);
        assertNull(GameVars.levels);
    }
}
