/**
 * Builds the starting stats of a Sprite from its numeric type, the player's level and, for low
 * types, the equipped items and skills. applyJobStats first restores the baseline with resetStats,
 * then a switch on s.type sets per-type values, then range checks add timers and hard-mode
 * changes. applyStartingStats runs type-specific checks, and for types 5 and below rebuilds stats
 * from GameState.baseLevel through applyItemEffect and applySkillEffect. Those two helpers write
 * into the sprite and into shared GameState counters and the static tempBonus, so the counters
 * must be cleared before they run. The remaining helpers query Catalog.entries by type and
 * subtype.
 */
public final class ClassStats {
    /**
     * Extra damage percentage for the current applyStartingStats pass: cleared before the skill
     * effects run, set by skill type 1 to level * 30, then read when damage is derived. The byte
     * cast wraps anything above 127, so level 5 gives (byte)150 = -106.
     */
    static byte tempBonus = 0;
    private static final short[][][] emptyTable = new short[0][][];
    /**
     * Ragged table: each row is a variable-length list of two-int pairs.
     */
    public static final int[][][] skillTable = new int[][][]{{{0, 0}, {2, 213}, {0, 214}, {2, 215}}, {{1, 1}, {0, 2}, {1, 3}, {0, 4}}, {{2, 5}, {0, 6}, {2, 7}, {0, 8}, {2, 9}, {0, 10}, {2, 11}, {0, 12}}, {{0, 13}, {0, 14}}, {{3, 15}, {0, 16}, {3, 17}, {0, 18}, {3, 19}}, {{0, 20}}, {{0, 21}, {4, 22}, {0, 23}, {4, 24}, {0, 25}, {4, 26}, {0, 27}, {4, 28}, {0, 29}, {4, 30}, {0, 31}, {4, 32}}, {{4, 33}, {0, 34}, {4, 35}, {0, 36}, {4, 37}, {0, 38}, {4, 39}}, {{5, 40}, {0, 41}, {5, 42}, {0, 43}}, {{6, 44}, {0, 45}, {6, 46}, {0, 47}, {6, 48}, {0, 49}, {6, 50}}, {{5, 51}, {7, 52}, {0, 53}, {5, 54}, {0, 55}, {7, 56}, {0, 57}}, {{8, 58}, {7, 59}, {8, 60}, {7, 61}, {8, 62}, {0, 63}, {8, 64}, {0, 65}}, {{8, 66}, {7, 67}, {0, 68}, {8, 69}, {0, 70}}, {{5, 71}, {0, 72}, {5, 73}, {0, 74}, {5, 75}, {0, 76}}, {{9, 77}, {0, 78}, {9, 79}}, {{5, 80}, {0, 81}, {5, 82}, {0, 83}, {5, 84}, {0, 85}}, {{0, 86}, {2, 87}, {0, 88}, {2, 89}, {2, 90}, {0, 91}, {2, 92}, {0, 93}, {2, 94}, {0, 95}, {2, 96}, {0, 97}}, {{10, 98}, {0, 99}, {10, 100}, {0, 101}, {10, 102}}, {{0, 103}, {11, 104}, {0, 105}, {11, 106}, {0, 107}, {11, 108}, {0, 109}}, {{12, 110}, {5, 111}, {0, 112}, {5, 113}, {0, 114}}, {{0, 115}, {13, 116}, {0, 117}, {13, 118}}, {{8, 119}, {0, 120}, {8, 121}, {0, 122}, {8, 123}, {0, 124}}, {{8, 125}, {0, 126}, {8, 127}, {0, 128}}, {{5, 129}, {0, 130}, {5, 131}, {0, 132}, {5, 133}, {0, 134}}, {{0, 135}, {4, 136}, {0, 137}, {4, 138}, {0, 139}, {4, 140}, {0, 141}, {4, 142}, {0, 143}, {4, 144}, {0, 145}, {4, 146}, {0, 147}, {4, 148}, {0, 149}}, {{4, 150}, {0, 151}, {4, 152}, {0, 153}, {4, 154}, {0, 155}, {4, 156}, {0, 157}, {4, 158}, {0, 159}}, {{0, 160}, {14, 161}, {0, 162}, {14, 163}, {0, 164}, {14, 165}}, {{14, 166}, {0, 167}, {14, 168}, {0, 169}, {14, 170}, {0, 171}, {14, 172}, {0, 173}, {14, 174}}, {{15, 175}, {0, 176}, {15, 177}, {0, 178}, {15, 179}}, {{15, 180}, {0, 181}, {15, 182}, {0, 183}, {16, 184}}, {{15, 185}, {0, 186}, {15, 187}, {14, 188}, {15, 189}, {0, 190}, {14, 191}, {0, 192}, {15, 193}, {14, 194}, {0, 195}, {15, 196}, {14, 197}, {15, 198}, {14, 199}, {0, 200}, {2, 201}, {0, 202}, {2, 203}, {0, 204}, {2, 205}, {0, 206}, {2, 207}, {0, 208}, {2, 209}, {0, 210}, {2, 211}, {0, 212}}, {{2, 216}}, {{2, 217}}, {{2, 218}, {2, 219}}, {{2, 220}}};

