/**
 * Keeps a camera view following one of the game's items across a tile map. setFrame, and so reset,
 * works out the scroll range from the map size; update then recentres on the followed item each
 * tick, clamped to that range, sets direction bits in flags and reports through moving whether the
 * view changed. Positions are the view's top-left corner in map pixels.
 */
public class Scroller {

    private GroupBuilder game;

    public int spriteIndex;
    public int posX;
    public int posY;
    public int frame;
    public int flags;
    public int targetX;
    public int targetY;
    public boolean moving;
    public int[] lastPos;
    public int maxX;
    public int maxY;
    public int minX;
    public int minY;
    public static final int SCROLL_MIN = 0;
    public static final int SCROLL_MAX = 40;

    public static int maxYOffset;

    public Scroller(GroupBuilder game) {
        this.game = game;
        posX = -1;
        posY = -1;
        frame = -1;
        // Indexes 0 and 1 hold the last top-left corner, 2 and 3 the view size.
        lastPos = new int[4];
        lastPos[2] = 176;
        lastPos[3] = 220;
        maxYOffset = 180;
        spriteIndex = -1;
    }

    public void reset() {
        frame = -1;
        spriteIndex = game.headIndex;
        setFrame(5);
    }

    public void selectSprite(int spriteIndex) {
        this.spriteIndex = spriteIndex;
        // The item is put at the view centre, 88 and 110 being half of 176 and 220, then clamped
        // to the range set by setFrame.
        posX = Math.min(Math.max(game.items[this.spriteIndex].posX - 88, minX), maxX);
        posY = Math.min(Math.max(game.items[this.spriteIndex].posY - 110, minY), maxY);

        flags = 0;
        targetX = posX;
        targetY = posY;
        lastPos[0] = targetX;
        lastPos[1] = targetY;
    }

    public void update() {
        moving = true;

        targetX = Math.min(Math.max(game.items[spriteIndex].posX - 88, minX), maxX);
        targetY = Math.min(Math.max(game.items[spriteIndex].posY - 110, minY), maxY);

        // Direction bits change only while the view is not at either edge; horizontally, right
        // gives 1, left 3 and none 0 in the low two bits.
        if ((targetX != minX) && (targetX != maxX)) {
            if (game.items[spriteIndex].posX > game.items[spriteIndex].prevX) {
                flags = ((flags & ~3) | 1);
            } else if (game.items[spriteIndex].posX < game.items[spriteIndex].prevX) {
                flags = ((flags & ~1) | 3);
            } else {
                flags = flags & ~1 & ~3;
            }
        }

        if ((targetY != minY) && (targetY != maxY)) {
            if (game.items[spriteIndex].posY > game.items[spriteIndex].prevY) {
                flags = ((flags & ~0) | 2);
            } else if (game.items[spriteIndex].posY < game.items[spriteIndex].prevY) {
                flags = ((flags & ~2) | 0);
            } else {
                flags = flags & ~0 & ~2;
            }
        }

        if (lastPos[0] == targetX && lastPos[1] == targetY) {
            moving = false;
        } else {
            lastPos[0] = targetX;
            lastPos[1] = targetY;
        }
        posX = targetX;
        posY = targetY;
    }

    public void setFrame(int frame) {
        // Bounds are recomputed only when the frame changes; reset sets frame to -1 first to force
        // it.
        if (frame == this.frame) return;
        this.frame = frame;

        // Maps narrower than the screen are centred instead of scrolled
        if ((game.tileCols << game.tileShiftX) >= 176) {
            // A map 20 tiles wide with shift 4 is 320 pixels, giving maxX 144; one 8 tiles wide is
            // 128 pixels, giving minX and maxX both -24.
            minX = 0;
            maxX = (game.tileCols << game.tileShiftX) - 176;
        } else {
            int centerX = ((game.tileCols << game.tileShiftX) - 176) >> 1;
            minX = centerX;
            maxX = centerX;
        }

        if ((game.tileRows << game.tileShiftY) >= maxYOffset) {
            minY = 0;
            maxY = (game.tileRows << game.tileShiftY) - maxYOffset - 0;
        } else {
            minY = (((game.tileRows << game.tileShiftY) - maxYOffset) >> 1) - 0;
            maxY = minY;
        }

        posX = Math.min(Math.max(game.items[spriteIndex].posX - 88, minX), maxX);
        posY = Math.min(Math.max(game.items[spriteIndex].posY - 110, minY), maxY);

        flags = 0;
        targetX = posX;
        targetY = posY;
        lastPos[0] = targetX;
        lastPos[1] = targetY;
    }
}
