/*
 * Computes one frame of input for a computer-controlled fighter. decideAction picks held keys and
 * tapped keys against the opponent given to setOpponent. applyInput masks them, sets bits 14 and
 * 15 from request bits, stores the word in a 64-entry ring, and publishes held keys in
 * forcedHeldKeys and newly pressed keys in forcedPressedKeys. startRound loads a tuning row chosen by
 * round and difficulty, and decideAction copies it into per-frame chances. Routines call each
 * other directly and leave routineCode and subState set, so the next frame resumes them;
 * runSequence plays multi-step moves from static tables.
 */
package unnamed;

import java.util.Random;

/**
 * Everything read here but not declared, such as distance, flags, curMove, side, pressure and
 * proximityFlags, is inherited from Player. The same names on enemy are the opponent's copy of
 * that state.
 */
public final class Fighter extends Player {
    /**
     * difficulty chooses one of four profile rows per round in startRound, raises the chance that
     * randomInput keeps its key, and shifts trySuper's slot. Seeding from the clock means two
     * fighters constructed in the same millisecond draw identical random sequences.
     */
    public Fighter(int level) {
        randGen = new Random(System.currentTimeMillis());
        difficulty = level;
        controlType = 2;
    }

    /**
     * Must be called before the first decideAction, which dereferences enemy on every path past
     * the time check. startRound does not touch enemy.
     */
    public final void setOpponent(Player p) {
        if (keyB != ResourceLoaderCanvas.codes[15]) return;
        enemy = p;
    }

    /**
     * Clears the public match counters and aiFlags. With aiFlags zero, decideAction's scripted
     * opening stays off until bit 0x10 is set again; decideNeutral also clears that bit each time
     * it runs.
     */
    public final void resetState() {
        if (keyD != ResourceLoaderCanvas.codes[17]) return;
        jumpTotal = 0;
        moveCount = 0;
        attackCount = 0;
        comboCount = 0;
        damageDealt = 0;
        superCooldown = 0;
        hitStreak = 0;
        blockCount = 0;
        missCount = 0;
        aiFlags = 0;
        throwCount = 0;
        specialCount = 0;
        approachFrames = 0;
    }

    /**
     * Call at the start of each round, after RoundState.roundCount holds the new round. The
     * profile row is chosen from that count, and with 32 rows of 16 the lookup stays inside
     * profileTable only for roundCount 1 to 8 and difficulty 0 to 3.
     */
    public final void startRound() {
        if (keyA != ResourceLoaderCanvas.codes[14]) return;
        // Emptying the ring makes the first tap-filter check see no held keys, and makes readback
        // return only keys written this round.
        for (int i = 0; i < outputHistory.length; i++)
            outputHistory[i] = 0;
        routineCode = 0;
        // row of 16 profile values for this round and level
        keyMask = RoundState.roundCount;
        // Row start is ((roundCount - 1) * 4 + difficulty) * 16, built in keyMask as a temporary;
        // round 3 with difficulty 1 gives (8 + 1) * 16 = 144. decideAction resets keyMask to
        // 65535 before it is used as a key mask again.
        keyMask--;
        keyMask <<= 2;
        keyMask += difficulty;
        keyMask <<= 2;
        keyMask <<= 2;
        advanceSteps = 0;
        // Each read below takes the entry at the current offset and then
        // advances keyMask. The fourteen fields therefore take offsets 0 to 13 of the row in the
        // order written here.
        baseAggression = profileTable[keyMask++];
        baseSpecialChance = profileTable[keyMask++];
        baseComboChance = profileTable[keyMask++];
        baseAntiAirChance = profileTable[keyMask++];
        baseSuperChance = profileTable[keyMask++];
        baseCaution = profileTable[keyMask++];
        // Offset 6 goes to reactionDelay. decideNeutral subtracts it from enemy.recoveryFrames,
        // and decideDefense shifts it left by 16 into cooldownLength.
        reactionDelay = profileTable[keyMask++];
        basePressureChance = profileTable[keyMask++];
        baseCounterChance = profileTable[keyMask++];
        basePokeChance = profileTable[keyMask++];
        baseSuperBias = profileTable[keyMask++];
        baseThrowChance = profileTable[keyMask++];
        // Offset 12 caps powerUpCount: tryPowerMove starts no attack sequence once the count is
        // above this value.
        maxPowerUps = profileTable[keyMask++];
        baseEarlyRoundChance = profileTable[keyMask++];
        // Both ring indices restart at 0, and applyInput advances them together, so the entry read
        // back on each call is the one written in that same call.
        readIndex = 0;
        writeIndex = 0;
        // seqIndex 1 is the first step after the hold count stored at element 0 of every sequence
        // table.
        seqIndex = 1;
        powerUpCount = 0;
        seqWait = 0;
        waitCount = 0;
        // Round-start delays, each counted in decideAction calls. attackCooldown blocks
        // tryPowerMove's sequences and respondToAttack's curMove 312 follow-up for 200 calls.
        // superCooldown blocks decideNeutral's comeback combo for 100 calls.
        attackCooldown = 200;
        superCooldown = 100;
        routineCode = 0;
    }

    /**
     * Entry point once per frame. The edge trackers and the base-to-working copy run before any
     * decision, so every branch sees this frame's counters and unmodified chances. After that,
     * either the scripted opening for early rounds or decideNeutral chooses the keys.
     */
    public final void decideAction() {
        if (keyD != ResourceLoaderCanvas.codes[17]) return;
        // Once the round clock has run out, the published held and pressed keys are cleared
        // directly without passing through the ring, and no decision is made.
        if (Config.roundTimer <= 0) {
            forcedHeldKeys = 0;
            forcedPressedKeys = 0;
            return;
        }
        // Per-frame defaults are stateFlags bit 0x1000 set, every key allowed, and nothing held
        // or tapped. Sequences and several routines clear that bit again or narrow keyMask later
        // in the same frame.
        stateFlags |= 0x1000;
        keyMask = 65535;
        keys = 0;
        tapKeys = 0;
        // scratch becomes -1 only on the frame where the 0xff0000 group of nextAction first equals
        // 917504, a rising edge detected against lastAnimGroup.
        work = nextAction;
        work &= 0xff0000;
        if (work == 917504 && lastAnimGroup != 917504) {
            scratch = -1;
        } else {
            scratch = 0;
        }
        lastAnimGroup = work;
        framesSinceTap++;
        // On each such edge, an edge at most 20 frames after the previous one extends tapStreak
        // and a later one resets it; edges 15 frames apart add one. Only the low 8 bits of
        // framesSinceTap are compared.
        if (scratch != 0) {
            int frames = framesSinceTap & 0xff;
            framesSinceTap = 0;
            if (frames <= 20) {
                tapStreak++;
            } else {
                tapStreak = 0;
            }
        }
        // framesSinceHitChange saturates at 255 instead of growing without bound.
        if (framesSinceHitChange != 255) {
            framesSinceHitChange++;
        }
        // hitChangeCount is cleared while the last hitCount change is at most 30 frames old, and
        // the comparison below then counts a change seen this frame. decideMovement's rush test
        // reads the sum of this count and tapStreak.
        if ((framesSinceHitChange & 0xff) <= 30) {
            hitChangeCount = 0;
        }
        if (lastHitCount != hitCount) {
            hitChangeCount++;
            framesSinceHitChange = 0;
        }
        lastHitCount = hitCount;
        // powerUpCount counts rising edges of bit 0x20000000 between prevFlags and
        // flags. tryPowerMove compares it with maxPowerUps.
        if ((0x20000000 & flags) != 0 && (0x20000000 & prevFlags) == 0) {
            powerUpCount++;
        }
        // Working chances are refilled from the round's base values every frame, so in-frame
        // changes last for this frame only; examples are decideNeutral forcing superChance to 255
        // and decideDefense halving pressureChance. Most tests are randGen.nextInt(256) <= chance,
        // a probability of (chance + 1) / 256: 0 still passes 1 time in 256, and 255 always
        // passes.
        caution = baseCaution;
        aggression = baseAggression;
        superChance = baseSuperChance;
        pokeChance = basePokeChance;
        superBias = baseSuperBias;
        comboChance = baseComboChance;
        pressureChance = basePressureChance;
        counterChance = baseCounterChance;
        throwChance = baseThrowChance;
        earlyRoundChance = baseEarlyRoundChance;
        antiAirChance = baseAntiAirChance;
        specialChance = baseSpecialChance;
        // Both cooldowns fall by one per decideAction call and stop at zero.
        if (attackCooldown != 0) {
            attackCooldown--;
        }
        if (superCooldown != 0) {
            superCooldown--;
        }
        // Scripted opening while roundCount is below 4. It needs the enemy's conditionFlags bit
        // 0x20000000, own flags bit 0x10, aiFlags bit 0x10, and an enemy curMove outside the
        // seven listed. Anything else goes to decideNeutral.
        if ((0x20000000 & enemy.conditionFlags) != 0 && (0x10 & flags) != 0 && enemy.curMove != 365
                && enemy.curMove != 577 && enemy.curMove != 652 && enemy.curMove != 335 && enemy.curMove != 463
                && enemy.curMove != 394 && enemy.curMove != 637 && (0x10 & aiFlags) != 0 && RoundState.roundCount < 4) {
            // mine is lifeOne when side is 1 and lifeTwo otherwise. The opening only acts while
            // theirs is below mine.
            int mine = RoundState.lifeOne;
            int theirs = RoundState.lifeTwo;
            if (side != 1) {
                int swap = mine;
                mine = theirs;
                theirs = swap;
            }
            if (theirs < mine) {
                // While neither enemy.flags nor the snapshot taken at the last applyInput has
                // bit 4, the fighter holds 9216 inside 131072 for up to 24 frames. approachFrames
                // reaching 25, or a larger gap, hands control to decideNeutral.
                if ((4 & enemy.flags) == 0 && (4 & lastEnemyState) == 0) {
                    approachFrames++;
                    if (distance < 131072 && approachFrames < 25) {
                        keys = 9216;
                        applyInput();
                        return;
                    }
                    decideNeutral();
                    return;
                }
                // These two lines print to standard output on every frame this path is taken.
                System.out.println("calc ai fo attack  ");
                System.out.println(new StringBuffer().append("Common.round_cnt: ").append(RoundState.roundCount).toString());
                // approachFrames restarts, so the next approach phase again gets its full 24
                // frames.
                approachFrames = 0;
                if (RoundState.roundCount == 1) {
                    // Bit 0x40 of the millisecond clock flips every 64 ms. It gives a coarse
                    // two-way choice between tapping 256 and tapping 8704 without drawing from
                    // randGen.
                    if ((0x40L & System.currentTimeMillis()) == 0L) {
                        tapKeys = 256;
                        applyInput();
                        return;
                    }
                    tapKeys = 8704;
                    applyInput();
                    return;
                }
                if (RoundState.roundCount == 8) {
                    runSequence(seqTable13);
                    return;
                }
                // At 98304 or closer, the opening clears stateFlags bit 0x1000 and holds 8192
                // with a 1280 tap; round 4 plays seqTable19 instead.
                if (98304 >= distance) {
                    if (RoundState.roundCount != 4) {
                        stateFlags &= ~0x1000;
                        keys = 8192;
                        tapKeys = 1280;
                        applyInput();
                        return;
                    }
                    runSequence(seqTable19);
                    return;
                }
                // Round 2 chooses between seqTable29 and seqTable28 by the parity of the
                // millisecond clock.
                if (RoundState.roundCount == 2) {
                    if ((1L & System.currentTimeMillis()) != 0L) {
                        runSequence(seqTable29);
                        return;
                    }
                    runSequence(seqTable28);
                    return;
                }
                if (RoundState.roundCount == 3) {
                    stateFlags &= ~0x1000;
                    keys = 8192;
                    tapKeys = 1536;
                    applyInput();
                    return;
                }
                if (RoundState.roundCount == 4) {
                    runSequence(seqTable02);
                    return;
                }
                if (RoundState.roundCount == 9) {
                    if (randGen.nextInt(256) <= 128) {
                        if ((conditionFlags & 0x10000000) != 0) {
                            trySuper();
                            return;
                        }
                        decideApproach();
                        return;
                    }
                    if ((enemy.conditionFlags & 0x20000000) == 0 && distance <= 163840 && comboChance >= randGen.nextInt(256)) {
                        trySpecialCombo();
                        return;
                    }
                    decideApproach();
                    return;
                }
                if ((0x40L & System.currentTimeMillis()) == 0L) {
                    tapKeys = 256;
                    applyInput();
                    return;
                }
                tapKeys = 8704;
                applyInput();
                return;
            }
        }
        // Any frame the opening did not handle falls through to decideNeutral.
        decideNeutral();
    }

