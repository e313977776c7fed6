// Level scripts: for each value of GameState.currentState, loadLevel() calls one of the
// load...() methods, which describe the level as a set of triggers
public final class LevelScripts {

    /**
     * Picks the script from the current state alone, and states with no case (1, 5, 8, 11 and
     * others) load nothing. Two-argument stage scripts can take a second wave: state 28 gives
     * waves 11 and 12, while state 32 passes -1 and gets only wave 14.
     */
    public static void loadLevel() {
        switch (GameState.currentState) {
            case 0: loadStartLevel(); break;
            case 2: loadStageWithOptions(1, -1); break;
            // The addSpawn states add one trigger at point 0 and nothing else.
            case 3: addSpawn(2); break;
            case 4:
            case 6:
            case 21:
            case 25:
            case 34:
            case 35:
            case 36:
            case 37:
            case 50:
            case 51:
            case 52:
            case 56:
            case 71:
            case 72:
            case 73:
            // Sixteen states share the same four-step chain, which has no wave trigger.
            case 78: loadCommonLevel(); break;
            case 7: addSpawn(3); break;
            case 9: loadStageWithOptions(4, -1); break;
            case 10: addSpawn(5); break;
            case 13: loadStageWithOptions(6, 7); break;
            case 14: addSpawn(8); break;
            case 17: loadStageWithOptions(9, -1); break;
            case 22: addSpawn(10); break;
            case 28: loadStageWithOptions(11, 12); break;
            case 29: addSpawn(13); break;
            case 32: loadStageWithOptions(14, -1); break;
            case 33: addSpawn(15); break;
            case 38: addSpawn(16); break;
            case 39:
            case 40:
            case 41:
            case 42:
            // States 39 to 43 all load the same stage, with wave 17 and no second wave.
            case 43: loadStageWithOptions(17, -1); break;
            case 48: loadStageWithOptions(18, -1); break;
            case 53: addSpawn(19); break;
            case 62: loadStageWithOptions(20, -1); break;
            case 64:
            case 67:
            case 68:
            case 69: loadStageWithOptions(21, 22); break;
            case 70: addSpawn(23); break;
            case 85: loadStageWithOptions(24, 25); break;
            case 89: loadStageWithOptions(26, 27); break;
            // Only state 90 loads this script; its waves 28, 29 and 30 are fixed inside
            // loadFinalLevel rather than passed in.
            case 90: loadFinalLevel(); break;
        }
    }

    // adds a trigger with argument wave, only while the current unit's level is below 10
    private static void addSpawn(int wave) {
        // currentUnit must be a valid index into unitLevels. At level 10 or above, a state handled
        // only by addSpawn, such as 3, produces no triggers at all.
        if (GameState.unitLevels[GameState.currentUnit] < 10) {
            Anchor zero = new Anchor();
            zero.from = 0;
            zero.kind = -8;
            zero.arg = wave;
            Builder.add(zero);
        }
    }

    /**
     * Adds seven triggers. One -8 trigger carries wave argument 0 at point 1. The -15 triggers
     * give target 1 argument 0 at point 0, 2 at point 12 and 0 again on 13–14. They give target 2
     * argument 0 on 0–1, 2 at point 14 and 0 at point 15.
     */
    private static void loadStartLevel() {
        Anchor zero = new Anchor();
        zero.from = 0;
        zero.kind = -15;
        zero.target = 1;
        zero.arg = 0;
        Builder.add(zero);

        // Unlike zero, this trigger also sets to, so it spans points 0 to 1.
        Anchor one = new Anchor();
        one.from = 0;
        one.to = 1;
        one.kind = -15;
        one.target = 2;
        one.arg = 0;
        Builder.add(one);

        Anchor two = new Anchor();
        two.from = 1;
        two.kind = -8;
        two.arg = 0;
        Builder.add(two);

        Anchor three = new Anchor();
        three.from = 12;
        three.kind = -15;
        three.target = 1;
        three.arg = 2;
        Builder.add(three);

        Anchor four = new Anchor();
        four.from = 13;
        four.to = 14;
        four.kind = -15;
        four.target = 1;
        four.arg = 0;
        Builder.add(four);

        Anchor five = new Anchor();
        five.from = 14;
        five.kind = -15;
        five.target = 2;
        five.arg = 2;
        Builder.add(five);

        Anchor six = new Anchor();
        six.from = 15;
        six.kind = -15;
        six.target = 2;
        six.arg = 0;
        Builder.add(six);
    }

