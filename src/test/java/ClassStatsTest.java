/*
 * Checks ClassStats against fixed numbers: applyJobStats by type, player level and hard mode,
 * applyStartingStats from the base level, equipped items, statTable and skill tables, and
 * applyItemEffect with and without a sprite. Every input is a GameState static; @Before resets
 * only playerLevel, hardMode, mpBonus and bonusPct, so baseLevel, equippedItems, statTable,
 * skillBonus and skillLevels keep what one test writes for tests that run after it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * Character stats by type and level, starting stats, item and skill effects.
 */
public class ClassStatsTest {

    @Before
    public void level1() {
        GameState.playerLevel = 0;
        GameState.hardMode = false;
        GameState.mpBonus = 0;
        GameState.bonusPct = 100;
    }

    /**
     * A fresh sprite of the type with only its job stats applied.
     */
    private static Sprite stats(int type) {
        Sprite s = new Sprite((short) type);
        ClassStats.applyJobStats(s);
        return s;
    }

    @Test
    public void jobStatsByTypeAndLevel() {
        Sprite s = stats(6);
        assertEquals(472, s.frameOverride);
        assertEquals(44, s.armor);
        assertEquals(2, s.initState);
        assertEquals(-18, s.anchor.offsetX);
        assertEquals(50, s.timerBase);
        assertEquals(378, stats(7).frameOverride);
        assertEquals(519, stats(9).frameOverride);
        assertEquals(-236, stats(16).kind2);
        // Type 31 gets the type 30 value twice.
        assertEquals(9450, stats(31).frameOverride);
        assertEquals(-378, stats(31).kind2);
        assertEquals(220, stats(54).frameOverride);
        assertEquals(30, stats(40).mode);
        // playerLevel is read while stats are applied, so it must be set before stats(16) is
        // built.
        GameState.playerLevel = 9;
        assertEquals(220, stats(16).armor);
    }

    @Test
    public void hardModeTiersAndRangeOverrides() {
        GameState.hardMode = true;
        Sprite s = stats(6);
        // In hard mode type 6 also gets lastFrame 472 and state 2, the values its frameOverride
        // and initState have in normal mode.
        assertEquals(472, s.lastFrame);
        assertEquals(2, s.state);
        assertEquals(100, stats(16).timerBase);
        // Types 26 to 35 keep a quarter.
        s = stats(26);
        assertEquals(1181, s.frameOverride);
        assertEquals(1181, s.lastFrame);
        assertEquals(200, s.timerBase);

        // In hard mode types 45 and 75 get initState 0.
        assertEquals(0, stats(45).initState);
        assertEquals(0, stats(75).initState);
        s = stats(91);
        assertEquals(1, s.linkId);
        assertEquals(2, s.initState);
        assertEquals(4, s.anchor.offsetY);
    }

    @Test
    public void startingStatsWithEquippedItemAndSkills() {
        GameState.baseLevel = 20;
        // The equipped ids are 0, 1 and 5; row 0 of statTable gives item 0 level 2, and row 1 sets
        // skill levels 1 and 5.
        GameState.equippedItems = new byte[] { 0, 1, 5 };
        GameState.statTable[0][0] = 2;
        GameState.statTable[1][1] = 1;
        GameState.statTable[1][5] = 2;
        GameState.skillBonus[3] = 9;
        Sprite s = new Sprite((short) 0);
        ClassStats.applyStartingStats(s);
        assertEquals(20, s.scale);
        assertEquals(2600, s.frameOverride);
        // 200 from the level, 130 from item 0 at level 2, a tenth more from skill 1.
        assertEquals(363, s.armor);
        // Skill 1 at level 1 adds 30 to the 50 percent.
        assertEquals(290, s.damage);
        assertEquals(363, s.weight);
        assertEquals(38, GameState.mpBonus);
        // The skill bonus at index 3 is used up: 9 before the call, 0 after it.
        assertEquals(0, GameState.skillBonus[3]);

        Sprite banner = new Sprite((short) 40);
        banner.scale = 60;
        ClassStats.applyStartingStats(banner);
        assertEquals(60, banner.faceDir);
        banner.scale = (byte) 126;
        ClassStats.applyStartingStats(banner);
        // A second call with scale 126 leaves faceDir at the 60 the first call set.
        assertEquals(60, banner.faceDir);

        // With the current skill at 13, the gate keeps initState 2 at scale 4 but drops to 0 at
        // scale 3.
        GameState.skillLevels[GameState.skillIndex] = 13;
        Sprite gate = new Sprite((short) 61);
        gate.initState = 2;
        gate.scale = 4;
        ClassStats.applyStartingStats(gate);
        assertEquals(2, gate.initState);
        gate.scale = 3;
        ClassStats.applyStartingStats(gate);
        assertEquals(0, gate.initState);
    }

    @Test
    public void itemEffectsWithAndWithoutASprite() {
        // Without a sprite the effect values are still returned, and mpBonus stays 0.
        assertArrayEquals(new int[] { 280, 14, 450, 0 }, ClassStats.applyItemEffect(null, (byte) 2, (byte) 3));
        assertEquals(0, GameState.mpBonus);

        Sprite s = new Sprite((short) 0);
        s.frameOverride = 1000;
        // With a sprite, value 0 becomes armor, mpBonus becomes value 1, and value 2 is added to
        // frameOverride: 1000 + 450 = 1450.
        assertArrayEquals(new int[] { 280, 14, 450, 0 }, ClassStats.applyItemEffect(s, (byte) 2, (byte) 3));
        assertEquals(280, s.armor);
        assertEquals(1450, s.frameOverride);
        assertEquals(14, GameState.mpBonus);
        // Level 0 takes the item's level from statTable; item 4 lowers frameOverride.
        GameState.statTable[0][4] = 2;
        assertArrayEquals(new int[] { 390, 7, -100, 0 }, ClassStats.applyItemEffect(s, (byte) 4, (byte) 0));
        // The negative value is added as well: 1450 - 100 = 1350.
        assertEquals(1350, s.frameOverride);
        ClassStats.applyItemEffect(s, (byte) 3, (byte) 1);
        // Item 3 at level 1 raises bonusPct from 100 to 120.
        assertEquals(120, GameState.bonusPct);
    }
}