    // AI profile: 16 values per round and level
    private final short profileTable[] = {
        5, 0, 3, 0, 8, 8, 0, 32, 0, 0, 0, 16, 0, 16, 0, 0,
        16, 0, 3, 0, 8, 8, 0, 64, 0, 0, 0, 16, 0, 32, 0, 0,
        64, 128, 3, 32, 160, 160, 0, 128, 0, 64, 255, 16, 1, 36, 0, 0,
        160, 240, 4, 160, 255, 255, 0, 255, 0, 240, 255, 32, 1, 248, 0, 0,
        32, 0, 4, 1, 48, 16, 0, 48, 0, 0, 0, 10, 0, 16, 0, 0,
        48, 0, 4, 1, 48, 16, 0, 96, 0, 0, 0, 10, 0, 48, 0, 0,
        96, 128, 5, 37, 160, 160, 0, 160, 0, 64, 255, 10, 1, 53, 0, 0,
        160, 240, 5, 170, 255, 255, 0, 255, 0, 240, 255, 16, 1, 250, 0, 0,
        16, 0, 4, 16, 96, 32, 0, 32, 0, 0, 48, 95, 2, 32, 0, 0,
        80, 0, 4, 48, 96, 32, 0, 80, 0, 0, 224, 95, 2, 80, 0, 0,
        160, 128, 4, 96, 192, 160, 0, 144, 0, 64, 239, 111, 2, 80, 0, 0,
        192, 240, 4, 160, 255, 255, 0, 255, 0, 240, 255, 127, 3, 240, 0, 0,
        64, 40, 4, 40, 160, 128, 0, 64, 0, 0, 48, 10, 5, 64, 0, 0,
        144, 72, 4, 88, 160, 160, 0, 128, 0, 0, 208, 10, 5, 192, 0, 0,
        160, 168, 4, 88, 192, 192, 0, 128, 0, 64, 208, 10, 5, 192, 0, 0,
        192, 200, 4, 168, 255, 255, 0, 255, 0, 240, 255, 10, 5, 240, 0, 0,
        64, 40, 4, 40, 160, 128, 0, 64, 0, 0, 48, 10, 5, 64, 0, 0,
        144, 72, 4, 88, 160, 160, 0, 128, 0, 0, 208, 10, 5, 192, 0, 0,
        160, 200, 4, 168, 192, 192, 0, 128, 0, 64, 208, 10, 5, 192, 0, 0,
        160, 255, 4, 168, 192, 192, 0, 128, 0, 64, 208, 10, 5, 192, 0, 0,
        64, 72, 4, 56, 128, 128, 0, 74, 0, 64, 79, 48, 4, 106, 0, 0,
        160, 104, 4, 104, 128, 160, 0, 154, 0, 192, 255, 48, 4, 218, 0, 0,
        192, 192, 4, 168, 192, 192, 0, 202, 0, 192, 255, 48, 4, 218, 0, 0,
        240, 255, 4, 200, 255, 255, 0, 255, 0, 240, 255, 48, 4, 250, 0, 0,
        96, 80, 4, 56, 128, 128, 0, 74, 0, 64, 79, 48, 4, 106, 0, 0,
        160, 112, 4, 104, 128, 160, 0, 154, 0, 192, 255, 48, 4, 218, 0, 0,
        192, 160, 4, 200, 192, 255, 0, 202, 0, 192, 255, 48, 4, 218, 0, 0,
        255, 255, 4, 200, 255, 255, 0, 255, 0, 240, 255, 48, 4, 250, 0, 0,
        160, 160, 4, 48, 144, 160, 0, 128, 255, 68, 79, 16, 32, 133, 0, 0,
        208, 240, 4, 112, 144, 255, 0, 255, 255, 164, 255, 16, 32, 229, 0, 0,
        255, 255, 4, 240, 192, 255, 0, 255, 255, 164, 255, 16, 32, 229, 0, 0,
        255, 255, 4, 240, 255, 255, 0, 255, 255, 244, 255, 16, 32, 245, 0, 0
    };
    private Random randGen;
    /**
     * Bit 0x10 enables decideAction's scripted opening, and bit 1 makes pokeRandom always hold 64.
     * This class only ever clears these bits, through resetState and decideNeutral.
     */
    public int aiFlags;
    private int difficulty;
    private int attackCooldown;
    private int powerUpCount;
    /**
     * Counter for the repeated-tap run in reactToOpponent's characterId 6 and 7 branches. Nonzero
     * means a run is in progress, and it is cleared once it passes 9.
     */
    private int advanceSteps;
    private Player enemy;
    /**
     * Table being played by runSequence; it is null between sequences. A non-null value is what
     * makes runSequence restart seqIndex and seqWait when a new table arrives.
     */
    private int[] currentSequence;
    /**
     * From applyInput: forcedHeldKeys holds the keys held after the ring, and forcedPressedKeys holds
     * those that were not held on the previous call.
     */
    public int forcedPressedKeys;
    public int forcedHeldKeys;
    /**
     * Round profile values loaded by startRound. Nothing else writes them; decideAction copies
     * each into the matching working field below every frame.
     */
    private int baseAggression;
    private int baseSpecialChance;
    private int baseComboChance;
    private int baseAntiAirChance;
    private int baseSuperChance;
    private int baseCaution;
    private short reactionDelay;
    private int basePressureChance;
    private int baseCounterChance;
    private int basePokeChance;
    private int baseSuperBias;
    private int baseThrowChance;
    private int maxPowerUps;
    private int baseEarlyRoundChance;
    /**
     * Per-frame working copies of the base values. Decision code reads these and sometimes lowers
     * or raises them for the current frame.
     */
    private int aggression;
    private int specialChance;
    private int comboChance;
    private int antiAirChance;
    private int superChance;
    private int caution;
    private int pressureChance;
    private int counterChance;
    private int pokeChance;
    private int superBias;
    private int throwChance;
    private int earlyRoundChance;
    /**
     * Public counters cleared by resetState. damageDealt gates decideNeutral's comeback logic, and
     * hitStreak raises reactToOpponent's counter chances.
     */
    public int moveCount;
    public int attackCount;
    public int blockCount;
    public int jumpTotal;
    public int specialCount;
    public int comboCount;
    public int damageDealt;
    private int superCooldown;
    public int throwCount;
    public int missCount;
    public int hitStreak;
    /**
     * Frames spent in the opening's close approach. It is reset when the attack phase begins and
     * whenever decideNeutral runs.
     */
    private int approachFrames;
    /**
     * enemy.flags as of the last applyInput call, giving decideAction the opponent's flags
     * from one decision earlier.
     */
    private int lastEnemyState;
    /**
     * Remaining frames of walkMid's hold-and-tap 32 run; walkMid draws 0 to 15 when it reaches
     * zero.
     */
    private int hopCount;
    /**
     * Countdown for idleWait's subState 4 wait, set to 16 to 47 by chooseIdle.
     */
    private int waitFrames;
    /**
     * Hesitation frames drawn by decideApproach before it acts; each frame spent on them sends
     * empty input.
     */
    private int delayFrames;
    /**
     * Code of the multi-frame routine in progress, checked so the same routine resumes next frame.
     * Read values: 15 runSequence, 10 rush, 9 walk, 12 close idle, 7 idle wait, 6 anti-air, 5
     * special response, 8 power-up response, 11 projectile response, 16 and 21 attack response, 4
     * jump-in, 19 and 1 approach, 2 and 3 defensive special. 0 means none.
     */
    private int routineCode;
    /**
     * Step within the current routine. Its meaning depends on routineCode, and 99 marks
     * reactToOpponent's long-range walk.
     */
    private int subState;
    /**
     * respondToPowerUp's phase: 0 starts with a 256 hold, 1 makes the aggression choice, and 2
     * ends the routine on the next call.
     */
    private int powerPhase;
    /**
     * Previous-frame values kept for edge detection in decideAction and reactToOpponent.
     */
    private int lastAnimGroup;
    private int lastHitCount;
    private int lastVerticalGap;
    private int readIndex;
    private int writeIndex;
    /**
     * 64-entry ring holding this fighter's own output, one entry per applyInput call, each the key
     * word shifted right by 8.
     */
    private int outputHistory[] = new int[64];
    /**
     * Shared scratch fields that several methods reuse with unrelated meanings. A value left by
     * one routine can therefore be read by the next, as trySuper does with cooldownLength.
     */
    private int work;
    private int scratch;
    private int threshold;
    private int groupValue;
    private int cooldownLength;
    /**
     * keys is held this call. tapKeys is added only if none of its keys were held in the previous
     * ring entry. keyMask removes bits from both inside applyInput.
     */
    private int keys;
    private int tapKeys;
    private int keyMask;
    /**
     * Bit positions 15 and 14, set by applyInput for request bits 0x20, 0x40, 8 and 0x10. After
     * the right shift by 8 they sit at bits 7 and 6 of a ring entry.
     */
    private static int rightKeyBit;
    private static int leftKeyBit;
    private int seqIndex;
    private int seqWait;
    // integrity values checked against ResourceLoaderCanvas.codes
    public static int keyA = 58462;
    public static int keyB = 7960;
    public static int keyC = 20963;
    public static int keyD = 45010;
    static {
        rightKeyBit = 15;
        leftKeyBit = 14;
    }

    /**
     * Per-character key words for randomInput, which draws index 1 to 8, so element 0 is never
     * drawn.
     */
    private static int[] counterSet0 = {8, 8704, 256, 512, 264, 264, 8704, 272, 272};
    private static int[] counterSet1 = {8, 9728, 256, 512, 264, 264, 8704, 272, 4624};
    private static int[] counterSet2 = {8, 256, 256, 8712, 8448, 8448, 8704, 8712, 272};
    private static int[] counterSet3 = {8, 256, 520, 520, 8448, 8448, 8704, 8712, 8456};
    private static int[] counterSet4 = {8, 256, 512, 512, 264, 264, 8704, 4624, 1280};
    private static int[] counterSet5 = {8, 8704, 9728, 520, 264, 520, 8704, 4624, 264};
    private static int[] counterSet6 = {8, 8704, 512, 256, 8456, 8456, 9728, 4624, 1280};
    private static int[] counterSet7 = {8, 272, 8448, 512, 272, 8712, 9728, 4624, 1280};
    /**
     * Indexed by characterId; randomInput consults it only for ids below 6.
     */
    private static final int[][] counterTables = {counterSet0, counterSet1, counterSet2, counterSet3, counterSet4, counterSet5, counterSet6, counterSet7};
    // first entry: hold count; then key steps (odd = tap), 65535 ends the sequence
    private static final int[] seqTable00 = {26, 521, 65535};
    private static final int[] seqTable01 = {0, 1536, 65535};
    private static final int[] seqTable02 = {0, 8704, 65535};
    /**
     * With a hold count of 3, each step is output on four consecutive calls: the step itself on
     * the first, then three replays.
     */
    private static final int[] seqTable03 = {3, 8192, 520, 65535};
    private static final int[] seqTable04 = {0, 4624, 65535};
    private static final int[] seqTable05 = {0, 256, 65535};
    private static final int[] seqTable06 = {0, 512, 65535};
    private static final int[] seqTable07 = {0, 264, 65535};
    private static final int[] seqTable08 = {0, 257, 0, 257, 65535};
    private static final int[] seqTable09 = {0, 257, 0, 257, 0, 257, 65535};
    private static final int[] seqTable10 = {0, 520, 65535};
    private static final int[] seqTable11 = {0, 9, 0, 9, 264, 65535};
    private static final int[] seqTable12 = {0, 9, 0, 9, 513, 0, 513, 65535};
    private static final int[] seqTable13 = {0, 8192, 264, 65535};
    private static final int[] seqTable14 = {0, 17, 9, 0, 9, 776, 65535};
    private static final int[] seqTable15 = {0, 8208, 8, 256, 65535};
    private static final int[] seqTable16 = {0, 272, 65535};
    private static final int[] seqTable17 = {0, 16, 8200, 768, 65535};
    private static final int[] seqTable18 = {0, 1280, 65535};
    private static final int[] seqTable19 = {0, 272, 65535};
    private static final int[] seqTable20 = {0, 16, 8, 264, 65535};
    private static final int[] seqTable21 = {0, 9, 0, 9, 520, 65535};
    private static final int[] seqTable22 = {0, 1280, 65535};
    private static final int[] seqTable23 = {0, 1792, 65535};
    private static final int[] seqTable24 = {0, 9, 0, 9, 1800, 65535};
    private static final int[] seqTable25 = {0, 16, 8208, 8192, 8200, 8, 520, 65535};
    private static final int[] seqTable26 = {0, 8704, 256, 65535};
    private static final int[] seqTable27 = {0, 16, 264, 65535};
    private static final int[] seqTable28 = {0, 9, 0, 9, 264, 65535};
    private static final int[] seqTable29 = {0, 8456, 8200, 8456, 65535};
    private static final int[] seqTable30 = {0, 9, 0, 9, 257, 257, 65535};
    private static final int[] seqTable31 = {0, 1280, 65535};
    private static final int[] seqTable32 = {0, 272, 65535};
    private static final int[] seqTable33 = {0, 9992, 65535};
    private static final int[] seqTable34 = {0, 264, 65535};
    private static final int[] seqTable35 = {0, 1280, 65535};
    private static final int[] seqTable36 = {0, 4360, 65535};
    private static final int[] seqTable37 = {0, 8456, 65535};
    private static final int[] seqTable38 = {2, 8200, 8456, 65535};
    private static final int[] seqTable39 = {0, 8448, 65535};
    /**
     * The zeros are even steps, so each sends empty held input and spaces the last three steps
     * apart.
     */
    private static final int[] seqTable40 = {0, 8705, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8193, 9, 1792, 65535};
    private static final int[] seqTable41 = {0, 16, 8, 264, 65535};
    private static final int[] seqTable42 = {0, 264, 65535};
    private static final int[] seqTable43 = {0, 10000, 65535};
    private static final int[] seqTable44 = {0, 1280, 65535};
    private static final int[] seqTable45 = {0, 9, 0, 9, 264, 65535};
    private static final int[] seqTable46 = {0, 16, 8208, 8192, 8200, 8, 264, 65535};
    private static final int[] seqTable47 = {0, 1280, 65535};
    private static final int[] seqTable48 = {0, 8704, 256, 65535};
    private static final int[] seqTable49 = {0, 1280, 65535};
    private static final int[] seqTable50 = {0, 9, 0, 9, 264, 65535};
    private static final int[] seqTable51 = {0, 1280, 65535};
    private static final int[] seqTable52 = {0, 9, 0, 9, 520, 65535};
    private static final int[] seqTable53 = {0, 272, 65535};
    private static final int[] seqTable54 = {0, 273, 257, 65535};
    private static final int[] seqTable55 = {0, 8464, 65535};
    private static final int[] seqTable56 = {0, 513, 513, 65535};
    private static final int[] seqTable57 = {0, 264, 512, 65535};
    private static final int[] seqTable58 = {0, 257, 257, 265, 512, 65535};
    private static final int[] seqTable59 = {0, 257, 257, 512, 65535};
    private static final int[] seqTable60 = {0, 8448, 8704, 65535};
    private static final int[] seqTable61 = {0, 272, 512, 65535};
    private static final int[] seqTable62 = {0, 272, 8704, 65535};
    private static final int[] seqTable63 = {0, 8464, 512, 65535};
    private static final int[] seqTable64 = {0, 1280, 65535};
    private static final int[] seqTable65 = {0, 1280, 65535};
    private static final int[] seqTable66 = {2, 8192, 264, 65535};
    private static final int[] seqTable67 = {0, 257, 257, 257, 512, 65535};
    private static final int[] seqTable68 = {0, 521, 8713, 65535};
    private static final int[] seqTable69 = {0, 264, 512, 65535};
    private static final int[] seqTable70 = {0, 8712, 65535};
    private static final int[] seqTable71 = {0, 8200, 8200, 8200, 8200, 8200, 8712, 8200, 8712, 65535};
    private static final int[] seqTable72 = {0, 8200, 8200, 8200, 8200, 8200, 8712, 8200, 8712, 8200, 8712, 65535};
    private static final int[] seqTable73 = {0, 768, 65535};
    private static final int[] seqTable74 = {0, 8448, 512, 65535};
    private static final int[] seqTable75 = {0, 257, 257, 4616, 65535};
    private static final int[] seqTable76 = {0, 257, 257, 4624, 65535};
    private static final int[] seqTable77 = {0, 1280, 65535};
    private static final int[] seqTable78 = {0, 16, 8, 264, 65535};
    private static final int[] seqTable79 = {0, 257, 257, 257, 512, 65535};
    private static final int[] seqTable80 = {0, 272, 65535};
    private static final int[] seqTable81 = {0, 257, 257, 512, 65535};
    private static final int[] seqTable82 = {3, 8192, 9728, 65535};
    private static final int[] seqTable83 = {0, 1280, 65535};
    private static final int[] seqTable84 = {0, 8, 8448, 65535};
    private static final int[] seqTable85 = {0, 16, 264, 65535};
    private static final int[] seqTable86 = {0, 272, 65535};
    /**
     * Ten combos for reactToOpponent's characterId 4 branch, picked by scaling a 0 to 255 draw by
     * the length.
     */
    private static final int[][] character4Combos = {
        seqTable59, seqTable56, seqTable58, seqTable73, seqTable60,
        seqTable54, seqTable61, seqTable62, seqTable63, seqTable57
    };
    /**
     * Combos for characterId 5, drawn with nextInt over the length. seqTable70, seqTable71 and
     * seqTable72 appear twice each, doubling their odds.
     */
    private static final int[][] character5Combos = {
        seqTable70, seqTable70, seqTable71, seqTable71, seqTable72,
        seqTable72, seqTable59, seqTable75, seqTable76, seqTable67,
        seqTable68, seqTable73, seqTable74
    };
    /**
     * Nine slots per characterId for trySuper; repeated entries weight the draw toward those
     * sequences.
     */
    private static final int[][] superSequences = {
        seqTable12, seqTable15, seqTable15, seqTable15, seqTable16,
        seqTable12, seqTable14, seqTable17, seqTable15, seqTable18,
        seqTable18, seqTable18, seqTable20, seqTable19, seqTable19,
        seqTable23, seqTable18, seqTable18, seqTable31, seqTable31,
        seqTable31, seqTable33, seqTable39, seqTable32, seqTable34,
        seqTable32, seqTable32, seqTable42, seqTable43, seqTable42,
        seqTable44, seqTable44, seqTable43, seqTable46, seqTable46,
        seqTable46, seqTable49, seqTable49, seqTable49, seqTable49,
        seqTable49, seqTable49, seqTable49, seqTable49, seqTable49,
        seqTable64, seqTable64, seqTable64, seqTable64, seqTable64,
        seqTable64, seqTable64, seqTable64, seqTable64, seqTable80,
        seqTable77, seqTable77, seqTable78, seqTable78, seqTable80,
        seqTable80, seqTable78, seqTable78, seqTable83, seqTable83,
        seqTable83, seqTable84, seqTable84, seqTable85, seqTable85,
        seqTable84, seqTable84
    };
    /**
     * Six slots per characterId for trySpecialCombo. Real tables start with a hold count of 0 or
     * more, so a leading -1 marks a slot with no combo, which sends the caller to decideMovement.
     */
    private static final int[][] specialComboSequences = {
        seqTable07, seqTable07, seqTable07, seqTable17, seqTable17,
        seqTable17, seqTable21, seqTable21, seqTable24, seqTable24,
        seqTable25, seqTable25, seqTable30, seqTable29, seqTable28,
        {-1}, {-1}, {-1}, seqTable45, seqTable45,
        seqTable45, seqTable45, seqTable41, seqTable41, seqTable50,
        seqTable50, seqTable50, seqTable50, seqTable52, seqTable52,
        seqTable50, seqTable50, seqTable50, seqTable50, seqTable52,
        seqTable52, seqTable79, seqTable79, seqTable79, seqTable79,
        seqTable81, seqTable81, seqTable79, seqTable79, seqTable79,
        seqTable79, seqTable81, seqTable81
    };
    /**
     * Seven slots per characterId for tryPowerMove's close-range attack.
     */
    private static final int[][] closeAttackSequences = {
        seqTable13, seqTable13, seqTable13, seqTable13, seqTable11,
        seqTable11, seqTable11, seqTable82, seqTable82, seqTable04,
        seqTable04, seqTable07, seqTable07, seqTable03, seqTable40,
        seqTable37, seqTable38, seqTable10, seqTable27, seqTable36,
        seqTable26, seqTable37, seqTable37, seqTable38, seqTable38,
        seqTable48, seqTable10, seqTable36, seqTable01, seqTable53,
        seqTable55, seqTable82, seqTable04, seqTable07, seqTable10,
        seqTable82, seqTable82, seqTable66, seqTable04, seqTable69,
        seqTable07, seqTable10, seqTable01, seqTable82, seqTable82,
        seqTable07, seqTable04, seqTable37, seqTable38, seqTable01,
        seqTable01, seqTable82, seqTable82, seqTable82, seqTable07,
        seqTable04
    };
    /**
     * Two slots per characterId, used when own conditionFlags bit 0x20000000 is set. Ids 0, 6 and 7
     * have only {-1} here and always fall back to decideMovement.
     */
    private static final int[][] sequenceSetF = {
        {-1}, {-1}, seqTable22, seqTable22, seqTable35,
        seqTable35, seqTable47, seqTable47, seqTable51, seqTable51,
        seqTable65, seqTable65, {-1}, {-1}, {-1},
        {-1}
    };
    /**
     * Two slots per characterId, used when the enemy has conditionFlags bit 0x20000000; every id
     * alternates seqTable05 and seqTable06.
     */
    private static final int[][] sequenceSetG = {
        seqTable05, seqTable06, seqTable05, seqTable06, seqTable05,
        seqTable06, seqTable05, seqTable06, seqTable05, seqTable06,
        seqTable05, seqTable06, seqTable05, seqTable06, seqTable05,
        seqTable06
    };