    /**
     * Only these fields are reset; anchor, mode, armor, frameOverride, faceDir, initState, state,
     * linkId and the other layout fields keep whatever they held. applyJobStats cases that use +=
     * therefore build on earlier values. The three maxima start at 100; visibleLayer, phase and
     * stance start at 1; everything else listed starts at 0.
     */
    public static void resetStats(Sprite s) {
        s.damage = 0;
        s.hpBarLen = 0;
        s.cooldown = 0;
        s.jumping = 0;
        s.fallen = 0;
        s.visibleLayer = 1;
        s.quality = 0;
        s.maxLife = 100;
        s.weight = 0;
        s.guard = 0;
        s.count = 0;
        s.attackMode = 0;
        s.stunned = 0;
        s.phase = 1;
        s.ducking = 0;
        s.maxEnergy = 100;
        s.kind2 = 0;
        s.rest = 0;
        s.distance = 0;
        s.walkFlag = 0;
        s.runFlag = 0;
        s.stance = 1;
        s.sleepFlag = 0;
        s.maxMana = 100;
    }

    /**
     * Sets per-type stats scaled by the player level. Order matters: resetStats first, then the
     * type switch, then the range-based pass. The range-based pass can overwrite switch results,
     * for example initState, anchor and linkId. Types with no case, such as 11 to 15 or 32 to 35,
     * get only the reset and whatever range rules match.
     */
    public static void applyJobStats(Sprite s) {
        // One above the player level, capped at 100, so every formula below sees at most lvl 100.
        // Example: playerLevel 9 gives lvl 10, which the worked numbers in this method use.
        byte lvl = (byte)(GameState.playerLevel + 1);
        if (lvl > 100) {
            lvl = 100;
        }
        ClassStats.resetStats(s);
        switch (s.type) {
            case 0: {
                // Type 0 only changes fields that resetStats already covers, so its anchor and
                // layout fields are left as they were.
                s.damage = 1;
                s.cooldown = 0;
                s.jumping = 0;
                s.fallen = 0;
                s.weight = 1;
                s.count = -1;
                s.attackMode = 3;
                s.stunned = 3;
                break;
            }
            case 6: {
                s.anchor.offsetX = -18;
                s.anchor.offsetY = 4;
                s.initState = 2;
                s.tintId = 3;
                s.bonus = 48;
                s.linkId = 1;
                s.mode = 3;
                s.ammo = 300;
                s.lastStep = 32;
                s.faceDir = 40;
                s.maxHp = 75;
                // With lvl 10: (400 + 500) * (100 + 50) / 100 = 900 * 150 / 100 = 1350. The level
                // enters twice, once as a flat term and once as a percentage.
                s.frameOverride = (400 + lvl * 50) * (100 + lvl * 5) / 100;
                s.armor = (short)(30 + lvl * 14);
                break;
            }
            case 7: {
                s.anchor.offsetX = -18;
                s.anchor.offsetY = 4;
                s.initState = 2;
                s.tintId = 3;
                s.bonus = 48;
                s.linkId = 1;
                s.mode = 3;
                s.ammo = 300;
                s.lastStep = 48;
                s.faceDir = 35;
                s.maxHp = 75;
                // Integer division runs left to right, so the 80% cut is taken before the level
                // percentage. With lvl 10: 900 * 8 / 10 = 720, then 720 * 150 / 100 = 1080.
                s.frameOverride = (400 + lvl * 50) * 8 / 10 * (100 + lvl * 5) / 100;
                s.damage = 7200;
                s.hpBarLen = 90;
                s.cooldown = (short)(30 + lvl * 15);
                s.jumping = 14;
                s.fallen = 14;
                s.visibleLayer = 1;
                s.quality = 100;
                s.maxLife = 100;
                break;
            }
            case 8: {
                s.anchor.offsetX = -18;
                s.anchor.offsetY = 4;
                s.initState = 2;
                s.tintId = 3;
                s.bonus = 48;
                s.linkId = 1;
                s.mode = 4;
                s.ammo = 300;
                s.lastStep = 48;
                s.faceDir = 30;
                s.maxHp = 80;
                s.frameOverride = (400 + lvl * 50) * (100 + lvl * 5) / 100;
                s.armor = (short)(30 + lvl * 15);
                break;
            }
            case 9: {
                s.anchor.offsetX = -18;
                s.anchor.offsetY = 4;
                s.initState = 2;
                s.tintId = 3;
                s.bonus = 48;
                s.linkId = 1;
                s.mode = 4;
                s.ammo = 300;
                s.lastStep = 48;
                s.faceDir = 30;
                s.maxHp = 90;
                // The 11 / 10 factor gives a 10% boost before the level percentage. With lvl 10:
                // 990 * 150 / 100 = 1485.
                s.frameOverride = (400 + lvl * 50) * 11 / 10 * (100 + lvl * 5) / 100;
                s.armor = (short)(30 + lvl * 17);
                // With lvl 10: 30 + 150 = 180.
                s.damage = (short)(30 + 15 * lvl);
                s.hpBarLen = 20;
                s.cooldown = 0;
                s.jumping = 0;
                s.fallen = 0;
                s.visibleLayer = 1;
                s.quality = 100;
                s.maxLife = 100;
                break;
            }
            case 10: {
                s.anchor.offsetX = -18;
                s.anchor.offsetY = 4;
                s.initState = 2;
                s.tintId = 3;
                s.bonus = 48;
                s.linkId = 1;
                s.mode = 3;
                s.ammo = 300;
                s.lastStep = 64;
                s.faceDir = 30;
                s.maxHp = 85;
                s.frameOverride = (400 + lvl * 50) * 11 / 10 * (100 + lvl * 5) / 100;
                s.armor = (short)(20 + lvl * 11);
                s.damage = 7000;
                s.hpBarLen = 90;
                // With lvl 10: 20 + 90 = 110.
                s.cooldown = (short)(20 + lvl * 9);
                s.jumping = 4;
                s.fallen = 4;
                s.visibleLayer = 1;
                s.quality = 100;
                s.maxLife = 100;
                s.kind2 = 10001;
                s.walkFlag = 35;
                break;
            }
            case 16: {
                s.anchor.offsetX = -18;
                s.anchor.offsetY = 4;
                s.initState = 2;
                s.tintId = 3;
                s.bonus = 48;
                s.linkId = 1;
                s.mode = 5;
                s.ammo = 300;
                s.lastStep = 58;
                s.faceDir = 30;
                s.maxHp = 90;
                // With lvl 10: 900 * 3 * 150 / 100 = 4050.
                s.frameOverride = (400 + lvl * 50) * 3 * (100 + lvl * 5) / 100;
                // Multiplying before dividing keeps the fraction. With lvl 10: 20 * 10 * 17 =
                // 3400, divided by 20 gives 170, plus 50 gives 220.
                s.armor = (short)(50 + 20 * lvl * 17 / 20);
                s.damage = 7100;
                s.hpBarLen = 90;
                // With lvl 10: 30 * 10 * 18 / 20 = 270, plus 50 gives 320.
                s.cooldown = (short)(50 + 30 * lvl * 18 / 20);
                s.jumping = 8;
                s.fallen = 8;
                s.quality = 100;
                s.maxLife = 100;
                // Derived from the value just computed, so it must stay after frameOverride. With
                // lvl 10: -(4050 / 6) = -675.
                s.kind2 = (short)(-(s.frameOverride / 6));
                s.rest = 50;
                s.distance = 0;
                s.walkFlag = 3;
                s.runFlag = 20;
                s.stance = 8;
                s.sleepFlag = 100;
                s.maxMana = 100;
                break;
            }
            case 17: 
            case 18: {
                s.anchor.offsetX = -18;
                s.anchor.offsetY = 4;
                s.initState = 2;
                s.tintId = 3;
                s.bonus = 48;
                s.linkId = 1;
                s.mode = 5;
                s.ammo = 300;
                s.lastStep = 80;
                s.faceDir = 30;
                s.maxHp = 90;
                s.frameOverride = (400 + lvl * 50) * 3 * (100 + lvl * 5) / 100;
                s.armor = (short)(50 + 20 * lvl * 16 / 20);
                // With lvl 10: 15 * 10 * 14 / 20 = 105, plus 50 gives 155. Weight below gives 50 +
                // 285 = 335.
                s.damage = (short)(50 + 15 * lvl * 14 / 20);
                s.hpBarLen = 50;
                s.quality = 100;
                s.maxLife = 100;
                s.weight = (short)(50 + 30 * lvl * 19 / 20);
                s.guard = 50;
                s.count = 15;
                s.attackMode = 8;
                s.stunned = 15;
                s.ducking = 0;
                s.maxEnergy = 100;
                break;
            }
            case 19: {
                s.anchor.offsetX = -18;
                s.anchor.offsetY = 4;
                s.initState = 2;
                s.tintId = 3;
                s.bonus = 48;
                s.linkId = 1;
                s.mode = 5;
                s.ammo = 300;
                s.lastStep = 50;
                s.faceDir = 30;
                s.maxHp = 90;
                s.frameOverride = (400 + lvl * 50) * 3 * (100 + lvl * 5) / 100;
                s.armor = (short)(50 + 20 * lvl * 16 / 20);
                s.damage = (short)(50 + 30 * lvl * 19 / 20);
                s.hpBarLen = 40;
                s.cooldown = 15;
                s.jumping = 12;
                s.fallen = 15;
                s.quality = 0;
                s.maxLife = 100;
                s.weight = (short)(50 + 30 * lvl * 19 / 20);
                s.guard = 50;
                s.ducking = 100;
                s.maxEnergy = 100;
                break;
            }
            case 26: 
            case 27: 
            case 28: 
            case 29: {
                s.anchor.offsetX = -18;
                s.anchor.offsetY = 4;
                s.initState = 2;
                s.tintId = 3;
                s.bonus = 48;
                s.linkId = 1;
                s.mode = 6;
                s.ammo = 300;
                s.lastStep = 80;
                s.faceDir = 30;
                s.maxHp = 90;
                // With lvl 10: 900 * 10 * 150 / 100 = 13500. At the lvl cap of 100 the int product
                // peaks at 5400 * 10 * 600 = 32,400,000 before the division.
                s.frameOverride = (400 + lvl * 50) * 10 * (100 + lvl * 5) / 100;
                // With lvl 10: armor 50 + 210 = 260, damage 50 + 275 = 325, and weight below 50 +
                // 287 = 337. The weight truncates 5750 / 20.
                s.armor = (short)(50 + 20 * lvl * 21 / 20);
                s.damage = (short)(50 + 25 * lvl * 22 / 20);
                s.hpBarLen = 60;
                s.cooldown = 0;
                s.jumping = 0;
                s.fallen = 0;
                s.quality = 0;
                s.maxLife = 100;
                s.weight = (short)(50 + 25 * lvl * 23 / 20);
                s.guard = 40;
                s.count = 12;
                s.attackMode = 0;
                s.stunned = 13;
                s.ducking = 0;
                s.maxEnergy = 100;
                s.kind2 = 10000;
                s.rest = 30;
                s.sleepFlag = 100;
                s.maxMana = 100;
                break;
            }
            case 31: {
                // Type 31 sets its base here, and the type 30 body then adds the same amount
                // again. With lvl 10 that gives 13500 + 13500 = 27000.
                s.frameOverride = (400 + lvl * 50) * 10 * (100 + lvl * 5) / 100;
            }
            // falls through: type 31 gets the type 30 stats on top of its own base value
            case 30: {
                s.anchor.offsetX = -18;
                s.anchor.offsetY = 4;
                s.initState = 2;
                s.tintId = 3;
                s.bonus = 48;
                s.linkId = 1;
                s.mode = 5;
                s.ammo = 300;
                s.lastStep = 60;
                s.faceDir = 30;
                s.maxHp = 100;
                // For type 30 this adds onto whatever value the field already held, since
                // resetStats leaves frameOverride untouched.
                s.frameOverride += (400 + lvl * 50) * 10 * (100 + lvl * 5) / 100;
                // No flat base for type 30 and 31. With lvl 10: armor 20 * 10 * 16 / 20 = 160, and
                // cooldown below 25 * 10 * 17 / 20 = 212.
                s.armor = (short)(20 * lvl * 16 / 20);
                s.damage = 7800;
                s.hpBarLen = 70;
                s.cooldown = (short)(25 * lvl * 17 / 20);
                s.jumping = 9;
                s.fallen = 17;
                s.visibleLayer = 3;
                s.quality = 0;
                s.maxLife = 100;
                s.weight = 7900;
                s.guard = 30;
                // With lvl 10: -250 * 16 / 20 = -200.
                s.count = (short)(-(25 * lvl) * 16 / 20);
                s.attackMode = 6;
                s.stunned = 25;
                s.phase = 4;
                s.ducking = 0;
                s.maxEnergy = 100;
                // Reads the combined frameOverride, so it must come after the += above. For type
                // 31 with lvl 10: -(27000 / 25) = -1080.
                s.kind2 = (short)(-(s.frameOverride / 25));
                s.rest = 80;
                s.distance = 0;
                s.walkFlag = 3;
                s.runFlag = 18;
                s.stance = 1;
                break;
            }
            case 40: {
                // Type 40 fixes mode at 20, and the shared body then adds 10 for 30. Types 36 and
                // 39 add 10 to whatever mode they already had.
                s.mode = 20;
                s.timerBase = 0;
            }
            // falls through: type 40 shares the setup of 36 and 39
            case 36: 
            case 39: {
                s.anchor.offsetX = -18;
                s.anchor.offsetY = 4;
                s.initState = 1;
                s.linkId = 1;
                // With lvl 10: 20 * 10 * 15 / 10 = 300.
                s.armor = (short)(20 * lvl * 15 / 10);
                s.mode += 10;
                s.faceDir = 100;
                break;
            }
            case 37: 
            case 38: {
                s.anchor.offsetX = -18;
                s.anchor.offsetY = 4;
                s.initState = 2;
                s.animSet = 1;
                s.linkId = 1;
                s.armor = (short)(20 * lvl * 15 / 10);
                s.faceDir = 0;
                break;
            }
            case 41: 
            case 42: 
            case 43: 
            case 44: 
            case 45: 
            case 46: 
            case 47: 
            case 48: 
            case 49: 
            case 50: {
                s.anchor.offsetX = -18;
                s.anchor.offsetY = 4;
                // These types set state, not initState. The range-based pass below still forces
                // initState to 0 for 41 to 47.
                s.state = 2;
                s.animSet = 1;
                s.linkId = 1;
                break;
            }
            case 54: {
                // Type 54 starts from 150 + 10 * lvl, then the shared body adds 50 + 10 * lvl.
                // With lvl 10 that is 250 + 150 = 400. Type 51 adds 150 to its existing value.
                s.frameOverride = 150 + lvl * 10;
            }
            // falls through: type 54 shares the setup of 51
            case 51: {
                s.anchor.offsetX = -18;
                s.anchor.offsetY = 4;
                s.initState = 2;
                s.animSet = 1;
                s.tintId = 3;
                s.frameOverride += 50 + lvl * 10;
                s.linkId = 1;
                break;
            }
            case 52: {
                s.anchor.offsetX = -18;
                s.anchor.offsetY = 4;
                s.initState = 2;
                s.animSet = 1;
                s.tintId = 4;
                s.bonus = 48;
                // With lvl 10: 800 * 15 / 10 = 1200. faceDir below is raised by 40 relative to its
                // earlier value.
                s.frameOverride = (400 + lvl * 40) * 15 / 10;
                s.linkId = 1;
                s.faceDir += 40;
                s.armor = (short)(20 * lvl * 15 / 10);
                break;
            }
            case 61: 
            case 62: 
            case 63: {
                s.anchor.offsetX = -18;
                s.anchor.offsetY = 4;
                s.initState = 2;
                s.animSet = 1;
                s.linkId = 1;
                break;
            }
            case 70: 
            case 71: 
            case 72: 
            case 73: 
            case 74: 
            case 75: 
            case 76: 
            case 77: 
            case 78: 
            case 79: 
            case 80: 
            case 81: 
            case 82: 
            case 83: 
            case 84: {
                s.anchor.offsetX = -18;
                // For 70 to 84 only state, tintId and mode end up differing from the generic later
                // pass. initState is then forced to 0 below.
                s.anchor.offsetY = 5;
                s.state = 3;
                s.tintId = 3;
                s.mode = 20;
                s.linkId = 1;
                break;
            }
            case 91: 
            case 92: 
            case 93: 
            case 95: 
            case 96: 
            case 97: 
            case 99: 
            case 100: {
                // Types 91 to 100 are also matched by the type >= 85 rule after the switch. That
                // rule sets offsetY back to 4, linkId back to 1, initState to 2 and animSet to 1,
                // so only state, tintId and mode from these cases remain.
                s.anchor.offsetX = -18;
                s.anchor.offsetY = 5;
                s.state = 3;
                s.tintId = 3;
                s.mode = 20;
                s.linkId = 0;
                break;
            }
            case 94: {
                s.anchor.offsetX = -18;
                s.anchor.offsetY = 5;
                s.state = 3;
                s.tintId = 3;
                s.mode = 5;
                s.linkId = 0;
                break;
            }
            case 98: {
                s.anchor.offsetX = -18;
                s.anchor.offsetY = 5;
                s.state = 3;
                s.tintId = 3;
                s.mode = 45;
                s.linkId = 0;
                break;
            }
            default: {
                break;
            }
        }
        // Timer base grows with level in three bands: 6 to 15 gives 25 + 25 * lvl (275 at lvl 10),
        // 16 to 25 gives twice that, 26 to 35 gives four times. Hard mode copies frameOverride
        // into lastFrame and pins both states to 2.
        if (s.type >= 6 && s.type <= 15) {
            s.timerBase = 25 + lvl * 25;
            if (GameState.hardMode) {
                s.lastFrame = s.frameOverride;
                s.initState = 2;
                s.state = 2;
            }
        }
        if (s.type >= 16 && s.type <= 25) {
            s.timerBase = 50 + lvl * 50;
            if (GameState.hardMode) {
                s.lastFrame = s.frameOverride;
                s.initState = 2;
                s.state = 2;
            }
        }
        if (s.type >= 26 && s.type <= 35) {
            s.timerBase = 100 + lvl * 100;
            if (GameState.hardMode) {
                // The compound assignment quarters frameOverride itself before copying it.
                // Example: 13500 becomes 3375, stored in both fields.
                s.lastFrame = s.frameOverride /= 4;
                s.initState = 2;
                s.state = 2;
            }
        }
        if (s.type >= 41 && s.type <= 47 || s.type >= 70 && s.type <= 84) {
            s.initState = 0;
        }
        // Applies to every type from 85 up, including types with no case in the switch.
        if (s.type >= 85) {
            s.anchor.offsetX = -18;
            s.anchor.offsetY = 4;
            s.initState = 2;
            s.animSet = 1;
            s.linkId = 1;
        }
    }