    /**
     * Each trigger's to equals the next one's from, so the four form an unbroken chain 1→2→3→4.
     * The chain ends in a -24 trigger that has no to.
     */
    private static void loadCommonLevel() {
        Anchor zero = new Anchor();
        zero.from = 1;
        zero.to = 2;
        zero.kind = -4;
        Builder.add(zero);

        Anchor one = new Anchor();
        one.from = 2;
        one.to = 3;
        one.kind = -25;
        Builder.add(one);

        Anchor two = new Anchor();
        two.from = 3;
        two.to = 4;
        two.kind = -7;
        two.arg = 50;
        Builder.add(two);

        Anchor three = new Anchor();
        three.from = 4;
        three.kind = -24;
        Builder.add(three);
    }

    /**
     * Lays out four groups of points: a setup trigger at 0, an opening block 3–10 with wave1 on
     * 5–10, a chain 21–26 and a closing block 31–35. The 21–26 chain repeats loadCommonLevel's -4,
     * -25 and -7(50) steps, then adds the optional wave2 step and a -7 with argument 10 before the
     * closing -24.
     */
    private static void loadStageWithOptions(int wave1, int wave2) {
        Anchor zero = new Anchor();
        zero.from = 0;
        zero.kind = -15;
        zero.target = 2;
        zero.arg = 0;
        Builder.add(zero);

        Anchor one = new Anchor();
        one.from = 3;
        one.to = 4;
        one.kind = -4;
        Builder.add(one);

        Anchor two = new Anchor();
        two.from = 4;
        two.kind = -15;
        two.target = 1;
        two.arg = 0;
        Builder.add(two);

        // Point 4 gets two triggers, a -15 for target 1 and then a -14 for target 2.
        Anchor three = new Anchor();
        three.from = 4;
        three.kind = -14;
        three.target = 2;
        three.arg = 1;
        Builder.add(three);

        Anchor four = new Anchor();
        four.from = 5;
        four.to = 10;
        four.kind = -8;
        four.arg = wave1;
        Builder.add(four);

        Anchor five = new Anchor();
        five.from = 10;
        five.kind = -5;
        Builder.add(five);

        Anchor six = new Anchor();
        six.from = 21;
        six.to = 22;
        six.kind = -4;
        Builder.add(six);

        Anchor seven = new Anchor();
        seven.from = 22;
        seven.to = 23;
        seven.kind = -25;
        Builder.add(seven);

        // With no second wave, the -7 trigger stretches from 23 to 25, so the chain has no hole
        // where nine would be. For example, (9, -1) gives 23→25, while (6, 7) gives 23→24 followed
        // by 24→25 carrying wave 7.
        Anchor eight = new Anchor();
        eight.from = 23;
        if (wave2 >= 0) {
            eight.to = 24;
        } else {
            eight.to = 25;
        }
        eight.kind = -7;
        eight.arg = 50;
        Builder.add(eight);

        // Uses the same test as eight.to, so nine covers exactly the span 24–25 that eight left
        // open.
        if (wave2 >= 0) {
            Anchor nine = new Anchor();
            nine.from = 24;
            nine.to = 25;
            nine.kind = -8;
            nine.arg = wave2;
            Builder.add(nine);
        }

        Anchor ten = new Anchor();
        ten.from = 25;
        ten.to = 26;
        ten.kind = -7;
        ten.arg = 10;
        Builder.add(ten);

        Anchor eleven = new Anchor();
        eleven.from = 26;
        eleven.kind = -24;
        Builder.add(eleven);

        // The closing block runs -4, then -7 with argument 10, a -8 carrying wave2, a -15 for
        // target 2, and a final -5 at point 35.
        Anchor twelve = new Anchor();
        twelve.from = 31;
        twelve.to = 32;
        twelve.kind = -4;
        Builder.add(twelve);

        Anchor thirteen = new Anchor();
        thirteen.from = 32;
        thirteen.to = 33;
        thirteen.kind = -7;
        thirteen.arg = 10;
        Builder.add(thirteen);

        Anchor fourteen = new Anchor();
        fourteen.from = 33;
        fourteen.to = 34;
        fourteen.kind = -8;
        fourteen.arg = wave2;
        Builder.add(fourteen);

        Anchor fifteen = new Anchor();
        fifteen.from = 34;
        fifteen.to = 35;
        fifteen.kind = -15;
        fifteen.target = 2;
        fifteen.arg = 0;
        Builder.add(fifteen);

        Anchor sixteen = new Anchor();
        sixteen.from = 35;
        sixteen.kind = -5;
        Builder.add(sixteen);
    }