    /**
     * Plays one step per call. Passing a table starts it and replaces any table in progress.
     * Passing null resumes currentSequence; reactToOpponent does that only while routineCode is 15,
     * the value set here for the whole run. Trace for seqTable03 {3, 8192, 520, 65535}: call 1
     * holds 8192 and loads seqWait 3, calls 2 to 4 replay 8192, call 5 holds 520, calls 6 to 8
     * replay it, and call 9 reads 65535 and ends.
     */
    private final void runSequence(int[] sequence) {
        if (keyA != ResourceLoaderCanvas.codes[14]) return;
        if (sequence != null) {
            if (currentSequence != null) {
                seqIndex = 1;
                seqWait = 0;
            }
            currentSequence = sequence;
        }
        // stateFlags bit 0x1000 stays cleared for every step and is set again only when the
        // table ends.
        routineCode = 15;
        stateFlags &= ~0x1000;
        // During the hold count the previous step is replayed as held keys, read from seqIndex - 1
        // without clearing bit 0, so an odd tap step repeats as a held word.
        if (seqWait != 0) {
            seqWait--;
            keys = currentSequence[seqIndex - 1];
            applyInput();
            return;
        }
        seqWait = currentSequence[0];
        int step;
        // Even steps are held. Odd steps have bit 0 cleared and go out as a tap, so 257 taps 256,
        // and applyInput drops that tap while any of its keys was in the previous ring entry.
        if ((step = currentSequence[seqIndex]) != 65535) {
            seqIndex++;
            if ((step & 1) == 0) {
                keys = step & ~1;
                applyInput();
                return;
            }
            tapKeys = step & ~1;
            applyInput();
            return;
        }
        // At the terminator the routine state is cleared and currentSequence returns to null. One
        // empty input is sent so the ring still advances on this call.
        routineCode = 0;
        seqIndex = 1;
        seqWait = 0;
        currentSequence = null;
        keys = 0;
        tapKeys = 0;
        stateFlags |= 0x1000;
        applyInput();
    }

    /**
     * Default decision path. Earlier checks can end the frame with a direct input. Otherwise it
     * ends in reactToOpponent: with pressure 0, or with own recoveryFrames when the enemy has
     * flags bit 0x2000 and either pressure is already set or a threshold roll passes.
     */
    private final void decideNeutral() {
        if (keyC != ResourceLoaderCanvas.codes[16]) return;
        // Running this path switches decideAction's scripted opening off until aiFlags bit 0x10 is
        // set again.
        aiFlags &= ~0x10;
        approachFrames = 0;
        // characterId 1, with 150 or less on the clock and not behind on life, uses distance-based
        // inputs here. mine is lifeOne when side is 1 and lifeTwo otherwise.
        if (characterId == 1 && Config.roundTimer <= 150) {
            int mine;
            int theirs;
            if (side == 1) {
                mine = RoundState.lifeOne;
                theirs = RoundState.lifeTwo;
            } else {
                mine = RoundState.lifeTwo;
                theirs = RoundState.lifeOne;
            }
            if (theirs <= mine) {
                if ((0x20000000 & enemy.conditionFlags) != 0) {
                    tapKeys = 256;
                    applyInput();
                    return;
                }
                // Within 196608 of the back wall and closer than 131072 it holds 4104; with room
                // behind and the enemy closer than 196608 it taps 4112; otherwise it taps 1024.
                if (196608 >= backSpace && distance < 131072) {
                    keys = 4104;
                    applyInput();
                    return;
                }
                if (distance < 196608 && 196608 < backSpace) {
                    tapKeys = 4112;
                    applyInput();
                    return;
                }
                tapKeys = 1024;
                applyInput();
                return;
            }
        }
        // From round 4 on, a low damageDealt triggers extra offence. At 1000 or less, with
        // superCooldown clear and own conditionFlags bit 0x10000000, it starts trySpecialCombo and
        // blocks that branch for 150 frames. At 1200 or less, superChance is forced to 255 for
        // this frame only.
        if (RoundState.roundCount > 3) {
            if (damageDealt <= 1000 && superCooldown == 0 && (0x10000000 & conditionFlags) != 0) {
                superCooldown = 150;
                trySpecialCombo();
                return;
            }
            if (damageDealt <= 1200) {
                superChance = 255;
            }
        }
        if (enemy.curMove == 504) {
            routineCode = 17;
            keys = 9216;
            applyInput();
            return;
        }
        // Applies to a close opponent with flags bit 8, when neither side has ability bit
        // 0x20000000 and own bit 0x8000 is clear. Below enemy frameTimer 8 it holds 1024; later an
        // aggression roll taps 256, and a failed roll falls through.
        if ((flags & 0x8000) == 0 && (enemy.flags & 8) != 0 && distance <= 196608
                && (enemy.conditionFlags & 0x20000000) == 0 && (conditionFlags & 0x20000000) == 0) {
            if (enemy.frameTimer < 8) {
                routineCode = 17;
                keys = 1024;
                applyInput();
                return;
            }
            routineCode = 17;
            if (randGen.nextInt(256) <= aggression) {
                tapKeys = 256;
                applyInput();
                return;
            }
        }
        // Without enemy bit 0x2000, pressure is reset to 0 by reactToOpponent.
        if ((0x2000 & enemy.flags) == 0) {
            reactToOpponent(0);
            return;
        }
        // With no pressure pending, the chance is specialChance, cut by a quarter when own bit
        // 0x10 being set differs from enemy stance being 2. For 160 that gives 160 - 40 = 120,
        // which passes with probability 121/256.
        if (pressure == 0) {
            threshold = specialChance;
            if ((0x10 & flags) == 0 && enemy.stance == 2 || (0x10 & flags) != 0 && enemy.stance != 2) {
                threshold -= threshold >> 2;
            }
            if (randGen.nextInt(256) > threshold) {
                reactToOpponent(0);
                return;
            }
        }
        // enemy.recoveryFrames is reduced by the enemy's frameTimer and by reactionDelay. This
        // fighter's own recoveryFrames, raised to 1 if not positive, becomes the new pressure, so
        // pressure is at least 1 on this path.
        enemy.recoveryFrames -= enemy.frameTimer;
        enemy.recoveryFrames -= reactionDelay;
        if (recoveryFrames <= 0) {
            recoveryFrames = 1;
        }
        reactToOpponent(recoveryFrames);
    }

    /**
     * Chooses how to move in when no stronger reaction fired. routineCode 19 and 1 resume this
     * routine on later frames; other outcomes pass to respondToAttack, closeIn or pokeRandom. The
     * outer test sends enemy moves 414, 646, 758, 510 and 865 to the end of the method when within
     * 196608, with a passed specialChance roll and own bit 1 clear.
     */
    private final void decideApproach() {
        if (keyA != ResourceLoaderCanvas.codes[14]) return;
        if (enemy.curMove != 414 && enemy.curMove != 646 && enemy.curMove != 758 && enemy.curMove != 510 && enemy.curMove != 865
                || distance >= 196608 || randGen.nextInt(256) > specialChance || (1 & flags) != 0) {
            // Against moves 816, 757, 332 or 365 inside 196608, an earlier commitment (routineCode
            // 19) keeps holding 9216. Otherwise the roll uses specialChance, or 16 when that is 0,
            // so such a profile still commits 17 times in 256.
            if ((enemy.curMove == 816 || enemy.curMove == 757 || enemy.curMove == 332 || enemy.curMove == 365) && distance < 196608) {
                if (routineCode == 19) {
                    routineCode = 19;
                    keys = 9216;
                    applyInput();
                    return;
                }
                int chance;
                if (specialChance == 0) {
                    chance = 16;
                } else {
                    chance = specialChance;
                }
                if (randGen.nextInt(256) <= chance) {
                    routineCode = 19;
                    keys = 9216;
                    applyInput();
                    return;
                }
            }
            // On a fresh entry, lacking own bit 0x8000 or having own bit 8 defers to
            // respondToAttack. Otherwise it draws a hesitation of 0 to 31 frames, zeroed after
            // round 7 and lengthened by 2 in rounds up to 3.
            if (routineCode != 1) {
                if ((0x8000 & flags) == 0 || (8 & flags) != 0) {
                    respondToAttack();
                    return;
                }
                delayFrames = randGen.nextInt(256) & 0x1f;
                if (RoundState.roundCount > 7) {
                    delayFrames = 0;
                }
                if (RoundState.roundCount <= 3) {
                    delayFrames += 2;
                }
                subState = 0;
            }
            // The routine continues only while one of own flags bits 0x4018000 is set; with
            // none set it drops back to respondToAttack.
            if ((0x4018000 & flags) == 0) {
                routineCode = 0;
                subState = 0;
                respondToAttack();
                return;
            }
            routineCode = 1;
            // Hesitation frames send empty input, so the ring and the outputs still advance.
            if (delayFrames != 0) {
                delayFrames--;
                keys = 0;
                tapKeys = 0;
                applyInput();
                return;
            }
            // subState 1 holds 1088 until own curMove is 92 or 93 and then hands over to closeIn;
            // subState 2 is closeIn's own continuation.
            if (subState == 1) {
                subState = 1;
                if (curMove != 92 && curMove != 93) {
                    keys = 1088;
                    applyInput();
                    return;
                }
                closeIn();
                return;
            }
            if (subState == 2) {
                closeIn();
                return;
            }
            // Enemy bit 8 gets a 1024 tap. An enemy with ability bit 0x20000000 gets pokes, or a
            // 64 hold when it has bit 0x10 and is within 117964.
            if ((8 & enemy.flags) != 0) {
                tapKeys = 1024;
                applyInput();
                return;
            }
            if ((0x20000000 & enemy.conditionFlags) != 0) {
                if ((0x10 & enemy.flags) == 0) {
                    if ((0x20000000 & conditionFlags) == 0) {
                        pokeRandom();
                        return;
                    }
                    tapKeys = 512;
                    applyInput();
                    return;
                }
                if (117964 >= distance) {
                    keys = 64;
                    applyInput();
                    return;
                }
                pokeRandom();
                return;
            }
            // Distance bands: 393216 or more taps 4096. With enemy bit 0x10 clear: from 117964 up
            // to 131072 it taps 512 unless own curMove is 311 or 120; up to 196608 it goes to
            // closeIn; farther it taps 1024. All other cases start subState 1.
            if (distance >= 393216) {
                tapKeys = 4096;
                applyInput();
                return;
            }
            if ((0x10 & enemy.flags) == 0 && 117964 <= distance) {
                if (131072 > distance) {
                    if (curMove != 311 && curMove != 120) {
                        tapKeys = 512;
                        applyInput();
                        return;
                    }
                    routineCode = 0;
                    subState = 0;
                    respondToAttack();
                    return;
                }
                if (196608 > distance) {
                    closeIn();
                    return;
                }
                tapKeys = 1024;
                applyInput();
                return;
            }
            subState = 1;
            if (curMove != 92 && curMove != 93) {
                keys = 1088;
                applyInput();
                return;
            }
            closeIn();
            return;
        }
        // Against the listed moves it taps 4640 with every key allowed within the enemy move's
        // first 3 frames, and holds 9216 later, both under routineCode 19.
        if (enemy.frameTimer <= 3) {
            routineCode = 19;
            keyMask = 65535;
            tapKeys = 4640;
            applyInput();
            return;
        }
        routineCode = 19;
        keys = 9216;
        applyInput();
    }

