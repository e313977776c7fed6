import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * GroupBuilder builds the shipped stage from its map; clipMovement against its cells.
 */
public class StageTest {
    private GroupBuilder stage;

    @Before
    public void load() {
        // A fresh bank, so the load count covers only this stage's images.
        new ImageLoader();
        GameVars.init();
        // anchors is static; clearing it keeps the count at 8 for each test.
        Builder.anchors.removeAllElements();
        stage = new GroupBuilder();
        stage.reset();
        stage.load("/stage0.map");
    }

    private int indexOf(int type) {
        for (int i = 0; i < stage.count; i++) {
            if (stage.items[i].type == type) return i;
        }
        return -1;
    }

    @Test
    public void buildsTheShippedStage() {
        assertEquals(24, stage.tileCols);
        assertEquals(20, stage.tileRows);
        // The player, three enemies, the area of kind 10 and the 161 it brings, spawn point 163,
        // sorted along x.
        assertEquals(7, stage.count);
        // Ascending spawnX; equal values are allowed.
        for (int i = 1; i < stage.count; i++) assertTrue(stage.items[i - 1].spawnX <= stage.items[i].spawnX);
        assertEquals(0, stage.items[stage.headIndex].type);
        assertEquals(0, stage.items[stage.headIndex].kind);
        // Slot 0 points at the player.
        assertEquals(stage.headIndex, stage.slots[0]);
        assertEquals(1, stage.phase);

        Sprite area = stage.items[indexOf(181)];
        assertEquals(10, area.kind);
        assertEquals(-3, area.anchor.intValue);
        assertEquals(32, area.boxBuf[2]);
        assertEquals(16, area.boxBuf[3]);
        assertEquals(240, stage.items[indexOf(161)].spawnX);
        assertEquals(60, stage.items[indexOf(36)].scale);
        assertEquals(1, stage.items[indexOf(8)].facing);
        assertEquals(2, stage.items[indexOf(163)].initState);

        // Group references become indexes into groups.
        assertEquals(2, stage.groupCount);
        // The two groups refer to each other: 0 to 1 and 1 to 0.
        assertEquals(1, stage.groups[0].groupIndex);
        assertEquals(0, stage.groups[1].groupIndex);
        assertEquals(0, stage.items[indexOf(6)].startFrame);
        assertEquals(160, stage.groups[0].blockX);
        assertEquals(500, stage.groups[0].objectValue);
        assertEquals(3, stage.groups[0].intValue);
        assertEquals(7, stage.groups[0].attrA);
        assertEquals(9, stage.groups[0].attrByte);

        // The map's anchor, then the triggers of state 0's level script.
        assertEquals(8, Builder.anchors.size());
        Anchor anchor = (Anchor) Builder.anchors.elementAt(0);
        assertEquals(5, anchor.typeId);
        assertEquals(1200, anchor.objectValue);
        assertEquals(2, anchor.intValue);
        assertEquals(4, anchor.attrByte);
        Anchor last = (Anchor) Builder.anchors.elementAt(7);
        assertEquals(15, last.from);
        assertEquals(-15, last.kind);

        assertEquals(3, GameState.itemCounts[1]);
        assertEquals(128, GameState.startY);
        assertEquals(1, GameState.currentWeapon);
        assertEquals(112, GameState.spawnPoint[0]);
        assertEquals(240, GameState.spawnPoint[1]);
        assertEquals(indexOf(6), GameState.entryIds[0]);
        // -1 marks an entry with no sprite.
        assertEquals(-1, GameState.entryIds[1]);

        // The id list started the animations of the stage's types and of the fixed ids, and
        // queued their four images; endIndex is the step after them.
        assertTrue(stage.spriteSet.findAnimIndex((short) 161) >= 0);
        assertTrue(stage.spriteSet.findAnimIndex((short) 45) >= 0);
        // Type 90 comes only with a boss's special effect, and none is set here.
        assertEquals(-1, stage.spriteSet.findAnimIndex((short) 90));
        assertEquals(4, ImageLoader.loadCount);
        assertEquals(5, stage.endIndex);
    }

    @Test
    public void aMapOfSpritesOnlyKeepsRoomForTheSpawnedSpriteAndTheExtraSlots() {
        stage.reset();
        stage.load("/spawns.map");
        // The player, the spawned sprite and one more.
        assertEquals(3, stage.count);
        // endIndex attaches the sprites and fills the extra slots past them.
        stage.refresh(stage.endIndex);
        assertEquals(-1, stage.items[stage.count + Config.extraSlotCount - 1].type);
    }

    @Test
    public void clipMovementStopsAtSolidAndLockedCells() {
        // The player's box at its spawn: 40 to the left stops at the wall that ends at x 16.
        assertEquals(36, stage.clipMovement(3, new int[] { 52, 72, 24, 8 }, 3, 40, 0));
        // Nothing blocks it, so the whole 4 is allowed.
        assertEquals(4, stage.clipMovement(1, new int[] { 52, 72, 24, 8 }, 1, 4, 0));
        // Up into the wall of row 4 (y 64 to 80) from y 84.
        assertEquals(4, stage.clipMovement(0, new int[] { 200, 84, 16, 8 }, 0, 10, 0));
        // Down onto the wall of row 9 (y 144), from a box ending at y 140.
        assertEquals(4, stage.clipMovement(2, new int[] { 56, 132, 16, 8 }, 2, 10, 0));
        // The locked cell at x 240 stops a move to the right only while lockedFlag is 0.
        assertEquals(4, stage.clipMovement(1, new int[] { 220, 116, 16, 8 }, 1, 10, 0));
        assertEquals(10, stage.clipMovement(1, new int[] { 220, 116, 16, 8 }, 1, 10, 1));
        // A null box is never clipped.
        assertEquals(10, stage.clipMovement(1, null, 1, 10, 0));
    }
}
