import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 5 and 7: the keys move the player through the running game; solid cells stop it and the
 * camera follows it inside the map.
 */
public class PlayerMoveTest {
    private static GameCanvas loop;

    @BeforeClass
    public static void start() throws Exception {
        loop = GameRunner.start();
    }

    @Test
    public void keysMoveThePlayerUntilASolidCellAndTheCameraFollows() throws Exception {
        Sprite player = loop.builder.items[loop.builder.headIndex];
        // Twenty steps of 4 would carry the player 80 to the left from x 64.
        for (int i = 0; i < 20; i++) loop.screen.keyPressed('4');
        // The wall's cells end at x 16; the player's box reaches 12 to the left of it.
        assertEquals(28, player.posX);
        // -3 is the joystick's left; it moves no further either.
        loop.screen.keyPressed(-3);
        assertEquals(28, player.posX);
        // -1 is up; the player stops at y 24.
        for (int i = 0; i < 20; i++) loop.screen.keyPressed(-1);
        assertEquals(24, player.posY);
        for (int i = 0; i < 100; i++) loop.screen.keyPressed('6');
        assertEquals(356, player.posX);
        // A key that moves nothing.
        loop.screen.keyPressed('5');
        assertEquals(356, player.posX);
        assertEquals(24, player.posY);

        // The camera follows on the next tick, held inside the 384 wide map.
        for (int wait = 0; wait < 100 && loop.builder.camera.posX != 208; wait++) Thread.sleep(20);
        assertEquals(208, loop.builder.camera.posX);
        assertEquals(0, loop.builder.camera.posY);
    }

    @Test
    public void fixedHitBoxesRiseAbovePosY() {
        Sprite sprite = new Sprite((short) 52);
        sprite.posX = 100;
        sprite.posY = 80;
        int[] box = sprite.getFrameBox(50);
        // The fixed box starts 12 to the left of posX (100 to 88), and its bottom edge rests on
        // posY.
        assertEquals(88, box[0]);
        assertEquals(80, box[1] + box[3]);
    }
}