    /**
     * Last rush step: taps 4624 and leaves subState at 0. Own curMove 35 or 66 instead resets
     * routineCode and the tap and hit counters and leaves the frame to decideDefense.
     */
    private final void finishRush() {
        if (keyD != ResourceLoaderCanvas.codes[17]) return;
        subState = 2;
        if (curMove == 35 || curMove == 66) {
            routineCode = 0;
            subState = 0;
            tapStreak = 0;
            hitChangeCount = 0;
            framesSinceTap = 0;
            decideDefense();
            return;
        }
        subState = 0;
        tapKeys = 4624;
        applyInput();
    }

    /**
     * Middle rush step: beyond 137625 it switches to subState 4 and holds 8192; closer it holds
     * 4104, taps 512 and stays in subState 1.
     */
    private final void rushStep() {
        if (keyC != ResourceLoaderCanvas.codes[16]) return;
        subState = 1;
        if (distance > 137625) {
            subState = 4;
            if (frameTimer > 6) {
                routineCode = 0;
                subState = 0;
                tapStreak = 0;
                hitChangeCount = 0;
                framesSinceTap = 0;
                decideDefense();
                return;
            }
            keys = 8192;
            applyInput();
            return;
        }
        if (curMove == 13) {
            routineCode = 0;
            subState = 0;
            tapStreak = 0;
            hitChangeCount = 0;
            framesSinceTap = 0;
            decideDefense();
            return;
        }
        keys = 4104;
        tapKeys = 512;
        applyInput();
    }

    /**
     * First rush step. Within 131072 of the back wall it goes to subState 4 and holds 8192.
     * Otherwise it taps 64 until own curMove is 131 past frame 7, then draws subState 1 to 4 and
     * dispatches on it.
     */
    private final void startRush() {
        if (keyC != ResourceLoaderCanvas.codes[16]) return;
        if (backSpace <= 131072) {
            subState = 4;
            if (frameTimer > 6) {
                routineCode = 0;
                subState = 0;
                tapStreak = 0;
                hitChangeCount = 0;
                framesSinceTap = 0;
                decideDefense();
                return;
            }
            keys = 8192;
            applyInput();
            return;
        }
        subState = 0;
        if (curMove != 131) {
            tapKeys = 64;
            applyInput();
            return;
        }
        if (frameTimer <= 7) {
            tapKeys = 64;
            applyInput();
            return;
        }
        // subState = (draw & 3) + 1, so a draw of 6 gives 3.
        work = randGen.nextInt(256);
        work &= 3;
        work++;
        subState = work;
        switch (subState) {
            case 1:
                rushStep();
                return;
            case 2:
                finishRush();
                return;
            case 3:
                if (throwChance >= randGen.nextInt(256)) {
                    finishRush();
                    return;
                }
                if (aggression >= randGen.nextInt(256)) {
                    rushStep();
                    return;
                }
                routineCode = 0;
                subState = 0;
                tapStreak = 0;
                hitChangeCount = 0;
                framesSinceTap = 0;
                decideDefense();
                return;
            case 4:
                subState = 4;
                if (frameTimer > 6) {
                    routineCode = 0;
                    subState = 0;
                    tapStreak = 0;
                    hitChangeCount = 0;
                    framesSinceTap = 0;
                    decideDefense();
                    return;
                }
                keys = 8192;
                applyInput();
                return;
            default:
                routineCode = 0;
                subState = 0;
                tapStreak = 0;
                hitChangeCount = 0;
                framesSinceTap = 0;
                decideDefense();
                return;
        }
    }

    /**
     * Central reaction routine, called with the pressure value decided by decideNeutral. It
     * refreshes proximityFlags and the key mask, resumes a running sequence and closes long gaps.
     * It then tries, in order, enemy-character counters, counters to listed enemy moves and this
     * character's own offence, before decideApproach.
     */
    private void reactToOpponent(int newPressure) {
        if (keyB != ResourceLoaderCanvas.codes[15]) return;
        pressure = newPressure;
        // proximityFlags bits 1 and 2 mean the enemy is early in a bit-8 move (frameTimer 11 or
        // less), with verticalGap at most 39321 for bit 1 or above it for bit 2. Both are clear
        // otherwise, and guardIfClose reads them.
        if ((8 & enemy.flags) != 0 && enemy.frameTimer <= 11) {
            if (verticalGap <= 39321) {
                proximityFlags |= 1;
                proximityFlags &= ~2;
            } else {
                proximityFlags &= ~1;
                proximityFlags |= 2;
            }
        } else {
            proximityFlags &= ~1;
            proximityFlags &= ~2;
        }
        // Bit 8 is set when verticalGap did not grow since the previous call, and bit 4 when it
        // grew. lastVerticalGap carries the value to the next call.
        if (verticalGap <= lastVerticalGap) {
            proximityFlags &= ~4;
            proximityFlags |= 8;
        } else {
            proximityFlags |= 4;
            proximityFlags &= ~8;
        }
        lastVerticalGap = verticalGap;
        // Profiles with caution above 64 drop keys near walls. 65271 removes 0x0108 when 91750 or
        // less is in front, and 65519 removes 0x0010 when 91750 or less is behind; when both
        // apply, the back mask replaces the front one.
        if (64 < caution) {
            if (frontSpace <= 91750) {
                keyMask = 65271;
            }
            if (backSpace <= 91750) {
                keyMask = 65519;
            }
        }
        // The proximity updates above run before this check, so they stay current while a sequence
        // plays.
        if (routineCode == 15) {
            runSequence(null);
            return;
        }
        // Key bit 0x1000 is masked for every character except 5 and 1, and for character 0 only on
        // odd milliseconds.
        if (characterId != 5 && characterId != 1 && (characterId != 0 || (System.currentTimeMillis() & 1L) != 0L)) {
            keyMask &= 0xefff;
        }
        // Within 262144, only the counter to moves 755 and 16 is checked here. Farther away it
        // holds and taps 32 under routineCode 23 until landed is 1; subState 99 then keeps 32 held
        // until distance is 131072 or less.
        if (262144 >= distance) {
            if ((enemy.curMove == 755 || enemy.curMove == 16) && (enemy.flags & 0x2000) != 0 && enemy.distance <= 196608
                    && randGen.nextInt(256) <= specialChance) {
                routineCode = 26;
                keys = 8192;
                applyInput();
                return;
            }
        } else {
            routineCode = 23;
            if (subState != 99 && landed != 1) {
                keys = 32;
                tapKeys = 32;
                applyInput();
                return;
            }
            subState = 99;
            if (131072 < distance) {
                keys = 32;
                applyInput();
                return;
            }
            subState = 0;
            if ((enemy.curMove == 755 || enemy.curMove == 16) && (enemy.flags & 0x2000) != 0 && enemy.distance <= 196608
                    && randGen.nextInt(256) <= specialChance) {
                routineCode = 26;
                keys = 8192;
                applyInput();
                return;
            }
        }
        // Counters keyed on the opponent's characterId; a break continues with the generic checks
        // below.
        switch (enemy.characterId) {
            case 0:
                if (RoundState.roundCount != 1) {
                    // The chance grows with hitStreak: 32 plus 10 per hit, capped at 255.
                    // hitStreak 5 gives 82, and 23 would give 262 and is capped; only the low 8
                    // bits of hitStreak count.
                    scratch = (0xff & hitStreak) * 10;
                    scratch += 32;
                    if (255 <= scratch) {
                        scratch = 255;
                    }
                    if (randGen.nextInt(256) <= scratch) {
                        if ((0x2000 & enemy.flags) != 0) {
                            if (enemy.curMove != 855 && enemy.curMove != 233 && enemy.curMove != 235) {
                                break;
                            }
                            routineCode = 25;
                            keys = 1024;
                            applyInput();
                            return;
                        }
                        if ((4 & enemy.flags) != 0 && (enemy.curMove == 235 || enemy.curMove == 855 || enemy.curMove == 233)
                                && randGen.nextInt(256) <= aggression) {
                            tapKeys = 256;
                            applyInput();
                            return;
                        }
                    }
                }
                break;
            case 1:
                if ((0x2000 & enemy.flags) != 0) {
                    // Enemy move 814 in bit 0x2000 is answered with a 1024 hold. Rounds 2 and 3
                    // roll earlyRoundChance, later rounds specialChance, and round 1 gives no
                    // counter here.
                    if (enemy.curMove == 814 && RoundState.roundCount != 1) {
                        if (RoundState.roundCount <= 3) {
                            if (randGen.nextInt(256) <= earlyRoundChance) {
                                routineCode = 25;
                                keys = 1024;
                                applyInput();
                                return;
                            }
                            break;
                        }
                        if (randGen.nextInt(256) <= specialChance) {
                            routineCode = 25;
                            keys = 1024;
                            applyInput();
                            return;
                        }
                    }
                    break;
                }
                if ((4 & prevFlags) != 0 && enemy.curMove == 814 && randGen.nextInt(256) <= aggression) {
                    tapKeys = 256;
                    applyInput();
                    return;
                }
                break;
            case 2:
            case 4:
            case 7:
                break;
            // Uses the same hitStreak-based chance as case 0, kept in work. Moves 265 and 680 get
            // an 8192 or 1024 hold inside bit 0x2000; inside bit 4, a superChance roll starts
            // trySpecialCombo.
            case 3:
                if (RoundState.roundCount != 1) {
                    work = (0xff & hitStreak) * 10;
                    work += 32;
                    if (255 <= work) {
                        work = 255;
                    }
                    if (randGen.nextInt(256) <= work) {
                        if ((enemy.flags & 0x2000) != 0) {
                            if (enemy.curMove == 265) {
                                routineCode = 25;
                                keys = 8192;
                                applyInput();
                                return;
                            }
                            if (enemy.curMove == 680) {
                                routineCode = 25;
                                keys = 1024;
                                applyInput();
                                return;
                            }
                            break;
                        }
                        if ((4 & enemy.flags) != 0 && (enemy.curMove == 680 || enemy.curMove == 265)
                                && (0x20000000 & enemy.conditionFlags) == 0 && randGen.nextInt(256) <= superChance) {
                            trySpecialCombo();
                            return;
                        }
                    }
                }
                break;
            // Move 101 with enemy bit 4 plays seqTable08 on odd milliseconds; without bit 4, a
            // specialChance roll holds 1024.
            case 5:
                if (enemy.curMove == 101) {
                    if ((4 & enemy.flags) != 0) {
                        if ((1L & System.currentTimeMillis()) != 0L) {
                            runSequence(seqTable08);
                            return;
                        }
                        break;
                    }
                    if (randGen.nextInt(256) <= specialChance) {
                        keys = 1024;
                        applyInput();
                        return;
                    }
                }
                break;
            // Enemy moves 335 and 463: seqTable08 outside bit 0x2000, a 1024 hold inside it.
            case 6:
                if (enemy.curMove != 335 && enemy.curMove != 463) {
                    break;
                }
                if ((0x2000 & enemy.flags) == 0) {
                    runSequence(seqTable08);
                    return;
                }
                keys = 1024;
                applyInput();
                return;
            default:
                System.out.println("If this happens... Be afraid.");
                break;
        }
        // Generic counter for seven enemy move ids. Inside bit 0x2000, rounds 2 and 3 roll
        // earlyRoundChance and later rounds roll specialChance + 16 capped at 255, so 240 gives
        // 255. Outside it, from round 4 an aggression roll taps 256.
        if (enemy.curMove == 620 || enemy.curMove == 600 || enemy.curMove == 605 || enemy.curMove == 610
                || enemy.curMove == 615 || enemy.curMove == 87 || enemy.curMove == 645) {
            if ((0x2000 & enemy.flags) != 0) {
                if (RoundState.roundCount != 1) {
                    if (RoundState.roundCount <= 3) {
                        if (randGen.nextInt(256) <= earlyRoundChance) {
                            routineCode = 25;
                            keys = 1024;
                            applyInput();
                            return;
                        }
                    } else {
                        int chance = specialChance;
                        chance += 16;
                        if (255 <= chance) {
                            chance = 255;
                        }
                        if (randGen.nextInt(256) <= chance) {
                            routineCode = 25;
                            keys = 1024;
                            applyInput();
                            return;
                        }
                    }
                }
            } else if (RoundState.roundCount > 3 && randGen.nextInt(256) <= aggression) {
                tapKeys = 256;
                applyInput();
                return;
            }
        }
        // Own offence runs only when the enemy has neither flags bit 0x10000 nor 0x8000.
        if ((0x10000 & enemy.flags) == 0 && (0x8000 & enemy.flags) == 0) {
            switch (characterId) {
                case 0:
                    // A draw of 128 or less (129 in 256) goes to trySuper if own bit 0x10000000 is
                    // set. The other draws try trySpecialCombo within 163840 on a comboChance
                    // roll.
                    if (randGen.nextInt(256) <= 128) {
                        if ((conditionFlags & 0x10000000) != 0) {
                            trySuper();
                            return;
                        }
                        break;
                    }
                    if ((enemy.conditionFlags & 0x20000000) == 0 && distance <= 163840 && comboChance >= randGen.nextInt(256)) {
                        trySpecialCombo();
                        return;
                    }
                    break;
                case 1:
                    // characterId 1 tries trySuper on a superChance roll, but only when not behind
                    // on life.
                    if (randGen.nextInt(256) <= superChance) {
                        int mine = RoundState.lifeOne;
                        int theirs = RoundState.lifeTwo;
                        if (side != 1) {
                            int swap = mine;
                            mine = theirs;
                            theirs = swap;
                        }
                        if (theirs <= mine && (0x10000000 & conditionFlags) != 0) {
                            trySuper();
                            return;
                        }
                    }
                    break;
                case 2:
                    // When this side is not behind on wins, the life comparison can skip the
                    // attempt. Otherwise a superChance roll with no life deficit tries trySuper;
                    // without own bit 0x10000000 it returns without sending input.
                    if (side == 1 && RoundState.winsTwo >= RoundState.winsOne || side != 1 && RoundState.winsOne >= RoundState.winsTwo) {
                        int mine = RoundState.lifeOne;
                        int theirs = RoundState.lifeTwo;
                        if (side != 1) {
                            int swap = mine;
                            mine = theirs;
                            theirs = swap;
                        }
                        if (theirs > mine) {
                            break;
                        }
                        if (enemy.side == 1) {
                            scratch = RoundState.maxLifeTwo >> 1;
                        } else {
                            scratch = RoundState.maxLifeOne >> 1;
                        }
                        threshold = mine - theirs;
                        if (scratch >= threshold) {
                            break;
                        }
                    }
                    if (randGen.nextInt(256) <= superChance) {
                        int mine = RoundState.lifeOne;
                        int theirs = RoundState.lifeTwo;
                        if (side != 1) {
                            int swap = mine;
                            mine = theirs;
                            theirs = swap;
                        }
                        if (theirs <= mine) {
                            if ((0x10000000 & conditionFlags) != 0) {
                                trySuper();
                                return;
                            }
                            return;
                        }
                    }
                    break;
                case 3:
                    // A failed comboChance roll still reaches trySuper unless behind on life, and
                    // a passed roll always does.
                    if (comboChance < randGen.nextInt(256)) {
                        int mine = RoundState.lifeOne;
                        int theirs = RoundState.lifeTwo;
                        if (side != 1) {
                            int swap = mine;
                            mine = theirs;
                            theirs = swap;
                        }
                        if (theirs > mine) {
                            break;
                        }
                    }
                    if ((0x10000000 & conditionFlags) != 0) {
                        trySuper();
                        return;
                    }
                    break;
                case 4:
                    if (side == 1 && RoundState.winsTwo >= RoundState.winsOne || side != 1 && RoundState.winsOne >= RoundState.winsTwo) {
                        int mine = RoundState.lifeOne;
                        int theirs = RoundState.lifeTwo;
                        if (side != 1) {
                            int swap = mine;
                            mine = theirs;
                            theirs = swap;
                        }
                        if (theirs > mine) {
                            break;
                        }
                        scratch = RoundState.maxLifeTwo;
                        if (enemy.side != 1) {
                            scratch = RoundState.maxLifeOne;
                        }
                        scratch >>= 1;
                        threshold = mine - theirs;
                        if (scratch >= threshold) {
                            break;
                        }
                    }
                    if ((0x20000000 & enemy.conditionFlags) == 0 && distance < 196608 && randGen.nextInt(256) <= comboChance) {
                        randGen.nextInt(character4Combos.length);
                        // Index = draw * 10 >> 8, which maps 0 to 255 onto 0 to 9; a draw of 200
                        // gives 2000 >> 8 = 7.
                        int index = (0xff & randGen.nextInt(256)) * character4Combos.length >> 8;
                        // Clearing waitCount restarts decideMovement's counter after a combo
                        // starts.
                        waitCount = 0;
                        runSequence(character4Combos[index]);
                        return;
                    }
                    break;
                case 5:
                    if ((0x20000000 & enemy.conditionFlags) == 0 && distance < 196608 && randGen.nextInt(256) <= comboChance) {
                        int index = randGen.nextInt(character5Combos.length);
                        waitCount = 0;
                        runSequence(character5Combos[index]);
                        return;
                    }
                    break;
                case 6:
                    {
                        int mine = RoundState.lifeOne;
                        int theirs = RoundState.lifeTwo;
                        if (side != 1) {
                            int swap = mine;
                            mine = theirs;
                            theirs = swap;
                        }
                        // When behind on life, a comboChance roll starts a tap run. advanceSteps
                        // goes from 2 to 9 over the following frames with a 256 tap each, and at
                        // 10 it resets and falls through, eight taps in all. Own curMove 332
                        // cancels the run, and a later passed roll restarts it at 1.
                        if (mine < theirs && randGen.nextInt(256) <= comboChance) {
                            advanceSteps = 1;
                        }
                        if (curMove == 332) {
                            advanceSteps = 0;
                        }
                        // Own moves 315 and 314 instead get a 512 or 8704 tap, chosen by
                        // millisecond parity.
                        if (curMove != 315 && curMove != 314) {
                            if (advanceSteps != 0) {
                                advanceSteps++;
                                if (advanceSteps > 9) {
                                    advanceSteps = 0;
                                    break;
                                }
                                routineCode = 24;
                                tapKeys = 256;
                                applyInput();
                                return;
                            }
                            if (randGen.nextInt(256) <= superChance && (0x10000000 & conditionFlags) != 0) {
                                if ((1L & System.currentTimeMillis()) != 0L) {
                                    trySuper();
                                    return;
                                }
                                runSequence(seqTable82);
                                return;
                            }
                            if ((0x10 & flags) != 0 && (0x20000000 & conditionFlags) == 0 && distance <= 196608
                                    && randGen.nextInt(256) <= comboChance) {
                                runSequence(seqTable82);
                                return;
                            }
                            break;
                        }
                        routineCode = 24;
                        if ((1L & System.currentTimeMillis()) != 0L) {
                            tapKeys = 512;
                            applyInput();
                            return;
                        }
                        tapKeys = 8704;
                        applyInput();
                        return;
                    }
                case 7:
                    // Same tap run as case 6, cancelled by own curMove 759; here it is started only
                    // by trySpecialCombo's seqTable79 slot. Own moves 570 and 566 get a 512 tap.
                    if (curMove == 759) {
                        advanceSteps = 0;
                    }
                    if (curMove != 570 && curMove != 566) {
                        if (advanceSteps != 0) {
                            advanceSteps++;
                            if (9 < advanceSteps) {
                                advanceSteps = 0;
                                break;
                            }
                            routineCode = 24;
                            tapKeys = 256;
                            applyInput();
                            return;
                        }
                        if (randGen.nextInt(256) <= superChance) {
                            scratch = RoundState.lifeOne;
                            threshold = RoundState.lifeTwo;
                            if (side != 1) {
                                int swap = scratch;
                                scratch = threshold;
                                threshold = swap;
                            }
                            if (threshold <= scratch && (0x10000000 & conditionFlags) != 0) {
                                if ((1L & System.currentTimeMillis()) != 0L) {
                                    trySuper();
                                    return;
                                }
                                runSequence(seqTable82);
                                return;
                            }
                        }
                        // Within 102400 of an enemy in bit 0x2000, a comboChance roll plays
                        // seqTable86.
                        if (randGen.nextInt(256) <= comboChance && distance <= 102400 && (0x2000 & enemy.flags) != 0) {
                            runSequence(seqTable86);
                            return;
                        }
                        if ((0x10 & flags) != 0 && (0x20000000 & enemy.conditionFlags) == 0 && distance <= 196608
                                && randGen.nextInt(256) <= comboChance) {
                            runSequence(seqTable82);
                            return;
                        }
                        break;
                    }
                    routineCode = 24;
                    tapKeys = 512;
                    applyInput();
                    return;
                default:
                    System.out.println("Something is horribly wrong!");
                    if (randGen.nextInt(256) <= 128) {
                        if ((0x10000000 & conditionFlags) != 0) {
                            trySuper();
                            return;
                        }
                        break;
                    }
                    if ((0x20000000 & enemy.conditionFlags) == 0 && distance <= 163840 && comboChance >= randGen.nextInt(256)) {
                        trySpecialCombo();
                        return;
                    }
                    break;
            }
        }
        // Anything not handled above falls to decideApproach.
        decideApproach();
    }

