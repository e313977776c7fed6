/*
 * Turns MIDP key codes into the game's action numbers. Keypad digits map to their own digit; key 1
 * goes through KEY_FIRE, which is also 1. The negative codes handled here fold the direction keys
 * onto the same values as keys 2, 8, 4, 6 and 5, and -6, -7 and star give 10, 11 and 12.
 */
import javax.microedition.lcdui.Canvas;

public final class KeyCodes {
    public static final int SOFT_KEY_LEFT = 176;
    public static final int SOFT_KEY_RIGHT = 220;

    public static final int KEY_NONE = 0;
    public static final int KEY_FIRE = 1;
    public static final int KEY_UNUSED_A = 0;
    public static final int KEY_UNUSED_B = 0;

    public static int mapKeyCode(int keyCode) {
        switch (keyCode) {
            case Canvas.KEY_NUM2:
                return 2;
            case Canvas.KEY_NUM4:
                return 4;
            case Canvas.KEY_NUM5:
                return 5;
            case Canvas.KEY_NUM6:
                return 6;
            case Canvas.KEY_NUM7:
                return 7;
            case Canvas.KEY_NUM8:
                return 8;
            case Canvas.KEY_NUM9:
                return 9;
            case Canvas.KEY_NUM3:
                return 3;
            case Canvas.KEY_NUM1:
                return KEY_FIRE;

            case -1: // UP
                return 2;
            case -2: // DOWN
                return 8;
            case -3: // LEFT
                return 4;
            case -4: // RIGHT
                return 6;
            case -5: // FIRE
                return 5;
            case -6: // softkey
                return 10;
            case -7: // softkey
                return 11;
            case Canvas.KEY_STAR:
                return 12;
        }

        // Any other code passes through unchanged; for example, KEY_NUM0 returns 48 and KEY_POUND
        // returns 35.
        return keyCode;
    }
}
