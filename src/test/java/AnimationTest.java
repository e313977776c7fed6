import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

/**
 * Sprites animate through Animator and the shipped animation data as Sprite.update sets them.
 */
public class AnimationTest {
    private Animator animator;

    @Before
    public void start() {
        // start acquires image indexes, so the bank must exist first.
        new ImageLoader();
        // hitStep is static and keeps its value between tests.
        GameState.hitStep = 0;
        animator = new Animator();
        // Only types 0 and 163 are kept; type 6 is left out even if it has data.
        animator.start(2, new short[] { 0, 163 });
    }

    private Sprite player() {
        Sprite player = new Sprite((short) 0);
        player.kind = 0;
        player.animSet = 1;
        player.attach(animator);
        return player;
    }

    @Test
    public void aSpriteMovesThroughFramesAndStates() {
        Sprite player = player();
        assertEquals(2, player.state);
        assertEquals(1, player.anim);
        // Frame 0 shows for 3 ticks, frame 1 for 3; the last frame starts the action over.
        int[] frames = { 0, 0, 1, 1, 1, 0, 0 };
        for (int tick = 0; tick < frames.length; tick++) {
            player.update();
            assertEquals(frames[tick], player.frame);
        }
        // State 5 ends with its action and goes back to state 2, walking.
        player.state = 5;
        player.setFrame(0);
        player.update();
        assertEquals(2, player.state);
        assertEquals(1, player.anim);
    }

    @Test
    public void stateFourRepeatsByWeaponLevel() {
        Sprite player = player();
        player.setFrame(0);
        player.state = 4;
        // weaponLevel is static, so it is set explicitly rather than taken from an earlier test.
        GameState.weaponLevel = 1;
        // Weapon level 1 repeats the action 3 more times before state 2.
        for (int i = 0; i < 3; i++) {
            player.update();
            assertEquals(4, player.state);
        }
        player.update();
        assertEquals(2, player.state);
        assertEquals(0, GameState.hitStep);
    }

    @Test
    public void framesHaveTheirBoxes() {
        Sprite object = new Sprite((short) 163);
        object.kind = 9;
        object.attach(animator);
        // The width and height come from type 163's frame in the shipped data.
        assertEquals(16, object.getWidth());
        assertEquals(8, object.getHeight());
        // This frame has no box of type 51.
        assertNull(object.getFrameBox(51));
        // Types with no data get no animation.
        assertEquals(-1, animator.findAnimIndex((short) 6));
    }
}