    /**
     * Decides whether to commit to a stored attack sequence and otherwise falls back to
     * decideMovement. Except for characterId 0, a fighter within 163840 of its back wall first
     * runs a two-state pattern: a bare 256 tap in subState 0, or a 4128 hold with a 256 tap in
     * subState 1.
     */
    private final void tryPowerMove() {
        if (keyC != ResourceLoaderCanvas.codes[16]) return;
        if (backSpace <= 163840 && characterId != 0) {
            if (subState == 0) {
                subState = 0;
                tapKeys = 256;
                stateFlags |= 0x1000;
                applyInput();
                return;
            }
            if (subState == 1) {
                subState = 1;
                keys = 4128;
                tapKeys = 256;
                stateFlags |= 0x1000;
                applyInput();
                return;
            }
            // Between 131072 and 170393, an aggression roll starts the pattern. A failed
            // comboChance roll picks subState 1, and a passed one picks subState 0.
            if (131072 < distance && distance <= 170393 && randGen.nextInt(256) <= aggression) {
                routineCode = 13;
                if (randGen.nextInt(256) > comboChance) {
                    subState = 1;
                    keys = 4128;
                    tapKeys = 256;
                    stateFlags |= 0x1000;
                    applyInput();
                    return;
                }
                subState = 0;
                tapKeys = 256;
                stateFlags |= 0x1000;
                applyInput();
                return;
            }
        }
        // In rounds 1 and 2, when not behind on wins, power moves need a life lead above half the
        // enemy's maximum life. With maximum 1000, mine 900 and theirs 300, the lead of 600 is
        // above 500 and continues; a lead of exactly 500 does not.
        if ((RoundState.roundCount & 0xff) <= 2
                && (side == 1 && RoundState.winsTwo >= RoundState.winsOne || side != 1 && RoundState.winsOne >= RoundState.winsTwo)) {
            scratch = RoundState.lifeOne;
            threshold = RoundState.lifeTwo;
            if (side != 1) {
                work = scratch;
                scratch = threshold;
                threshold = work;
            }
            if (threshold > scratch) {
                decideMovement();
                return;
            }
            work = RoundState.maxLifeTwo;
            if (enemy.side != 1) {
                work = RoundState.maxLifeOne;
            }
            work >>= 1;
            scratch -= threshold;
            if (work >= scratch) {
                decideMovement();
                return;
            }
        }
        // cooldownLength = 200 - 20 * roundCount, so 180 in round 1 and 40 in round 8. It becomes
        // attackCooldown when a sequence starts here, in trySuper or in trySpecialCombo.
        scratch = (0xff & RoundState.roundCount) * 20;
        cooldownLength = 200;
        cooldownLength -= scratch;
        // The attack gate needs attackCooldown expired, own bit 1 and enemy bit 0x8000 clear, and
        // powerUpCount not above maxPowerUps.
        if (attackCooldown == 0 && (1 & flags) == 0 && (0x8000 & enemy.flags) == 0 && powerUpCount <= maxPowerUps) {
            if ((0x20000000 & enemy.conditionFlags) != 0) {
                if (distance > 131072) {
                    decideMovement();
                    return;
                }
                // Two slots per character: characterId 3 with a draw of 1 uses slot 7. A first
                // element of -1 means the slot has no sequence.
                int index = randGen.nextInt(2) + (characterId << 1);
                if (sequenceSetG[index][0] == -1) {
                    decideMovement();
                    return;
                }
                attackCooldown = cooldownLength;
                runSequence(sequenceSetG[index]);
                return;
            }
            if ((0x20000000 & conditionFlags) != 0) {
                if (distance > 131072) {
                    decideMovement();
                    return;
                }
                int index = randGen.nextInt(2) + (characterId << 1);
                if (sequenceSetF[index][0] == -1) {
                    decideMovement();
                    return;
                }
                attackCooldown = cooldownLength;
                runSequence(sequenceSetF[index]);
                return;
            }
            // Two independent specialChance rolls can still skip the attack: one when the enemy
            // lacks bit 4, one when it lacks bit 0x4000.
            if (randGen.nextInt(256) < specialChance && (4 & enemy.flags) == 0
                    || randGen.nextInt(256) < specialChance && (0x4000 & enemy.flags) == 0) {
                decideMovement();
                return;
            }
            // Three-way pick: 0 tries a super, 1 a special combo when close with more than 262144
            // in front, and 2 a close-range sequence from closeAttackSequences.
            threshold = randGen.nextInt(3);
            if (threshold == 0) {
                if ((0x10000000 & conditionFlags) == 0) {
                    decideMovement();
                    return;
                }
                work = RoundState.roundCount;
                work &= 0xff;
                if (work <= 2) {
                    int mine = RoundState.lifeOne;
                    int theirs = RoundState.lifeTwo;
                    if (side != 1) {
                        int swap = mine;
                        mine = theirs;
                        theirs = swap;
                    }
                    if (theirs > mine) {
                        decideMovement();
                        return;
                    }
                }
                // Outside gameMode 1 the super also needs a superBias roll before the superChance
                // roll.
                if (RoundState.gameMode != 1 && randGen.nextInt(256) > superBias) {
                    decideMovement();
                    return;
                }
                if (randGen.nextInt(256) > superChance) {
                    decideMovement();
                    return;
                }
                trySuper();
                return;
            }
            if (threshold == 1) {
                if (distance <= 163840 && 262144 < frontSpace && randGen.nextInt(256) <= superChance) {
                    trySpecialCombo();
                    return;
                }
                decideMovement();
                return;
            }
            if (distance <= 131072 && randGen.nextInt(256) <= aggression) {
                // Seven slots per character: characterId 2 with a draw of 4 uses slot 18.
                int index = randGen.nextInt(7) + 7 * characterId;
                if (closeAttackSequences[index][0] == -1) {
                    decideMovement();
                    return;
                }
                attackCooldown = cooldownLength;
                runSequence(closeAttackSequences[index]);
                return;
            }
            decideMovement();
            return;
        }
        decideMovement();
    }

