/*
 * Checks mapKeyCode over a table of raw codes: digits map to themselves, except '1', which becomes
 * KEY_FIRE. Joystick codes -1 to -7 and '*' map to game codes, and '#' and '0' pass through
 * unchanged.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyCodesTest {

    @Test
    public void mapsDigitsJoystickAndSoftKeys() {
        int[][] map = { { '2', 2 }, { '4', 4 }, { '5', 5 }, { '6', 6 }, { '8', 8 }, { '3', 3 }, { '7', 7 }, { '9', 9 },
                { '1', KeyCodes.KEY_FIRE }, { -1, 2 }, { -2, 8 }, { -3, 4 }, { -4, 6 }, { -5, 5 }, { -6, 10 }, { -7, 11 },
                { '*', 12 }, { '#', '#' }, { '0', '0' } };
        for (int i = 0; i < map.length; i++) {
            assertEquals(map[i][1], KeyCodes.mapKeyCode(map[i][0]));
        }
    }
}