    /**
     * Matches loadStageWithOptions(28, 30) up to point 26, apart from an extra -15 trigger for
     * target 3 at point 0. It then replaces the 31–35 block with a block at 40–45.
     */
    private static void loadFinalLevel() {
        Anchor zero = new Anchor();
        zero.from = 0;
        zero.kind = -15;
        zero.target = 2;
        zero.arg = 0;
        Builder.add(zero);

        // Target 3 appears only in this script: here with argument 0, and later with 2 on 42–43.
        Anchor one = new Anchor();
        one.from = 0;
        one.kind = -15;
        one.target = 3;
        one.arg = 0;
        Builder.add(one);

        Anchor two = new Anchor();
        two.from = 3;
        two.to = 4;
        two.kind = -4;
        Builder.add(two);

        Anchor three = new Anchor();
        three.from = 4;
        three.kind = -15;
        three.target = 1;
        three.arg = 0;
        Builder.add(three);

        Anchor four = new Anchor();
        four.from = 4;
        four.kind = -14;
        four.target = 2;
        four.arg = 1;
        Builder.add(four);

        Anchor five = new Anchor();
        five.from = 5;
        five.to = 10;
        five.kind = -8;
        five.arg = 28;
        Builder.add(five);

        Anchor six = new Anchor();
        six.from = 10;
        six.kind = -5;
        Builder.add(six);

        Anchor seven = new Anchor();
        seven.from = 21;
        seven.to = 22;
        seven.kind = -4;
        Builder.add(seven);

        Anchor eight = new Anchor();
        eight.from = 22;
        eight.to = 23;
        eight.kind = -25;
        Builder.add(eight);

        Anchor nine = new Anchor();
        nine.from = 23;
        nine.to = 24;
        nine.kind = -7;
        nine.arg = 50;
        Builder.add(nine);

        Anchor ten = new Anchor();
        ten.from = 24;
        ten.to = 25;
        ten.kind = -8;
        ten.arg = 30;
        Builder.add(ten);

        Anchor eleven = new Anchor();
        eleven.from = 25;
        eleven.to = 26;
        eleven.kind = -7;
        eleven.arg = 10;
        Builder.add(eleven);

        Anchor twelve = new Anchor();
        twelve.from = 26;
        twelve.kind = -24;
        Builder.add(twelve);

        // The last block places -7 triggers (20, then 10) around the target 3 change. It then adds
        // wave 29 on 44–45 and ends with -5 at 45.
        Anchor thirteen = new Anchor();
        thirteen.from = 40;
        thirteen.to = 41;
        thirteen.kind = -4;
        Builder.add(thirteen);

        Anchor fourteen = new Anchor();
        fourteen.from = 41;
        fourteen.to = 42;
        fourteen.kind = -7;
        fourteen.arg = 20;
        Builder.add(fourteen);

        Anchor fifteen = new Anchor();
        fifteen.from = 42;
        fifteen.to = 43;
        fifteen.kind = -15;
        fifteen.target = 3;
        fifteen.arg = 2;
        Builder.add(fifteen);

        Anchor sixteen = new Anchor();
        sixteen.from = 43;
        sixteen.to = 44;
        sixteen.kind = -7;
        sixteen.arg = 10;
        Builder.add(sixteen);

        Anchor seventeen = new Anchor();
        seventeen.from = 44;
        seventeen.to = 45;
        seventeen.kind = -8;
        seventeen.arg = 29;
        Builder.add(seventeen);

        Anchor eighteen = new Anchor();
        eighteen.from = 45;
        eighteen.kind = -5;
        Builder.add(eighteen);
    }
}