    /**
     * Picks from the character's nine superSequences slots using a draw of 0 to 5 plus difficulty;
     * characterId 2, difficulty 3 and a draw of 5 give 18 + 8 = 26. seqTable33 and seqTable43
     * need own conditionFlags bit 0x4000000, all others bit 0x10000000, and seqTable85 also needs
     * enemy.backSpace above 458752. attackCooldown takes cooldownLength as last written by any
     * method.
     */
    private final void trySuper() {
        if (keyC != ResourceLoaderCanvas.codes[16]) return;
        int index = randGen.nextInt(6) + difficulty + characterId * 9;
        if (superSequences[index][0] == -1) {
            decideMovement();
            return;
        }
        if (superSequences[index] != seqTable33 && superSequences[index] != seqTable43) {
            if ((0x10000000 & conditionFlags) == 0) {
                decideMovement();
                return;
            }
            if (superSequences[index] != seqTable85) {
                attackCooldown = cooldownLength;
                runSequence(superSequences[index]);
                return;
            }
            if (458752 >= enemy.backSpace) {
                decideMovement();
                return;
            }
            attackCooldown = cooldownLength;
            runSequence(superSequences[index]);
            return;
        }
        if ((0x4000000 & conditionFlags) == 0) {
            decideMovement();
            return;
        }
        attackCooldown = cooldownLength;
        runSequence(superSequences[index]);
    }

    /**
     * Picks one of the character's six specialComboSequences. seqTable79 is not played: it starts
     * reactToOpponent's tap run through advanceSteps and sends empty input this frame. seqTable50
     * needs enemy.backSpace above 327680 and seqTable45 needs frontSpace above 458752; a failed
     * space check or a {-1} slot goes to decideMovement.
     */
    private final void trySpecialCombo() {
        if (keyC != ResourceLoaderCanvas.codes[16]) return;
        int index = randGen.nextInt(6) + 6 * characterId;
        if (specialComboSequences[index][0] == -1) {
            decideMovement();
            return;
        }
        if (specialComboSequences[index] == seqTable79) {
            advanceSteps = 1;
            keys = 0;
            tapKeys = 0;
            applyInput();
            return;
        }
        if (specialComboSequences[index] == seqTable50) {
            if (327680 < enemy.backSpace) {
                attackCooldown = cooldownLength;
                runSequence(specialComboSequences[index]);
                return;
            }
            decideMovement();
            return;
        }
        if (specialComboSequences[index] == seqTable45) {
            if (458752 < frontSpace) {
                attackCooldown = cooldownLength;
                runSequence(specialComboSequences[index]);
                return;
            }
            decideMovement();
            return;
        }
        attackCooldown = cooldownLength;
        runSequence(specialComboSequences[index]);
    }

    /**
     * Runs under routineCode 4 while the enemy has flags bit 0x8000 without bit 8. subState 1
     * sends empty input and waits for enemy bit 0x10000, then hands over to respondToSpecial.
     * Outside subState 1 it chooses by distance between waiting and holding 8 or 64.
     */
    private final void handleJumpIn() {
        if (keyB != ResourceLoaderCanvas.codes[15]) return;
        if (subState == 1) {
            if ((0x10000 & enemy.flags) != 0) {
                routineCode = 0;
                subState = 0;
                respondToSpecial();
                return;
            }
            keys = 0;
            tapKeys = 0;
            applyInput();
            return;
        }
        routineCode = 4;
        if ((0x8000 & enemy.flags) != 0 && (8 & enemy.flags) == 0) {
            // Against enemy move 38 it waits beyond 78643 and holds 64 when closer.
            if (enemy.curMove == 38) {
                if (distance > 78643) {
                    subState = 1;
                    if ((0x10000 & enemy.flags) != 0) {
                        routineCode = 0;
                        subState = 0;
                        respondToSpecial();
                        return;
                    }
                    keys = 0;
                    tapKeys = 0;
                    applyInput();
                    return;
                }
                keys = 64;
                applyInput();
                return;
            }
            // Profiles with aggression above 80 wait within 157286 and hold 8 farther out; others
            // wait beyond 157286 and hold 64 when closer.
            if (80 < aggression) {
                if (157286 >= distance) {
                    subState = 1;
                    if ((0x10000 & enemy.flags) != 0) {
                        routineCode = 0;
                        subState = 0;
                        respondToSpecial();
                        return;
                    }
                    keys = 0;
                    tapKeys = 0;
                    applyInput();
                    return;
                }
                keys = 8;
                applyInput();
                return;
            }
            if (distance > 157286) {
                subState = 1;
                if ((0x10000 & enemy.flags) != 0) {
                    routineCode = 0;
                    subState = 0;
                    respondToSpecial();
                    return;
                }
                keys = 0;
                tapKeys = 0;
                applyInput();
                return;
            }
            keys = 64;
            applyInput();
            return;
        }
        // Once the enemy leaves that state, the routine ends and respondToSpecial decides.
        routineCode = 0;
        subState = 0;
        respondToSpecial();
    }

    /**
     * Chooses between the rush routine (routineCode 10) and decideDefense. cooldownLength here is
     * 300 - 30 * roundCount, 270 in round 1, and waitCount is clamped to it.
     */
    private final void decideMovement() {
        if (keyD != ResourceLoaderCanvas.codes[17]) return;
        cooldownLength = 300 - (0xff & RoundState.roundCount) * 30;
        waitCount++;
        if (cooldownLength < waitCount) {
            waitCount = cooldownLength;
        }
        if (cooldownLength <= waitCount && distance <= 196608 && randGen.nextInt(256) <= aggression) {
            if (characterId == 0) {
                waitCount = 0;
                runSequence(seqTable08);
                return;
            }
            if (characterId == 1) {
                waitCount = 0;
                runSequence(seqTable09);
                return;
            }
            if (characterId != 2 && characterId != 3 && characterId != 4 && characterId != 6 && characterId != 7) {
                if (characterId == 5) {
                    int index = randGen.nextInt(character5Combos.length);
                    waitCount = 0;
                    runSequence(character5Combos[index]);
                    return;
                }
                return;
            }
            waitCount = 0;
            if ((randGen.nextInt(256) & 1) != 0) {
                runSequence(seqTable08);
                return;
            }
            runSequence(seqTable09);
            return;
        }
        // A rush starts only with pressure of at least 2, a pressureChance roll that must be
        // strictly below, and hitChangeCount + tapStreak above 4.
        if (routineCode != 10) {
            subState = 0;
            if (pressure >= 2 && randGen.nextInt(256) < pressureChance && hitChangeCount + tapStreak > 4) {
                routineCode = 10;
                startRush();
                return;
            }
            decideDefense();
            return;
        }
        // While the rush runs, subState picks the step: 0 startRush, 1 rushStep, 2 finishRush, and
        // 4 holds 8192. Values outside 0 to 4 end the rush and reset the tap and hit counters.
        switch (subState) {
            case 0:
                startRush();
                return;
            case 1:
                rushStep();
                return;
            case 2:
                finishRush();
                return;
            case 3:
                if (throwChance >= randGen.nextInt(256)) {
                    finishRush();
                    return;
                }
                if (aggression >= randGen.nextInt(256)) {
                    rushStep();
                    return;
                }
                routineCode = 0;
                subState = 0;
                tapStreak = 0;
                hitChangeCount = 0;
                framesSinceTap = 0;
                decideDefense();
                return;
            case 4:
                subState = 4;
                if (frameTimer > 6) {
                    routineCode = 0;
                    subState = 0;
                    tapStreak = 0;
                    hitChangeCount = 0;
                    framesSinceTap = 0;
                    decideDefense();
                    return;
                }
                keys = 8192;
                applyInput();
                return;
            default:
                routineCode = 0;
                subState = 0;
                tapStreak = 0;
                hitChangeCount = 0;
                framesSinceTap = 0;
                decideDefense();
                return;
        }
    }

    /**
     * Defensive layer. It resumes the routineCode 2 and 3 special presses, may answer a close enemy
     * in bit 0x2000, and then chooses anti-air (routineCode 6), walking in (routineCode 9) or
     * chooseIdle.
     */
    private final void decideDefense() {
        if (keyB != ResourceLoaderCanvas.codes[15]) return;
        if (routineCode == 2) {
            if ((0x2000 & enemy.flags) != 0 && specialChance != 0) {
                pressSpecial();
                return;
            }
        } else if (routineCode != 3) {
            // With pressure pending, enemy stance 0 while own bit 0x10 is set holds 8192 and moves
            // to state 3. Otherwise state 2 presses the special unless specialChance is 0. State 3
            // keeps holding 8192 while the enemy stays in bit 0x2000 with stance 0.
            if (pressure != 0) {
                if (enemy.stance == 0 && (0x10 & flags) != 0) {
                    routineCode = 3;
                    keys = 8192;
                    applyInput();
                    return;
                }
                routineCode = 2;
                if (specialChance != 0) {
                    pressSpecial();
                    return;
                }
            }
        } else if ((0x2000 & enemy.flags) != 0) {
            if (enemy.stance == 0) {
                keys = 8192;
                applyInput();
                return;
            }
            routineCode = 2;
            if (specialChance != 0) {
                pressSpecial();
                return;
            }
        }
        // pressureChance is halved, and halved again in rounds up to 6, for this frame only: 200
        // becomes 50 in round 3 and 100 in round 7. A pass holds 8192, widened to 9216 on a
        // specialChance roll.
        if ((0x10 & enemy.flags) == 0 && (0x2000 & enemy.flags) != 0 && distance <= 131072) {
            if (RoundState.roundCount <= 6) {
                pressureChance >>= 1;
            }
            pressureChance >>= 1;
            if (randGen.nextInt(256) <= pressureChance) {
                keys = 8192;
                if (randGen.nextInt(256) <= specialChance) {
                    keys = 9216;
                }
                routineCode = 20;
                applyInput();
                return;
            }
        }
        if (routineCode != 6) {
            // Anti-air requires three things: enemy bit 1; either at least 2 airActions, or bit 4
            // with nonzero actionPhase past frameTimer 2; and a passed antiAirChance roll.
            if ((1 & enemy.flags) == 0
                    || enemy.airActions < 2 && ((4 & enemy.flags) == 0 || enemy.actionPhase == 0 || enemy.frameTimer <= 2)
                    || randGen.nextInt(256) > antiAirChance) {
                // Walking in starts only when neither side has bit 0x8000 and distance exceeds
                // 131072. hopCount is zeroed on entry so walkMid draws a fresh run.
                if (routineCode != 9) {
                    if ((0x8000 & flags) != 0 || (0x8000 & enemy.flags) != 0 || 131072 >= distance) {
                        chooseIdle();
                        return;
                    }
                    hopCount = 0;
                }
                routineCode = 9;
                if (131072 >= distance) {
                    routineCode = 0;
                    subState = 0;
                    chooseIdle();
                    return;
                }
                // subState resumes the walk band: 3 walkFar, 2 walkMid, 1 walkNear. 4 or any other
                // value re-enters from the far end, holding 4128 beyond 458752.
                if (subState != 4) {
                    if (subState == 3) {
                        walkFar();
                        return;
                    }
                    if (subState == 2) {
                        walkMid();
                        return;
                    }
                    if (subState == 1) {
                        walkNear();
                        return;
                    }
                }
                subState = 4;
                if (458752 >= distance) {
                    walkFar();
                    return;
                }
                keys = 4128;
                applyInput();
                return;
            }
            // Anti-air fires while enemy.stateFlags bit 0x20000000 is clear: a 256 hold, or 512
            // when the enemy has bit 0x10.
            routineCode = 6;
            if ((0x20000000 & enemy.stateFlags) == 0) {
                routineCode = 0;
                keys = 256;
                stateFlags |= 0x1000;
                if ((0x10 & enemy.flags) == 0) {
                    applyInput();
                    return;
                }
                keys = 512;
                applyInput();
                return;
            }
        }
        // With caution above 112, own groundState 1 and enemy stateFlags bit 0x20000000,
        // cooldownLength = 786432 - (reactionDelay << 16). reactionDelay 4 gives 524288; 11 or
        // more leaves 65536 or less, which sends no new keys. The int product below combines
        // RoundState.scale and enemy.velX, and a result above 6553 and at most 32768 holds
        // 8192 with a 512 tap.
        if (112 < caution && groundState == 1 && (0x20000000 & enemy.stateFlags) != 0) {
            cooldownLength = 786432;
            cooldownLength -= reactionDelay << 16;
            if (65536 >= cooldownLength) {
                applyInput();
                return;
            }
            groupValue = cooldownLength;
            groupValue += 65536;
            groupValue = RoundState.scale * groupValue * -32768;
            groupValue += enemy.velX;
            groupValue *= cooldownLength;
            if (groupValue <= 32768 && 6553 < groupValue) {
                keys = 8192;
                tapKeys = 512;
                routineCode = 0;
                applyInput();
                return;
            }
            applyInput();
            return;
        }
        // Default case: the same 256 or 512 hold as anti-air, with bit 0x1000 set.
        routineCode = 0;
        keys = 256;
        stateFlags |= 0x1000;
        if ((0x10 & enemy.flags) == 0) {
            applyInput();
            return;
        }
        keys = 512;
        applyInput();
    }

    /**
     * Far band: 458752 or more holds 4128 in subState 4, above 327680 taps 4128 in subState 3, and
     * anything closer passes to walkMid.
     */
    private final void walkFar() {
        if (keyB != ResourceLoaderCanvas.codes[15]) return;
        subState = 3;
        if (distance >= 458752) {
            subState = 4;
            keys = 4128;
            applyInput();
            return;
        }
        if (327680 < distance) {
            tapKeys = 4128;
            applyInput();
            return;
        }
        walkMid();
    }

    /**
     * Mid band, below 327680 and above 229376. When hopCount is 0 it draws 0 to 15 and holds 64
     * for one frame; each following frame holds and taps 32 while counting down. At 327680 or more
     * it returns to tapping 4128.
     */
    private final void walkMid() {
        if (keyC != ResourceLoaderCanvas.codes[16]) return;
        subState = 2;
        if (distance < 327680) {
            if (distance <= 229376) {
                walkNear();
                return;
            }
            if (hopCount != 0) {
                hopCount--;
                keys = 32;
                tapKeys = 32;
                stateFlags |= 0x1000;
                applyInput();
                return;
            }
            hopCount = randGen.nextInt(256) & 0xf;
            keys = 64;
            applyInput();
            return;
        }
        subState = 3;
        tapKeys = 4128;
        applyInput();
    }