    /**
     * Unlike applyJobStats, this does not call resetStats, so it adjusts whatever the sprite
     * already holds. The first switch only gates individual fields, and the type <= 5 block
     * rebuilds the stats.
     */
    public static void applyStartingStats(Sprite s) {
        switch (s.type) {
            case 40: {
                // faceDir takes the scale only when it is between 50 and 125 inclusive; otherwise
                // it is left as set.
                if (s.scale <= 49 || s.scale >= 126) break;
                s.faceDir = s.scale;
                break;
            }
            case 61: {
                // Compares the ones digit of the current skill level with scale. Example: level 23
                // has ones digit 3, so scale 2 or 3 clears initState and scale 4 does not.
                if (GameState.skillLevels[GameState.skillIndex] % 10 < s.scale) break;
                s.initState = 0;
                break;
            }
            case 62: 
            case 63: {
                // Clears initState once the current skill level reaches 10 or more, since the tens
                // digit must be positive.
                if (GameState.skillLevels[GameState.skillIndex] / 10 <= 0) break;
                s.initState = 0;
                break;
            }
            default: {
                break;
            }
        }
        // Also catches negative types. With scale 10: frameOverride 500 + 1050 = 1550, armor 100,
        // and mpBonus 10 * 2 / 5 = 4.
        if (s.type <= 5) {
            s.scale = GameState.baseLevel;
            s.anchor.offsetX = -18;
            s.anchor.offsetY = 5;
            s.initState = 2;
            s.tintId = 3;
            s.bonus = 48;
            s.linkId = 0;
            s.mode = 8;
            s.frameOverride = 500 + s.scale * 105;
            s.armor = (short)(s.scale * 10);
            GameState.mpBonus = (byte)(s.scale * 2 / 5);
            // bonusPct, skillBonus and tempBonus are cleared here because the effect helpers add
            // to or overwrite them. Skipping this would carry over the bonuses from an earlier
            // call.
            GameState.bonusPct = 100;
            for (int i = 0; i < GameState.skillBonus.length; ++i) {
                GameState.skillBonus[i] = 0;
            }
            tempBonus = 0;
            // Slot 0 is the item and slots 1 and 2 are skills. Passing level 0 makes
            // applyItemEffect look up the level from statTable. Skills run after the item, so
            // percentage skills scale the already-raised armor and frameOverride.
            ClassStats.applyItemEffect(s, GameState.equippedItems[0], (byte)0);
            ClassStats.applySkillEffect(s, GameState.equippedItems[1]);
            ClassStats.applySkillEffect(s, GameState.equippedItems[2]);
            // Damage is the final armor scaled by 50% plus tempBonus. Example: armor 300 with
            // tempBonus 30 gives 300 * 80 / 100 = 240. Weight equals the final armor.
            s.damage = (short)(s.armor * (50 + tempBonus) / 100);
            s.weight = (short)(s.armor * 10 / 10);
        }
    }

