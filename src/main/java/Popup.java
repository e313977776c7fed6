/*
 * Drives a short-lived effect over the game field: a rising number or caption tied to one of the
 * game's items, or a one-shot animation at a fixed point. An init method arms it, update is called
 * once per tick to move or advance it and clears mode when it is done, and draw renders it with
 * the camera offset subtracted. Animations come from the game's spriteSet; numbers use the digit
 * font image when it is loaded.
 */
import javax.microedition.lcdui.Graphics;

public class Popup {

    private GroupBuilder game;

    public byte mode; // 0 = inactive, 1 = number or text, 2 = animation
    /**
     * Length of the rise in ticks; timer counts down from it and update clears mode when it
     * reaches zero.
     */
    private byte initialTimer;
    private int value;
    private int digitCount;
    public int type;
    public int x;
    public int y;
    private byte timer;
    public byte flag;
    public byte layer;
    private short spriteIndex;

    public static byte TYPE_PLAIN_NUMBER = 0;
    public static byte TYPE_BONUS_NUMBER = 1;
    public static byte TYPE_TEXT = 2;
    public static byte TYPE_FLASH = 3;
    public static byte TYPE_SHAKE = 4;
    public static byte TYPE_FADE = 5;
    public static byte TYPE_DEFAULT = 6;
    public static byte TYPE_EXTRA = 7;

    private Animator animator;
    private int animIndex;
    private int frameSetIndex;
    private short frameTick;
    private int frameCount;
    private short currentFrame;
    private String text;
    public int action;

    public Popup(GroupBuilder game) {
        this.game = game;
        mode = 0;
        animator = this.game.spriteSet;
        action = -1;
    }

    public void initNumber(int spriteIndex, int value, int type) {
        mode = 1;
        this.spriteIndex = (short) spriteIndex;
        this.type = type;
        y = 0;
        if (type == TYPE_PLAIN_NUMBER || type == TYPE_BONUS_NUMBER) {
            int counter = value;
            this.value = value;
            initialTimer = 6;
            digitCount = 1;
            // Counts decimal digits: 305 gives 3, while 0 and negative values give 1.
            while (counter / 10 > 0) {
                counter /= 10;
                digitCount++;
            }
        } else {
            initialTimer = 6;
        }
        timer = initialTimer;
    }

    public void initText(int spriteIndex, String text, int type) {
        mode = 1;
        this.spriteIndex = (short) spriteIndex;
        this.type = type;
        y = 10;
        if (type == TYPE_TEXT) {
            x = game.items[spriteIndex].posX;
            y = game.items[spriteIndex].posY - 24;
            this.text = text;
            initialTimer = 14;
            digitCount = 1;
        } else {
            initialTimer = 6;
        }
        timer = initialTimer;
    }

    /**
     * Reuses the previous initialTimer, so a popup never given one ends on its first update.
     */
    public void setType(int spriteIndex, int type) {
        this.spriteIndex = (short) spriteIndex;
        mode = 1;
        this.type = type;
        timer = initialTimer;
    }

    public void initAnimation(short type, int action, int x, int y) {
        mode = 2;
        this.type = type;
        spriteIndex = -1;
        // Frame set and frame count are resolved once here and used by every update and draw until
        // the animation ends.
        animIndex = animator.findAnimIndex(type);
        frameSetIndex = animator.getFrameSetIndex(animIndex, action);
        frameCount = animator.getFrameCount(animIndex, frameSetIndex);
        frameTick = 0;
        currentFrame = 0;
        this.x = x;
        this.y = y;
        this.action = action;
    }

    public void update() {
        if (mode != 1) {
            if (mode == 2) {
                frameTick++;
                currentFrame = animator.getFrameForTick(animIndex, frameSetIndex, frameTick);
                if (currentFrame >= frameCount - 1) {
                    // Type 90 ends the game's special effect when its animation finishes.
                    if (type == 90) {
                        GameState.specialEffectActive = false;
                        GameState.specialEffectId = -1;
                    }
                    frameTick = 0;
                    currentFrame = 0;
                    mode = 0;
                }
            }
            return;
        }
        if (timer == 0) {
            mode = 0;
            return;
        }
        if (type == TYPE_TEXT) {
            y -= 3;
        } else {
            // Numbers rise by 16, 8, 4, 2, 1, then 0 pixels over the six ticks of initialTimer 6,
            // 31 in all; text rises 3 per tick for 14 ticks.
            y -= 16 >> (initialTimer - timer);
        }
        timer--;
    }

    public void draw(Graphics graphics, int offsetX, int offsetY) {
        if (mode != 1) {
            if (mode == 2) {
                animator.drawFrame(graphics, x - offsetX, y - offsetY, animIndex, frameSetIndex, currentFrame);
            }
            return;
        }

        if (type == TYPE_PLAIN_NUMBER || type == TYPE_BONUS_NUMBER) {
            // Without the digit font image, fall back to a plain red string
            if (ImageLoader.images[GameState.digitFontIndex] == null) {
                graphics.setClip(0, 0, 176, 220);
                graphics.setColor(16711680);
                // The number is centred above the sprite, offset by its bonus.
                graphics.drawString(new StringBuffer().append(value).toString(), game.items[spriteIndex].posX - offsetX, (game.items[spriteIndex].posY - offsetY) - game.items[spriteIndex].bonus - 2 + y, Graphics.HCENTER | Graphics.BOTTOM);
                return;
            }
            // Each glyph is one tenth of the font image width, and the run is shifted left by half
            // its total width to centre it; negative values draw nothing.
            if (value >= 0) {
                DrawUtil.drawDigits(graphics, GameState.digitFontIndex, value, (game.items[spriteIndex].posX - offsetX) - ((ImageLoader.images[GameState.digitFontIndex].getWidth() / 10) * digitCount >> 1), (game.items[spriteIndex].posY - offsetY) - game.items[spriteIndex].bonus - 2 + y, ImageLoader.images[GameState.digitFontIndex].getWidth() / 10, 0, digitCount, 0);
                return;
            }
        } else if (type == TYPE_TEXT) {
            graphics.setClip(0, 0, 176, 220);
            // The level up caption gets its own fill and outline colours.
            if (text.equals("level up")) {
                DrawUtil.drawOutlinedText(graphics, text, x - offsetX, y - offsetY, Graphics.HCENTER | Graphics.TOP, 9306092, 2162828);
            } else {
                DrawUtil.drawOutlinedText(graphics, text, x - offsetX, y - offsetY, Graphics.HCENTER | Graphics.TOP, 16777215, 0);
            }
        }
    }
}