    /**
     * Near band. A caution roll stops walking only when a second draw is also above 16, so a
     * caution of 255 stops on 239 frames in 256. Between 131072 and 229376 it holds 32, at 131072
     * or less it stops, and at 229376 or more it taps 32 and returns to subState 2.
     */
    private final void walkNear() {
        if (keyD != ResourceLoaderCanvas.codes[17]) return;
        subState = 1;
        if (randGen.nextInt(256) <= caution && randGen.nextInt(256) > 16) {
            routineCode = 0;
            subState = 0;
            chooseIdle();
            return;
        }
        if (distance < 229376) {
            if (distance <= 131072) {
                routineCode = 0;
                subState = 0;
                chooseIdle();
                return;
            }
            keys = 32;
            stateFlags |= 0x1000;
            applyInput();
            return;
        }
        subState = 2;
        tapKeys = 32;
        stateFlags |= 0x1000;
        applyInput();
    }

    /**
     * Characters 4 and 5, and any fighter with aiFlags bit 1, hold 64. Others pick uniformly among
     * tap 8704, hold 64, tap 1024 and tap 512.
     */
    private final void pokeRandom() {
        if (keyA != ResourceLoaderCanvas.codes[14]) return;
        if (characterId != 4 && characterId != 5) {
            if ((1 & aiFlags) != 0) {
                keys = 64;
                applyInput();
                return;
            }
            work = randGen.nextInt(4);
            if (work == 1) {
                tapKeys = 8704;
                applyInput();
                return;
            }
            if (work == 2) {
                keys = 64;
                applyInput();
                return;
            }
            if (work == 3) {
                tapKeys = 1024;
                applyInput();
                return;
            }
            tapKeys = 512;
            applyInput();
            return;
        }
        keys = 64;
        applyInput();
    }

    /**
     * Closes the gap under subState 2. A caution roll at 170393 or more, or against enemy bit 8,
     * abandons it, as do own moves 310 and 72 and a missing own bit 0x10000. Pressure 1 or 2 holds
     * 1024; otherwise 8192 is held with a 512 tap.
     */
    private final void closeIn() {
        if (keyB != ResourceLoaderCanvas.codes[15]) return;
        if (randGen.nextInt(256) <= caution && (distance >= 170393 || (8 & enemy.flags) != 0)) {
            routineCode = 0;
            subState = 0;
            respondToAttack();
            return;
        }
        subState = 2;
        if (curMove != 310 && curMove != 72) {
            if ((0x10000 & flags) == 0) {
                routineCode = 0;
                subState = 0;
                respondToAttack();
                return;
            }
            if (pressure != 0 && 3 > pressure) {
                keys = 1024;
                applyInput();
                return;
            }
            tapKeys = 512;
            keys = 8192;
            applyInput();
            return;
        }
        routineCode = 0;
        subState = 0;
        respondToAttack();
    }

    /**
     * Tries immediate answers first (routineCode 18), then the curMove 312 follow-up (routineCode
     * 16), then the jump-in routines (4 and 21), and finally respondToSpecial.
     */
    private final void respondToAttack() {
        if (keyA != ResourceLoaderCanvas.codes[14]) return;
        // When the enemy has neither bit 0x10000 nor 0x8000, enemy bit 0x2000 gets a 1024 hold on
        // a specialChance roll. Within 65536 of an enemy with bit 0x10, a failed aggression roll
        // with room behind holds and taps 64. Otherwise draws 0 and 1 hold 8736, 2 holds 544, and
        // 3 falls through.
        if ((0x10000 & enemy.flags) == 0 && (0x8000 & enemy.flags) == 0) {
            if ((0x2000 & enemy.flags) != 0) {
                if (randGen.nextInt(256) <= specialChance) {
                    routineCode = 18;
                    keys = 1024;
                    applyInput();
                    return;
                }
            } else if ((0x8000 & enemy.flags) == 0 && (0x10 & enemy.flags) != 0 && distance <= 65536) {
                if (randGen.nextInt(256) > aggression && 65536 < backSpace) {
                    routineCode = 18;
                    keys = 64;
                    tapKeys = 64;
                    applyInput();
                    return;
                }
                routineCode = 18;
                work = randGen.nextInt(4);
                if (work == 0 || work == 1) {
                    keys = 8736;
                    keyMask = 65535;
                    applyInput();
                    return;
                }
                if (work == 2) {
                    keys = 544;
                    keyMask = 65535;
                    applyInput();
                    return;
                }
            }
        }
        // With attackCooldown expired and own curMove 312, the pokeChance roll only chooses
        // subState 1 or 2. Both hold 8 until the enemy passes frameTimer 46, then play seqTable00
        // with a 200-frame cooldown. State 16 continues while the enemy has bit 0x8000 or 8.
        if (attackCooldown == 0) {
            if (routineCode != 16) {
                if (curMove == 312) {
                    routineCode = 16;
                    if (pokeChance >= randGen.nextInt(256)) {
                        subState = 1;
                        if (enemy.frameTimer <= 46) {
                            keys = 8;
                            applyInput();
                            return;
                        }
                        attackCooldown = 200;
                        runSequence(seqTable00);
                        return;
                    }
                    subState = 2;
                    if (enemy.frameTimer <= 46) {
                        keys = 8;
                        applyInput();
                        return;
                    }
                    attackCooldown = 200;
                    runSequence(seqTable00);
                    return;
                }
            } else {
                routineCode = 16;
                if ((enemy.flags & 0x8008) != 0) {
                    if (subState == 1) {
                        subState = 1;
                        if (enemy.frameTimer <= 46) {
                            keys = 8;
                            applyInput();
                            return;
                        }
                        attackCooldown = 200;
                        runSequence(seqTable00);
                        return;
                    }
                    if (subState == 2) {
                        subState = 2;
                        if (enemy.frameTimer <= 46) {
                            keys = 8;
                            applyInput();
                            return;
                        }
                        attackCooldown = 200;
                        runSequence(seqTable00);
                        return;
                    }
                }
                routineCode = 0;
                subState = 0;
            }
        }
        // State 21 taps 4352 with every key allowed and bit 0x1000 cleared. It switches to
        // handleJumpIn when own bit 0x40000000 appears, or from the call after attackCooldown
        // reaches 0.
        if (routineCode == 4) {
            handleJumpIn();
            return;
        }
        if (routineCode == 21) {
            if ((0x40000000 & flags) != 0) {
                handleJumpIn();
                return;
            }
            if (attackCooldown == 0) {
                routineCode = 4;
            }
            keyMask = 65535;
            tapKeys = 4352;
            stateFlags &= ~0x1000;
            applyInput();
            return;
        }
        // Against enemy bit 0x8000 without bit 8, several cases go to handleJumpIn: round 1, round
        // 2 while not ahead, even milliseconds, and a lead once enemy.hitCount reaches 30 with the
        // enemy within 98304 of a wall. Otherwise it starts state 21 with a 64-frame cooldown.
        if ((0x8000 & enemy.flags) != 0 && (8 & enemy.flags) == 0) {
            if (RoundState.roundCount == 1) {
                handleJumpIn();
                return;
            }
            if (RoundState.roundCount == 2) {
                int mine = RoundState.lifeOne;
                int theirs = RoundState.lifeTwo;
                if (side != 1) {
                    int swap = mine;
                    mine = theirs;
                    theirs = swap;
                }
                if (theirs >= mine) {
                    handleJumpIn();
                    return;
                }
            }
            if ((1L & System.currentTimeMillis()) == 0L) {
                handleJumpIn();
                return;
            }
            if (30 <= enemy.hitCount) {
                int mine = RoundState.lifeOne;
                int theirs = RoundState.lifeTwo;
                if (side != 1) {
                    int swap = mine;
                    mine = theirs;
                    theirs = swap;
                }
                if (theirs < mine && (98304 > enemy.backSpace || 98304 > enemy.frontSpace)) {
                    handleJumpIn();
                    return;
                }
            }
            routineCode = 21;
            keyMask = 65535;
            tapKeys = 4352;
            stateFlags &= ~0x1000;
            attackCooldown = 64;
            applyInput();
            return;
        }
        respondToSpecial();
    }

    /**
     * Reacts to enemy moves 136 and 116 under routineCode 11 and otherwise passes to
     * respondToPowerUp. It reacts only on a draw below caution, a probability of caution / 256.
     * From enemy frameTimer 20 it moves to subState 1; earlier it taps 64.
     */
    private final void respondToProjectile() {
        if (keyC != ResourceLoaderCanvas.codes[16]) return;
        if (routineCode == 11) {
            if (subState != 0) {
                // In subState 1, own move 57 from frame 6 goes to projectileCounter. Otherwise a
                // draw below aggression taps 264 and keeps the routine, and any other draw taps
                // 256 and ends it.
                if (subState == 1) {
                    subState = 1;
                    if (curMove == 57 && frameTimer >= 6) {
                        projectileCounter();
                        return;
                    }
                    if (randGen.nextInt(256) >= aggression) {
                        routineCode = 0;
                        subState = 0;
                        tapKeys = 256;
                        stateFlags |= 0x1000;
                        applyInput();
                        return;
                    }
                    tapKeys = 264;
                    stateFlags |= 0x1000;
                    applyInput();
                    return;
                }
                if (subState == 2) {
                    projectileCounter();
                    return;
                }
                routineCode = 0;
                subState = 0;
                respondToPowerUp();
                return;
            }
        } else {
            if (enemy.curMove != 136 && enemy.curMove != 116) {
                respondToPowerUp();
                return;
            }
            routineCode = 11;
            subState = 0;
            if (subState != 0) {
                return;
            }
        }
        subState = 0;
        if (randGen.nextInt(256) >= caution) {
            routineCode = 0;
            subState = 0;
            respondToPowerUp();
            return;
        }
        if (enemy.frameTimer >= 20) {
            subState = 1;
            if (curMove == 57 && frameTimer >= 6) {
                projectileCounter();
                return;
            }
            if (randGen.nextInt(256) >= aggression) {
                routineCode = 0;
                subState = 0;
                tapKeys = 256;
                stateFlags |= 0x1000;
                applyInput();
                return;
            }
            tapKeys = 264;
            stateFlags |= 0x1000;
            applyInput();
            return;
        }
        tapKeys = 64;
        applyInput();
    }

    /**
     * subState 2. Own move 101 ends the routine. A draw below a quarter of aggression (160 gives
     * 40) taps 520 and stays; any other draw taps 8704 and ends.
     */
    private final void projectileCounter() {
        if (keyB != ResourceLoaderCanvas.codes[15]) return;
        subState = 2;
        if (curMove == 101) {
            routineCode = 0;
            subState = 0;
            respondToPowerUp();
            return;
        }
        int chance = aggression >> 2;
        if (randGen.nextInt(256) >= chance) {
            routineCode = 0;
            subState = 0;
            tapKeys = 8704;
            applyInput();
            return;
        }
        tapKeys = 520;
        applyInput();
    }

    /**
     * Handles enemy bit 0x10000 under routineCode 5, choosing by enemy move. Moves 92 and 93 tap 64
     * in subState 3, 310, 72 and 115 go to escapeSpecial, 311 and 414 to antiSpecial, and others
     * to respondToProjectile. Later frames resume by subState, and the routine ends as soon as the
     * enemy loses bit 0x10000.
     */
    private final void respondToSpecial() {
        if (keyA != ResourceLoaderCanvas.codes[14]) return;
        if (routineCode == 5) {
            if ((0x10000 & enemy.flags) == 0) {
                routineCode = 0;
                subState = 0;
                respondToProjectile();
                return;
            }
            // subState 5 repeats antiSpecial's late choice: a counterChance roll first, then an
            // aggression roll that holds 8 with a 512 tap (subState 7), else 8192 with a 512 tap.
            switch (subState) {
                case 1:
                    escapeSpecial();
                    return;
                case 2:
                    if (randGen.nextInt(256) > specialChance) {
                        routineCode = 0;
                        subState = 0;
                        respondToProjectile();
                        return;
                    }
                    subState = 2;
                    keys = 1024;
                    applyInput();
                    return;
                case 3:
                    subState = 3;
                    tapKeys = 64;
                    applyInput();
                    return;
                case 4:
                    antiSpecial();
                    return;
                case 5:
                    subState = 5;
                    if (counterChance >= randGen.nextInt(256)) {
                        counterSpecial();
                        return;
                    }
                    if (aggression >= randGen.nextInt(256)) {
                        subState = 7;
                        keys = 8;
                        tapKeys = 512;
                        applyInput();
                        return;
                    }
                    tapKeys = 512;
                    keys = 8192;
                    applyInput();
                    return;
                case 6:
                    counterSpecial();
                    return;
                case 7:
                    subState = 7;
                    keys = 8;
                    tapKeys = 512;
                    applyInput();
                    return;
                default:
                    routineCode = 0;
                    subState = 0;
                    respondToProjectile();
                    return;
            }
        }
        if ((0x10000 & enemy.flags) == 0) {
            respondToProjectile();
            return;
        }
        routineCode = 5;
        if (enemy.curMove != 92 && enemy.curMove != 93) {
            if (enemy.curMove != 310 && enemy.curMove != 72 && enemy.curMove != 115) {
                if (enemy.curMove != 311 && enemy.curMove != 115 && enemy.curMove != 414) {
                    routineCode = 0;
                    subState = 0;
                    respondToProjectile();
                    return;
                }
                antiSpecial();
                return;
            }
            escapeSpecial();
            return;
        }
        subState = 3;
        tapKeys = 64;
        applyInput();
    }

    /**
     * Without enemy ability bit 0x20000000 this passes straight to tryPowerMove. Phase 0 holds 256
     * on its first frame. On the next frame it enters phase 1, holding 32 if the enemy still has
     * the bit. In phase 1, a draw at or above aggression holds 8192 with a 512 tap, and other
     * draws end in tryPowerMove. Beyond 18000 it holds 32 and sets phase 2, which ends the routine
     * on the next call.
     */
    private final void respondToPowerUp() {
        if (keyD != ResourceLoaderCanvas.codes[17]) return;
        if (routineCode != 8) {
            if ((0x20000000 & enemy.conditionFlags) == 0) {
                tryPowerMove();
                return;
            }
            // Enemy bit 0x8000 holds 32 and enters phase 2. Own bit 0x8000 or 8 skips to
            // tryPowerMove. Enemy bit 8 gets an 8192 hold against moves 755 and 16 within 196608
            // on a specialChance roll.
            if ((0x8000 & enemy.flags) != 0) {
                routineCode = 8;
                powerPhase = 2;
                keys = 32;
                applyInput();
                return;
            }
            if ((0x8000 & flags) != 0 || (flags & 8) != 0) {
                tryPowerMove();
                return;
            }
            if ((enemy.flags & 8) != 0) {
                if (distance <= 196608 && (enemy.curMove == 755 || enemy.curMove == 16) && randGen.nextInt(256) <= specialChance) {
                    keys = 8192;
                    applyInput();
                    return;
                }
                routineCode = 0;
                powerPhase = 0;
                subState = 0;
                tryPowerMove();
                return;
            }
            powerPhase = 0;
            subState = 0;
        }
        routineCode = 8;
        if (powerPhase == 2) {
            routineCode = 0;
            powerPhase = 0;
            subState = 0;
            tryPowerMove();
            return;
        }
        if (distance > 18000) {
            routineCode = 8;
            powerPhase = 2;
            keys = 32;
            applyInput();
            return;
        }
        if (powerPhase == 0) {
            if (subState != 1) {
                subState = 1;
                keys = 256;
                stateFlags |= 0x1000;
                applyInput();
                return;
            }
            powerPhase = 1;
            if ((0x20000000 & enemy.conditionFlags) != 0) {
                keys = 32;
                applyInput();
                return;
            }
            if ((0x2000 & flags) == 0) {
                powerPhase = 2;
            }
            if (aggression <= randGen.nextInt(256)) {
                keys = 8192;
                tapKeys = 512;
                applyInput();
                return;
            }
            routineCode = 0;
            powerPhase = 0;
            subState = 0;
            tryPowerMove();
            return;
        }
        if (powerPhase != 1) {
            routineCode = 8;
            powerPhase = 2;
            keys = 32;
            applyInput();
            return;
        }
        if ((0x2000 & flags) == 0) {
            powerPhase = 2;
        }
        if (aggression <= randGen.nextInt(256)) {
            keys = 8192;
            tapKeys = 512;
            applyInput();
            return;
        }
        routineCode = 0;
        powerPhase = 0;
        subState = 0;
        tryPowerMove();
    }