    /**
     * Applies one item's bonuses and returns them as {armor, mpBonus, frameOverride, bonusPct}.
     * With a null sprite nothing is changed and the array serves as a preview. Types 5 to 9 ignore
     * level. Unknown types return all zeros and change nothing. Example: type 2 at level 3 gives
     * {280, 14, 450, 0}.
     */
    public static int[] applyItemEffect(Sprite s, byte itemType, byte level) {
        int[] bonuses = new int[]{0, 0, 0, 0};
        // A level below 1 means "use the stored level", which is read from statTable row 0 only
        // for known item types.
        if (level < 1 && itemType >= 0 && itemType <= 9) {
            level = GameState.statTable[0][itemType];
        }
        if (s != null) {
            switch (itemType) {
                case 0: {
                    s.armor += 50 + 40 * level;
                    GameState.mpBonus += 10 + level * 5;
                    break;
                }
                case 1: {
                    s.armor += 70 + 50 * level;
                    GameState.mpBonus += 5 + level * 4;
                    break;
                }
                case 2: {
                    s.armor += 100 + 60 * level;
                    GameState.mpBonus += 5 + level * 3;
                    s.frameOverride += 150 * level;
                    break;
                }
                case 3: {
                    s.armor += 120 + 80 * level;
                    GameState.mpBonus += 5 + level * 2;
                    GameState.bonusPct += 20 * level;
                    break;
                }
                case 4: {
                    s.armor += 150 + 120 * level;
                    GameState.mpBonus += 5 + level;
                    s.frameOverride -= 50 * level;
                    break;
                }
                case 5: {
                    s.armor += 100;
                    GameState.mpBonus += 10;
                    GameState.bonusPct += 50;
                    s.frameOverride += 200;
                    break;
                }
                case 6: {
                    s.armor += 150;
                    GameState.mpBonus += 12;
                    GameState.bonusPct += 60;
                    s.frameOverride += 400;
                    break;
                }
                case 7: {
                    s.armor += 200;
                    GameState.mpBonus += 15;
                    GameState.bonusPct += 70;
                    s.frameOverride += 600;
                    break;
                }
                case 8: {
                    s.armor += 250;
                    GameState.mpBonus += 17;
                    GameState.bonusPct += 80;
                    s.frameOverride += 800;
                    break;
                }
                case 9: {
                    s.armor += 300;
                    GameState.mpBonus += 20;
                    GameState.bonusPct += 100;
                    s.frameOverride += 1000;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        // These formulas must stay in step with the ones above, which mutate the sprite. A change
        // made in only one switch makes the preview disagree with what is applied.
        switch (itemType) {
            case 0: {
                bonuses[0] = 50 + 40 * level;
                bonuses[1] = 10 + level * 5;
                break;
            }
            case 1: {
                bonuses[0] = 70 + 50 * level;
                bonuses[1] = 5 + level * 4;
                break;
            }
            case 2: {
                bonuses[0] = 100 + 60 * level;
                bonuses[1] = 5 + level * 3;
                bonuses[2] = 150 * level;
                break;
            }
            case 3: {
                bonuses[0] = 120 + 80 * level;
                bonuses[1] = 5 + level * 2;
                bonuses[3] = 20 * level;
                break;
            }
            case 4: {
                bonuses[0] = 150 + 120 * level;
                bonuses[1] = 5 + level;
                bonuses[2] = -50 * level;
                break;
            }
            case 5: {
                bonuses[0] = 100;
                bonuses[1] = 10;
                bonuses[3] = 50;
                bonuses[2] = 200;
                break;
            }
            case 6: {
                bonuses[0] = 150;
                bonuses[1] = 12;
                bonuses[3] = 60;
                bonuses[2] = 400;
                break;
            }
            case 7: {
                bonuses[0] = 200;
                bonuses[1] = 15;
                bonuses[3] = 70;
                bonuses[2] = 600;
                break;
            }
            case 8: {
                bonuses[0] = 250;
                bonuses[1] = 17;
                bonuses[3] = 80;
                bonuses[2] = 800;
                break;
            }
            case 9: {
                bonuses[0] = 300;
                bonuses[1] = 20;
                bonuses[3] = 100;
                bonuses[2] = 1000;
                break;
            }
            default: {
                break;
            }
        }
        return bonuses;
    }

    /**
     * Applies one skill using its level from statTable row 1. Types outside 0 to 7 fall to default
     * with level 0 and change nothing. Skill slots in skillBonus are assigned rather than added,
     * so a later skill of the same type replaces the earlier value, while mpBonus accumulates.
     */
    public static void applySkillEffect(Sprite s, byte skillType) {
        byte level = 0;
        if (skillType >= 0 && skillType <= 7) {
            level = GameState.statTable[1][skillType];
        }
        switch (skillType) {
            case 0: {
                // Percentage growth on the current value. Example: 1550 at level 2 gives 1550 * 2
                // * 15 / 100 = 465, so the result is 2015.
                s.frameOverride += s.frameOverride * level * 15 / 100;
                break;
            }
            case 1: {
                // Example: armor 300 at level 2 gains 60 to reach 360, and tempBonus becomes 60.
                s.armor += s.armor * level / 10;
                tempBonus = (byte)(level * 30);
                break;
            }
            case 2: {
                GameState.skillBonus[0] = level;
                break;
            }
            case 3: {
                GameState.skillBonus[1] = level;
                break;
            }
            case 4: {
                // Adds level + 1 to mode. Example: level 2 adds 3 to mode and sets slot 4 to 1 + 2
                // * 2 = 5.
                s.mode += level + 1;
                GameState.skillBonus[4] = (byte)(1 + level * 2);
                break;
            }
            case 5: {
                GameState.mpBonus += level * 5;
                break;
            }
            case 6: {
                GameState.skillBonus[2] = level;
                break;
            }
            case 7: {
                GameState.skillBonus[3] = level;
                break;
            }
            default: {
                break;
            }
        }
    }

    public static CatalogEntry lookupEntry(short id, byte type) {
        return null;
    }

    /**
     * Returns 2 or 0 only for itemType 2 with subtype 1, depending on whether catalog entry 1 has
     * kind 4. Every other pair returns -1.
     */
    public static final int checkTypeMatch(int itemType, int subtype) {
        switch (itemType) {
            case 2: {
                switch (subtype) {
                    case 1: {
                        if (Catalog.entries[1].kind == 4) {
                            return 2;
                        }
                        return 0;
                    }
                    default: {
                        return -1;
                    }
                }
            }
            default: {
                break;
            }
        }
        return -1;
    }

    // Element 0 holds the next free slot; 1 means the list is empty.
    public static final int[] buildTargetList(int itemType, int subtype) {
        int[] result = new int[7];
        result[0] = 1;
        return result;
    }

    /**
     * Scans the filled slots 1 to candidates[0] - 1 and returns true at the first id below 102
     * whose catalog kind is 3. The bound test comes first, so ids of 102 or more are skipped
     * without indexing the catalog.
     */
    public static boolean hasKindThree(int itemType, int subtype) {
        int[] candidates = ClassStats.buildTargetList(itemType, subtype);
        if (candidates[0] == 1) {
            return false;
        }
        for (int j = 1; j < candidates[0]; ++j) {
            if (candidates[j] >= 102 || Catalog.entries[candidates[j]].kind != 3) continue;
            return true;
        }
        return false;
    }

    /**
     * Same scan as hasKindThree, but matches kind 1. Here the kind is read before the id is
     * compared with 102.
     */
    public static boolean hasKindOne(int itemType, int subtype) {
        int[] candidates = ClassStats.buildTargetList(itemType, subtype);
        if (candidates[0] == 1) {
            return false;
        }
        for (int j = 1; j < candidates[0]; ++j) {
            if (Catalog.entries[candidates[j]].kind != 1 || candidates[j] >= 102) continue;
            return true;
        }
        return false;
    }

    public static int parseCode(String code) {
        return 0;
    }
}