    /**
     * Neutral idle choice. With the enemy in bit 8 while neither side has 0x8000 and own 0x10000
     * is clear, state 12 picks a guarded answer. Otherwise it resumes idleWait, or on a draw of 16
     * or less (17 in 256) starts an idle: low bits 1 or 2 choose subState 1, and 0 or 3 a 16 to 47
     * frame wait. Everything else goes to randomInput with subState kept.
     */
    private final void chooseIdle() {
        if (keyD != ResourceLoaderCanvas.codes[17]) return;
        if (routineCode != 12) {
            subState = 0;
            if ((enemy.flags & 8) == 0 || (enemy.flags & 0x8000) != 0 || (flags & 0x8000) != 0
                    || (flags & 0x10000) != 0) {
                if (routineCode == 7) {
                    idleWait();
                    return;
                }
                if ((8 & flags) == 0 && (0x8000 & flags) == 0 && randGen.nextInt(256) <= 16) {
                    work = randGen.nextInt(256);
                    work &= 3;
                    if (work != 0) {
                        if (work == 1) {
                            subState = 1;
                            idleWait();
                            return;
                        }
                        if (work == 2) {
                            subState = 1;
                            idleWait();
                            return;
                        }
                    }
                    subState = 4;
                    // waitFrames = (draw & 0x1f) + 16, from 16 to 47; a draw of 100 gives 4 + 16 =
                    // 20.
                    work = randGen.nextInt(256);
                    work &= 0x1f;
                    work += 16;
                    waitFrames = work;
                    idleWait();
                    return;
                }
                randomInput(true);
                return;
            }
        }
        // State 12 sends taps through guardIfClose: 4624 on a throwChance roll with limits 131072
        // and 131072, 256 on a pokeChance roll with 85196 and 131072, else 512 with 98304 and
        // 144179. With enemy ability 0x40000000 or own 0x20000000 it instead holds 8192 against
        // enemy bit 0x2000, guards a 256 tap against bit 4, or sends nothing.
        routineCode = 12;
        if ((8 & enemy.flags) != 0 && (0x8000 & enemy.flags) == 0 && (flags & 0x8000) == 0
                && (flags & 0x10000) == 0) {
            if ((0x40000000 & enemy.conditionFlags) == 0 && (0x20000000 & conditionFlags) == 0) {
                subState = 1;
                if (throwChance > randGen.nextInt(256)) {
                    keys = 0;
                    tapKeys = 4624;
                    guardIfClose(131072, 131072);
                    return;
                }
                if (pokeChance > randGen.nextInt(256)) {
                    keys = 0;
                    tapKeys = 256;
                    stateFlags |= 0x1000;
                    guardIfClose(85196, 131072);
                    return;
                }
                keys = 0;
                tapKeys = 512;
                guardIfClose(98304, 144179);
                return;
            }
            subState = 3;
            if ((0x2000 & enemy.flags) != 0) {
                keys = 8192;
                applyInput();
                return;
            }
            if ((4 & enemy.flags) != 0) {
                keys = 0;
                tapKeys = 256;
                stateFlags |= 0x1000;
                guardIfClose(85196, 131072);
                return;
            }
            keys = 0;
            tapKeys = 0;
            applyInput();
            return;
        }
        routineCode = 0;
        subState = 0;
        if (routineCode == 7) {
            idleWait();
            return;
        }
        if ((8 & flags) == 0 && (0x8000 & flags) == 0 && randGen.nextInt(256) <= 16) {
            work = randGen.nextInt(256);
            work &= 3;
            if (work != 0 && (work == 1 || work == 2)) {
                subState = 1;
                idleWait();
                return;
            }
            subState = 4;
            work = randGen.nextInt(256);
            work &= 0x1f;
            work += 16;
            waitFrames = work;
            idleWait();
            return;
        }
        randomInput(true);
    }

    /**
     * Runs under routineCode 7. subState 1 calls randomInput within 104857 or when the animation
     * group is 1376256, and otherwise taps 8 and ends. Other subStates count waitFrames down with
     * empty input and call randomInput at zero. Own bit 8 or 0x8000 ends the wait at once.
     */
    private final void idleWait() {
        if (keyD != ResourceLoaderCanvas.codes[17]) return;
        if ((8 & flags) == 0 && (0x8000 & flags) == 0) {
            routineCode = 7;
            if (subState != 4 && subState == 1) {
                if (104857 >= distance) {
                    randomInput(false);
                    return;
                }
                if ((nextAction & 0xff0000) == 1376256) {
                    randomInput(false);
                    return;
                }
                routineCode = 0;
                tapKeys = 8;
                applyInput();
                return;
            }
            waitFrames--;
            if (waitFrames == 0) {
                randomInput(false);
                return;
            }
            keys = 0;
            tapKeys = 0;
            applyInput();
            return;
        }
        randomInput(false);
    }

    /**
     * Runs in subState 4 within 196608. At 78643 or closer, a specialChance roll holds 1024 in
     * subState 2. Farther, after enemy frameTimer 18, it picks counterSpecial, holds 8 with a 512
     * tap (subState 7), or holds 8192 with a 512 tap (subState 5); earlier it holds 8256.
     */
    private final void antiSpecial() {
        if (keyB != ResourceLoaderCanvas.codes[15]) return;
        subState = 4;
        if (78643 >= distance) {
            if (randGen.nextInt(256) > specialChance) {
                routineCode = 0;
                subState = 0;
                respondToProjectile();
                return;
            }
            subState = 2;
            keys = 1024;
            applyInput();
            return;
        }
        if (distance > 196608) {
            routineCode = 0;
            subState = 0;
            respondToProjectile();
            return;
        }
        if (enemy.frameTimer > 18) {
            subState = 5;
            if (counterChance >= randGen.nextInt(256)) {
                counterSpecial();
                return;
            }
            if (aggression >= randGen.nextInt(256)) {
                subState = 7;
                keys = 8;
                tapKeys = 512;
                applyInput();
                return;
            }
            tapKeys = 512;
            keys = 8192;
            applyInput();
            return;
        }
        keys = 8256;
        applyInput();
    }

    /**
     * Sends the keys chooseIdle prepared only under three conditions: proximityFlags bit 1 or 2
     * set, distance within maxDistance, and either bit 1 set or bit 8 set with verticalGap at most
     * maxGap. Otherwise it sends empty input. Flags 2 | 8, verticalGap 90000, maxGap 98304,
     * distance 120000 and maxDistance 144179 let a 512 tap through.
     */
    private void guardIfClose(int maxGap, int maxDistance) {
        if (keyC != ResourceLoaderCanvas.codes[16]) return;
        // cooldownLength is reused here as the mask 1 | 2 = 3 and keeps that value afterwards.
        cooldownLength = 0;
        cooldownLength |= 1;
        cooldownLength |= 2;
        work = proximityFlags;
        work &= cooldownLength;
        if (work == 0) {
            keys = 0;
            tapKeys = 0;
            applyInput();
            return;
        }
        if (distance > maxDistance) {
            keys = 0;
            tapKeys = 0;
            applyInput();
            return;
        }
        if ((proximityFlags & 1) == 0 && ((proximityFlags & 8) == 0 || verticalGap > maxGap)) {
            keys = 0;
            tapKeys = 0;
            applyInput();
            return;
        }
        applyInput();
    }

    /**
     * Fallback input. In rounds 8 and 9, or on a failed aggression roll, keys 0x300 are masked out
     * (-769 is ~0x300) and bit 0x1000 is set. Characters below 6 then hold one of counterTables
     * entries 1 to 8, kept with chance 63 * (difficulty + 1) in 256, from 63 for difficulty 0 to 252
     * for difficulty 3; otherwise input is empty. Passing false also clears subState.
     */
    private void randomInput(boolean keepSubState) {
        if (keyD != ResourceLoaderCanvas.codes[17]) return;
        if (!keepSubState) {
            subState = 0;
        }
        routineCode = 0;
        if (RoundState.roundCount == 8 || RoundState.roundCount == 9 || aggression <= randGen.nextInt(256)) {
            keyMask &= -769;
            stateFlags |= 0x1000;
        }
        if (characterId < 6) {
            work = randGen.nextInt(8) + 1;
            keys = counterTables[characterId][work];
            int level = difficulty + 1;
            int chance = (level << 6) - level;
            if (randGen.nextInt(256) < chance) {
                applyInput();
                return;
            }
        }
        keys = 0;
        tapKeys = 0;
        applyInput();
    }

    /**
     * subState 6: beyond 117964 taps 264, when landed is 1 taps 256, otherwise taps 8, setting bit
     * 0x1000 each time.
     */
    private final void counterSpecial() {
        if (keyB != ResourceLoaderCanvas.codes[15]) return;
        subState = 6;
        if (distance > 117964) {
            tapKeys = 264;
            stateFlags |= 0x1000;
            applyInput();
            return;
        }
        if (landed == 1) {
            tapKeys = 256;
            stateFlags |= 0x1000;
            applyInput();
            return;
        }
        tapKeys = 8;
        stateFlags |= 0x1000;
        applyInput();
    }

    /**
     * subState 1: after round 7, and against enemy move 310, it holds 9216; otherwise it taps
     * 4640.
     */
    private final void escapeSpecial() {
        if (keyA != ResourceLoaderCanvas.codes[14]) return;
        if (RoundState.roundCount > 7) {
            subState = 1;
            keys = 9216;
            applyInput();
            return;
        }
        subState = 1;
        if (enemy.curMove != 310) {
            tapKeys = 4640;
            applyInput();
            return;
        }
        keys = 9216;
        applyInput();
    }

    /**
     * Holds 1024, adding 0x2000 when enemy stance is 2.
     */
    private final void pressSpecial() {
        if (keyB != ResourceLoaderCanvas.codes[15]) return;
        keys = 1024;
        if (enemy.stance != 2) {
            applyInput();
            return;
        }
        keys |= 0x2000;
        applyInput();
    }

    // Expands direction bits, passes the keys through the input buffer and derives newly pressed keys.
    private void applyInput() {
        if (keyC != ResourceLoaderCanvas.codes[16]) return;
        // Masks apply before direction expansion, so a masked request bit such as 0x10 also
        // suppresses the high bit it would set.
        keys &= keyMask;
        tapKeys &= keyMask;
        int firstLow = leftKeyBit;
        int firstHigh = rightKeyBit;
        int secondLow = leftKeyBit;
        int secondHigh = rightKeyBit;
        // stateFlags bit 0x100000 swaps the targets of request bits 0x20 and 0x40, and 0x40000
        // swaps those of 8 and 0x10. Unswapped, 0x20 and 8 set bit 15 while 0x40 and 0x10 set bit
        // 14.
        if ((0x100000 & stateFlags) != 0) {
            int swap = firstLow;
            firstLow = firstHigh;
            firstHigh = swap;
        }
        if ((0x40000 & stateFlags) != 0) {
            int swap = secondHigh;
            secondHigh = secondLow;
            secondLow = swap;
        }
        if ((keys & 0x20) != 0) {
            keys |= 1 << firstHigh;
        }
        if ((keys & 0x40) != 0) {
            keys |= 1 << firstLow;
        }
        if ((keys & 8) != 0) {
            keys |= 1 << secondHigh;
        }
        if ((keys & 0x10) != 0) {
            keys |= 1 << secondLow;
        }
        if ((tapKeys & 0x20) != 0) {
            tapKeys |= 1 << firstHigh;
        }
        if ((tapKeys & 0x40) != 0) {
            tapKeys |= 1 << firstLow;
        }
        if ((tapKeys & 8) != 0) {
            tapKeys |= 1 << secondHigh;
        }
        if ((tapKeys & 0x10) != 0) {
            tapKeys |= 1 << secondLow;
        }
        // previous is the entry written by the last call, wrapping from 0 to 63.
        int previous = writeIndex;
        if (--previous < 0) {
            previous = outputHistory.length - 1;
        }
        // tapped keys only go through if they were not held in the previous entry
        if (((outputHistory[previous] << 8) & tapKeys) == 0) {
            // Example: a previous entry of 0x02 with tapKeys 512 gives (0x02 << 8) & 512 = 512, so
            // the tap is dropped; the next call sees 0x00 and lets it through. A tap repeated
            // every call therefore comes out on alternate calls, and any overlap drops all tapped
            // keys for this call.
            keys |= tapKeys;
        }
        // Only bits 8 to 15 survive the shift; the low request bits have already set bits 14 and
        // 15 above.
        keys >>= 8;
        outputHistory[writeIndex] = keys;
        writeIndex++;
        // Wraps after index 63.
        if (writeIndex > outputHistory.length - 1) {
            writeIndex = 0;
        }
        // readIndex moves in step with writeIndex, so this reads back this call's entry, restored
        // to bits 8 to 15.
        keys = outputHistory[readIndex];
        keys <<= 8;
        readIndex++;
        if (readIndex > outputHistory.length - 1) {
            readIndex = 0;
        }
        // forcedPressedKeys gets keys held now but not on the previous call: 0x0100 before and 0x0300
        // now give 0x0200.
        int pressed = ~forcedHeldKeys & keys;
        forcedHeldKeys = keys;
        forcedPressedKeys = pressed;
        // Snapshot that decideAction reads on the next frame as the enemy flags from one decision
        // earlier.
        lastEnemyState = enemy.flags;
    }
}
