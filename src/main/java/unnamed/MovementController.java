/*
 * Runs each fighter's tick. advance(side) turns packed actions into a running state and steps that
 * state's substep machine; an action holds the move id in its low 16 bits, the state type in bits
 * 16-23 and flags in the top byte. stepSide(side) plays the loaded move's frames, chains
 * follow-ups, turns, moves and grounds the body, and refreshes the distance, bearing and
 * conditionFlags that advance reads. startAction and prepareMove validate moveId and call
 * loadMove, which parses the move's data block into the Player. Private methods pass arguments
 * through static scratch fields, so each is set just before the call that reads it. Values are
 * 16.16 fixed point, and angles wrap at 65536.
 */
package unnamed;

import common.GameEngine;

public final class MovementController {
    /**
     * Static scratch registers shared by every method and by both sides. A method writes one and
     * then calls a helper that reads it, and later calls overwrite it freely, so a value only
     * means something until the next helper call.
     */
    private static int scratchF;
    private static int scratchG;
    private static int scratchH;
    /**
     * Holds a snapshot of actor.flags, taken before loadMove replaces flags, so loadMove can still
     * test the previous move's 0x20 and 0x100 bits. The turning code also uses it to pass the
     * rotation amount that applyRotation applies.
     */
    private static int scratchI;
    /**
     * In stepJump and type 34 this holds the flight time in 16.16, that is the frame count shifted
     * left 16.
     */
    private static int scratchJ;
    /**
     * loadMove uses this as its read cursor into the move data block, so any caller that needs a
     * value kept across loadMove stores it somewhere else first.
     */
    private static int scratchK;
    /**
     * Holds the fallback move id that blendToMove and handleApproach start when the running move
     * cannot be continued; elsewhere it is plain scratch.
     */
    private static int scratchL;
    /**
     * The move id argument for startAction, prepareMove, loadMove and the jump helpers. Bits 0-13
     * index the move data, and ids above 874 are rejected. Bits 0x4000 and 0x8000 change how
     * loadMove resets the root and toggles state bits.
     */
    private static int moveId;
    /**
     * The top byte of the latched action. Bits 0x80000000 and 0x40000000 set the jump sign in
     * startJump. 0x4000000 aims the jump at the opponent, 0x2000000 ties air time to endTime, and
     * 0x1000000 defers the move until landing is near.
     */
    private static int moveFlags;
    private static int scratchO;
    private static int scratchP;
    private static int scratchQ;
    private static int scratchR;
    /**
     * The two fighters, read from GameEngine by loadSides. advance, stepSide and selectSide
     * dereference them, so loadSides has to run first.
     */
    public static Player sideOne;
    public static Player sideTwo;
    /**
     * Per-call roles: actor is the side being stepped and opponent is the other side. advance and
     * stepSide set both from the side argument; stepSide restores actor when it returns but leaves
     * opponent set.
     */
    private Player opponent;
    private Player actor;
    /**
     * Roles used while advance pairs the two actions. They are swapped so that defender holds the
     * type 15 or type 38 action whose move data supplies the reply.
     */
    private Player attacker;
    private Player defender;
    /**
     * Reused for move data handles and for sine/cosine pairs; neither carries meaning from one
     * call to the next.
     */
    private int tempX;
    private int tempY;
    /**
     * The longest aimed jump for each characterId, in 16.16, read by stepJump; 262144 is 4.0. The
     * table has nine entries, so characterId has to stay within 0-8 on that path.
     */
    private static final int[] speedTable = new int[]{
            262144, 327680, 196608, 196608, 262144, 327680, 262144, 262144, 262144
    };
    /**
     * The last move id (its low 14 bits) loaded for the side-0 actor, returned by getLastMoveId;
     * it stays -1 until the first such load.
     */
    private int lastMoveId = -1;
    /**
     * lastDx through damageSpan are scratch for rotations, the damage interpolation and the jump
     * direction, used for whatever each method needs regardless of the name.
     */
    private int lastDx;
    private int lastDy;
    private int outX;
    private int outY;
    private int jumpDirection;
    private int negAngle;
    private int lastAngle;
    private int angleDelta;
    private int damageSpan;
    /**
     * The length of the near band in loadMove's distance-scaled damage: scaleRangeMid minus
     * scaleRangeStart.
     */
    private int nearRangeLength = 0;
    /**
     * The skeleton frame index for each of the 13 contact points sampled by stepSide; the same
     * number picks the point's bit in maskA, maskB and maskC. Entries 3 and 4 both use bone 4 and
     * entries 6 and 7 both use bone 7, so each pair shares one bit.
     */
    public static final int[] contactBones = new int[]{
            1, 2, 3, 4, 4, 6, 7, 7, 9, 10, 12, 13, 15
    };
    /**
     * The local offset for each contact point, transformed by that bone's frame; row order matches
     * contactBones.
     */
    private static int[][] contactOffsets = new int[][]{{10158, 0, 0}, {0, 0, -11599}, {-327, -1310, 1310}, {2949, -2621, -3276}, {20316, 0, 0}, {-327, -1310, -1310}, {2949, -2621, 3276}, {20316, 0, 0}, {6553, -3276, 0}, {22937, 0, -655}, {0, -3604, 3604}, {22937, 655, 983}, {0, -3604, 3604}};
    /**
     * The output buffer for Trig.transformPoint, shared by all contact points; elements 3, 7 and
     * 11 are read back as the point's x, y and z.
     */
    private static int[] contactMatrix = new int[12];
    /**
     * The fighter chosen by the last nonzero selectSide call.
     */
    private static Player winner;
    /**
     * Set by selectSide once the chosen fighter's queued move reaches its last frame.
     */
    public static boolean matchOver = false;
    /**
     * Incremented by selectSide(0).
     */
    public static int roundCount = 0;

    /**
     * Each method compares one of these to an entry of ResourceLoaderCanvas.codes (8 to 13) and
     * returns at once, or returns 0, when they differ.
     */
    public static int checkKey8 = 16917;
    public static int checkKey9 = 30485;
    public static int checkKey10 = 57262;
    public static int checkKey11 = 14459;
    public static int checkKey12 = 32523;
    public static int checkKey13 = 18115;

    /**
     * Copies the first two GameEngine players into sideOne and sideTwo; advance, stepSide and
     * selectSide depend on both being set.
     */
    public static void loadSides() {
        if (checkKey13 != ResourceLoaderCanvas.codes[13]) return;

        sideOne = GameEngine.getInstance().players[0];
        sideTwo = GameEngine.getInstance().players[1];
    }

    /**
     * Resolves pending actions for one side and runs its current move state.
     */
    public final void advance(int side) {
        if (checkKey9 != ResourceLoaderCanvas.codes[9]) return;

        // Side 0 steps sideOne against sideTwo; any other value steps the reverse.
        if (side == 0) {
            this.actor = sideOne;
            this.opponent = sideTwo;
        } else {
            this.actor = sideTwo;
            this.opponent = sideOne;
        }

        // prevFlags keeps last tick's flags before any branch below rewrites them.
        this.actor.prevFlags = this.actor.flags;
        // ageTicks and frameTimer advance only while neither stateFlags bit 0x40000000 nor
        // 0x4000000 is set. Several states below then decrement or pin frameTimer after this
        // increment, which freezes or reverses the animation.
        if ((this.actor.stateFlags & 0x44000000) == 0) {
            this.actor.ageTicks++;
            this.actor.frameTimer++;
        }

        // Action resolution for both fighters runs only when the actor is the side-0 player. That
        // way it happens once per pair of calls, and before either state machine reads action.
        if (this.actor.side == 0) {
            // A queued pendingAction wins. Otherwise action is cleared when stateFlags has
            // 0x8000000, or when it has 0x10000000 and action is neither type 22 (1441792 >> 16)
            // nor type 24 (1572864 >> 16). Because && binds tighter than ||, the type tests only
            // qualify the 0x10000000 case.
            if (this.opponent.pendingAction != 0) {
                this.opponent.action = this.opponent.pendingAction;
                this.opponent.pendingAction = 0;
            } else if ((this.opponent.stateFlags & 0x8000000) != 0 || (this.opponent.stateFlags & 0x10000000) != 0
                    && (this.opponent.action & 0xff0000) != 1441792 && (this.opponent.action & 0xff0000) != 1572864) {
                this.opponent.action = 0;
            }

            // The same promotion and clearing for the actor. It runs after the opponent's, so both
            // actions are final before the two are compared.
            if (this.actor.pendingAction != 0) {
                this.actor.action = this.actor.pendingAction;
                this.actor.pendingAction = 0;
            } else if ((this.actor.stateFlags & 0x8000000) != 0 || (this.actor.stateFlags & 0x10000000) != 0
                    && (this.actor.action & 0xff0000) != 1441792 && (this.actor.action & 0xff0000) != 1572864) {
                this.actor.action = 0;
            }

            // Both action types are compared: 983040 is type 15 and 2490368 is type 38 in bits
            // 16-23.
            this.attacker = this.opponent;
            this.defender = this.actor;
            scratchG = this.defender.action & 0xff0000;
            scratchH = this.attacker.action & 0xff0000;
            // Neither side has type 15. If only the attacker has type 38, the roles are swapped,
            // so defender is always a type-38 side.
            if (scratchG != 983040 && scratchH != 983040) {
                if (scratchH == 2490368 && scratchG != 2490368) {
                    Player swap = this.attacker;
                    this.attacker = this.defender;
                    this.defender = swap;
                }

                // When a type-38 side exists, the attacker's reply comes from the defender's move
                // data. The word found through lookupAt(..., 4) becomes a type-39 action
                // (0x270000), the next two words give damage and reach, and both sides then share
                // that reach.
                if (scratchG == 2490368 || scratchH == 2490368) {
                    this.tempY = MathUtil.lookup(this.defender.action & 0xffff);
                    int offset = MathUtil.lookupAt(this.tempY, 4);
                    this.attacker.action = MathUtil.readWord(this.tempY, offset) | 0x270000;
                    this.attacker.damage = MathUtil.readWord(this.tempY, offset + 1);
                    this.attacker.reach = MathUtil.readWord(this.tempY, offset + 2);
                    this.defender.reach = this.attacker.reach;
                }
            } else {
                // At least one side has type 15; the roles are swapped so that defender holds it.
                // When both sides have it, the parity of currentTimeMillis decides.
                if (scratchG != 983040 && scratchH == 983040
                        || scratchG == 983040 && scratchH == 983040 && (System.currentTimeMillis() & 1L) == 0L) {
                    Player swap = this.attacker;
                    this.attacker = this.defender;
                    this.defender = swap;
                }

                // Only the defender keeps stateFlags 0x400. The attacker gets a type-16 action
                // (0x100000) and the damage read from the defender's move data at the same offsets
                // as above.
                this.defender.stateFlags |= 0x400;
                this.attacker.stateFlags &= ~0x400;
                this.tempY = MathUtil.lookup(this.defender.action & 0xffff);
                int offset = MathUtil.lookupAt(this.tempY, 4);
                this.attacker.action = MathUtil.readWord(this.tempY, offset) | 0x100000;
                this.attacker.damage = MathUtil.readWord(this.tempY, offset + 1);
            }
        }

        // Airborne: hold the frame timer until the landing frames
        if ((this.actor.stateFlags & 0x20000000) != 0) {
            // Rising velocity clears stateFlags 0x400000.
            if (this.actor.velY < 0) {
                this.actor.stateFlags &= ~0x400000;
            }

            // This undoes the tick's frameTimer increment while frameTimer is past holdFrame and
            // also past endTime - holdStep + 1, or that bound is not positive. holdStep is
            // stepSide's frames-to-land count, so as landing nears the bound rises and the
            // animation resumes. Example: endTime 20 and holdFrame 10; with holdStep 5 the bound
            // is 16 and frame 17 is held, and with holdStep 3 it is 18 and frame 17 advances.
            if (((scratchG = this.actor.endTime - this.actor.holdStep + 1) <= 0 || this.actor.frameTimer > scratchG)
                    && this.actor.frameTimer > this.actor.holdFrame) {
                this.actor.frameTimer--;
            }
        }

        // Latch the pending action into the next action
        if ((scratchL = this.actor.action) != 0) {
            // The action is split into moveId (low 16 bits), scratchL (type, bits 16-23) and
            // moveFlags (top byte), and the switch runs on the type. Most cases copy action into
            // nextAction for the dispatch below, and resetting substep restarts that state's
            // machine from its first step.
            moveId = scratchL;
            moveFlags = scratchL;
            scratchL &= 0xff0000;
            moveId &= 0xffff;
            moveFlags &= ~0xffffff;
            switch (scratchG = scratchL >> 16) {
                case 0:
                case 3:
                case 7:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 17:
                case 25:
                case 26:
                case 27:
                case 29:
                case 30:
                case 33:
                case 34:
                case 35:
                case 36:
                    this.actor.nextAction = this.actor.action;
                    this.actor.substep = 0;
                    break;
                // Type 1 replaces nextAction but leaves substep alone.
                case 1:
                    this.actor.nextAction = this.actor.action;
                    break;
                case 2:
                case 8:
                case 9:
                case 21:
                case 28:
                case 31:
                case 32:
                case 37:
                    if ((this.actor.nextAction & 0xff0000) != this.actor.action) {
                        this.actor.nextAction = this.actor.action;
                        this.actor.substep = 0;
                    }
                    break;
                // Jump types. Type 5 and type 6 set moveFlags bits that startJump turns into
                // angleBase +65536 or -65536. Without flags 0x20000 a fresh jump starts with 36
                // air frames (44 for characterId 1); with it, queueAirMove queues the move onto
                // the jump already running.
                case 4:
                case 5:
                case 6:
                    if (scratchG == 5) {
                        moveFlags |= 0x80000000;
                    }

                    if (scratchG == 6) {
                        moveFlags |= 0x40000000;
                    }

                    if ((this.actor.flags & 0x20000) == 0) {
                        scratchJ = this.actor.moveTable[33];
                        this.actor.airFrames = 36;
                        if (this.actor.characterId == 1) {
                            this.actor.airFrames = 44;
                        }

                        this.startJump();
                        break;
                    }

                    this.queueAirMove();
                    break;
                // Types 15, 16, 38 and 39 also restart ageTicks at 1.
                case 15:
                case 16:
                case 38:
                case 39:
                    this.actor.nextAction = this.actor.action;
                    this.actor.substep = 0;
                    this.actor.ageTicks = 1;
                    break;
                // Type 18 acts only while flags 0x20000 is set.
                case 18:
                    if ((this.actor.flags & 0x20000) != 0) {
                        this.queueAirMove();
                    }
                    break;
                // Type 19 starts moveTable[44] from within the jump; without flags 0x20000 it
                // begins a fresh jump instead.
                case 19:
                    scratchJ = this.actor.moveTable[44];
                    if ((this.actor.flags & 0x20000) != 0) {
                        if (this.actor.substep < 2) {
                            scratchK = this.actor.frameTimer;
                            moveId = scratchJ;
                            // loadMove reuses scratchK as its read cursor, so the frame is kept in
                            // a local across startAction and then restored.
                            int savedFrame = scratchK;
                            this.startAction();
                            scratchK = savedFrame;
                            this.actor.flags &= ~8;
                            // The new move continues at the old frame, capped at warmup - 1, and
                            // air time becomes endTime - warmup + 3. Example: old frame 9, warmup
                            // 6 and endTime 20 give frameTimer 5 and airFrames 17.
                            int lastWarmupFrame = this.actor.warmup;
                            lastWarmupFrame--;
                            if (scratchK > lastWarmupFrame) {
                                scratchK = lastWarmupFrame;
                            }

                            this.actor.frameTimer = scratchK;
                            scratchH = this.actor.endTime - this.actor.warmup + 3;
                            this.actor.airFrames = scratchH;
                            // moveId is reloaded from the action's low word. Zero only latches the
                            // action; a nonzero id is queued with queueAirMove.
                            if ((moveId = this.actor.action & 0xffff) == 0) {
                                this.actor.nextAction = this.actor.action;
                                break;
                            }
                        } else if (moveId == 0) {
                            break;
                        }

                        this.queueAirMove();
                        break;
                    }

                    this.startJump();
                    break;
                // Type 20 takes the new action only while holdB is zero.
                case 20:
                    if (this.actor.holdB == 0 && (this.actor.nextAction & 0xff0000) != this.actor.action) {
                        this.actor.nextAction = this.actor.action;
                        this.actor.substep = 0;
                    }
                    break;
                case 22:
                    // Type 22 only adds its low word to counter, which the type 24 state compares
                    // against timer.
                    this.actor.counter += moveId;
                    break;
                case 23:
                    // Type 23 arms follow-up slot moveId when that slot holds a move: trigger
                    // becomes the slot's partX frame, and the follow-up block below fires it.
                    if (this.actor.partValue[moveId] != 0) {
                        this.actor.slot = moveId;
                        this.actor.trigger = this.actor.partX[moveId];
                    }
                    break;
                case 24:
                    // Type 24 starts fresh unless type 24 is already running. Once it is running,
                    // an action with top byte 1 (16777216) adds its low word to counter, and any
                    // other action replaces nextAction while keeping substep.
                    if ((this.actor.nextAction & 0xff0000) != 1572864) {
                        this.actor.substep = 0;
                        this.actor.nextAction = this.actor.action;
                        break;
                    }

                    if ((this.actor.action & ~0xffffff) == 16777216) {
                        this.actor.counter += moveId;
                        break;
                    }

                    this.actor.nextAction = this.actor.action;
                    break;
                default:
                    break;
            }

            // action is consumed here whatever the case did, so each action is handled once.
            this.actor.action = 0;
        }

        // Start the follow-up move of the current slot once its frame is reached
        if (this.actor.trigger != 0 && this.actor.frameTimer >= this.actor.trigger) {
            // partMode replaces the slot's move when it is nonzero and the actor is within 98304
            // (1.5) of the opponent.
            if ((moveId = this.actor.partValue[this.actor.slot]) != 0) {
                if (this.actor.partMode[this.actor.slot] != 0 && this.actor.distance <= 98304) {
                    moveId = this.actor.partMode[this.actor.slot];
                }

                // The same validation startAction applies. A low-14-bit id above 874, or a nonzero
                // id that MathUtil.isValid rejects, falls back to moveTable[1] with flags reset to
                // 2048 and Config.lockIndex cleared.
                if ((0x3fff & moveId) > 874 || moveId != 0 && !MathUtil.isValid(moveId)) {
                    moveId = this.actor.moveTable[1];
                    this.actor.flags = 2048;
                    Config.lockIndex = -1;
                }

                // scratchI snapshots flags for loadMove. loadMove also clears trigger, so each
                // armed slot fires once.
                scratchI = this.actor.flags;
                this.loadMove();
            } else {
                // An empty slot disarms the trigger.
                this.actor.trigger = 0;
            }
        }

        // dispatch this tick's move-state behavior
        if ((scratchL = this.actor.nextAction) != 0) {
            // The same split as above, now from nextAction. break and return both end advance
            // here, because nothing follows this switch.
            moveId = scratchL;
            moveFlags = scratchL;
            scratchL &= 0xff0000;
            moveId &= 0xffff;
            moveFlags &= ~0xffffff;
            switch (scratchG = scratchL >> 16) {
                case 0:
                    // Type 0 starts the latched move once. loadMove sets model to -1 only when
                    // move 0 is loaded, which stepSide does when a move chain runs out, and that
                    // ends the state.
                    if (this.actor.substep == 0) {
                        this.startAction();
                        this.actor.substep++;
                    }

                    if (this.actor.model == -1) {
                        this.actor.nextAction = 0;
                    }
                    return;
                case 1:
                    // Type 1 works toward moveTable[1]. With flags 0x10 it goes through
                    // moveTable[26], switching at mirrored progress when the current move is
                    // moveTable[3], [77] or [82]. Without 0x10 and with flags 4 clear, it starts
                    // moveTable[1], or move 161 when initFlags has 0x4000, switching mirrored when
                    // flags 2 is set.
                    this.actor.flags &= ~0x4000;
                    if ((moveId = this.actor.moveTable[1]) != this.actor.curMove) {
                        if ((this.actor.flags & 0x10) != 0) {
                            moveId = this.actor.moveTable[26];
                            if (this.actor.curMove != this.actor.moveTable[77] && this.actor.curMove != this.actor.moveTable[82]) {
                                if (this.actor.curMove != this.actor.moveTable[3]) {
                                    this.startAction();
                                    break;
                                }

                                this.switchMoveAtMirroredProgress();
                                break;
                            }

                            this.switchMoveAtMirroredProgress();
                            break;
                        }

                        if ((this.actor.flags & 4) == 0) {
                            if ((this.actor.initFlags & 0x4000) == 0) {
                                this.startAction();
                                break;
                            }

                            moveId = 161;
                            if ((this.actor.flags & 2) == 0) {
                                this.startAction();
                                break;
                            }

                            this.switchMoveAtMirroredProgress();
                        }
                    }
                    return;
                case 2:
                    // Type 2 goes through blendToMove until moveTable[73] is current, with
                    // moveTable[85] as the continuation. After that move's duration it starts
                    // moveTable[156] within 196608 (3.0) of the opponent, or moveTable[155]
                    // beyond.
                    if (this.actor.substep == 0) {
                        scratchL = this.actor.moveTable[73];
                        moveId = this.actor.moveTable[85];
                        if (this.actor.curMove != scratchL) {
                            this.blendToMove();
                            break;
                        }

                        this.actor.substep++;
                    }

                    if (this.actor.substep == 1 && this.actor.frameTimer > this.actor.duration) {
                        if (this.actor.distance < 196608) {
                            moveId = this.actor.moveTable[156];
                        } else {
                            moveId = this.actor.moveTable[155];
                        }

                        this.startAction();
                    }
                    return;
                case 3:
                    // Type 3 blends toward moveTable[74] until flags & 0x1430 equals 0x1420,
                    // meaning bits 0x1000, 0x400 and 0x20 are set and 0x10 is clear; then the
                    // state ends.
                    scratchL = this.actor.moveTable[74];
                    moveId = this.actor.moveTable[86];
                    if ((scratchH = this.actor.flags & 0x1430) != 5152) {
                        this.blendToMove();
                        break;
                    }

                    this.actor.nextAction = 0;
                    return;
                case 4:
                    // Types 4, 5, 6, 18 and 19 all run the jump machine, with moveId and moveFlags
                    // taken from nextAction.
                    this.stepJump();
                    return;
                case 5:
                    this.stepJump();
                    return;
                case 6:
                    this.stepJump();
                    return;
                case 7:
                    // Type 7 works like type 1 with moveTable[2] as the goal. Without flags 0x10
                    // it starts moveTable[3], mirrored from moveTable[26]; with 0x10 and flags 4
                    // clear it starts moveTable[2] or move 164. matchOpponentStartup then paces
                    // the frame after the first branch, or when flags 0x10 and 4 are both set.
                    this.actor.flags &= ~0x4000;
                    moveId = this.actor.moveTable[2];
                    if (this.actor.curMove != moveId) {
                        if (((scratchH = this.actor.flags) & 0x10) == 0) {
                            moveId = this.actor.moveTable[3];
                            if (this.actor.curMove == this.actor.moveTable[26]) {
                                this.switchMoveAtMirroredProgress();
                            } else {
                                this.startAction();
                            }
                        } else if ((scratchH & 4) == 0) {
                            if ((this.actor.initFlags & 0x4000) == 0) {
                                this.startAction();
                                break;
                            }

                            moveId = 164;
                            if ((this.actor.flags & 2) == 0) {
                                this.startAction();
                                break;
                            }

                            this.switchMoveAtMirroredProgress();
                            break;
                        }

                        this.matchOpponentStartup();
                    }
                    return;
                case 8:
                    // Type 8 starts moveTable[23]. Both substeps run in the same call, and
                    // loadMove leaves frameTimer at 1 for a nonzero move, so flags bit 1 is set
                    // right then.
                    if (this.actor.substep == 0) {
                        moveId = this.actor.moveTable[23];
                        this.startAction();
                        this.actor.substep++;
                    }

                    if (this.actor.substep == 1) {
                        if (this.actor.frameTimer < 4) {
                            this.actor.flags |= 1;
                        }

                        this.actor.substep++;
                    }

                    if (this.actor.model == -1) {
                        this.actor.nextAction = 0;
                    }
                    return;
                case 9:
                    // Type 9 starts moveTable[32] and sets flags bit 1; the state ends when the
                    // move chain ends (model -1).
                    if (this.actor.substep == 0) {
                        moveId = this.actor.moveTable[32];
                        this.startAction();
                        this.actor.flags |= 1;
                        this.actor.substep++;
                    }

                    if (this.actor.model == -1) {
                        this.actor.nextAction = 0;
                    }
                    return;
                case 10:
                    // Types 10 and 11 choose between moves 159/166 and 162/165 by flags 0x10.
                    // Within the current move's duration they switch at same or mirrored progress
                    // from the listed moves; otherwise they start the chosen move.
                    moveId = 159;
                    if ((this.actor.flags & 0x10) == 0) {
                        // With initFlags 0x4000 the state sets flags 0x4000. It leaves the running
                        // move alone while that move chains (nextMove) or is still within its
                        // duration.
                        if ((this.actor.initFlags & 0x4000) != 0) {
                            this.actor.flags |= 0x4000;
                            if (this.actor.nextMove != 0) {
                                return;
                            }

                            if (this.actor.duration >= this.actor.frameTimer) {
                                break;
                            }
                        } else if (this.actor.duration >= this.actor.frameTimer
                                && (this.actor.curMove == this.actor.moveTable[26] || this.actor.curMove == this.actor.moveTable[85]
                                || this.actor.curMove == this.actor.moveTable[86])) {
                            moveId = 166;
                            this.switchMoveAtSameProgress();
                            break;
                        }
                    } else {
                        moveId = 166;
                        if (this.actor.duration >= this.actor.frameTimer && (this.actor.curMove == 165
                                || this.actor.curMove == this.actor.moveTable[3] || this.actor.curMove == this.actor.moveTable[77]
                                || this.actor.curMove == this.actor.moveTable[82])) {
                            this.switchMoveAtMirroredProgress();
                            break;
                        }
                    }

                    this.startAction();
                    return;
                case 11:
                    moveId = 162;
                    if ((this.actor.flags & 0x10) != 0) {
                        if ((this.actor.initFlags & 0x4000) != 0) {
                            this.actor.flags |= 0x4000;
                            if (this.actor.nextMove != 0) {
                                return;
                            }

                            if (this.actor.duration >= this.actor.frameTimer) {
                                break;
                            }
                        } else if (this.actor.duration >= this.actor.frameTimer
                                && (this.actor.curMove == this.actor.moveTable[3] || this.actor.curMove == this.actor.moveTable[82])) {
                            moveId = 165;
                            this.switchMoveAtSameProgress();
                            break;
                        }
                    } else {
                        moveId = 165;
                        if (this.actor.duration >= this.actor.frameTimer && ((scratchH = this.actor.curMove) == 166
                                || scratchH == this.actor.moveTable[26] || scratchH == this.actor.moveTable[85]
                                || scratchH == this.actor.moveTable[86])) {
                            this.switchMoveAtMirroredProgress();
                            break;
                        }
                    }

                    this.startAction();
                    return;
                case 12:
                    // Type 12: accum grows every tick and raises the friction applied in stepSide.
                    // On entry prepareMove turns the actor toward heading and loads the move, and
                    // the hit velocities are scaled by the Config push and slide factors.
                    this.actor.accum += Config.hitAccum;
                    if (this.actor.substep == 0) {
                        this.actor.stateFlags |= 0x800000;
                        this.prepareMove();
                        this.actor.stateFlags |= 0x10000000;
                        this.actor.stateTimer = 4;
                        this.actor.velX = fixedMul(this.actor.hitVelX, Config.hitPushScale);
                        this.actor.velZ = fixedMul(this.actor.hitVelZ, Config.hitPushScale);
                        this.actor.accelX = fixedMul(this.actor.hitVelX, Config.hitSlideScale);
                        this.actor.accelZ = fixedMul(this.actor.hitVelZ, Config.hitSlideScale);
                        // timer loses the frames between phaseMid and phaseEnd and is floored at
                        // zero, since x ^= x is zero. Example: timer 12, phaseMid 4 and phaseEnd
                        // 10 give 6.
                        if ((scratchH = this.actor.timer - this.actor.phaseEnd + this.actor.phaseMid) < 0) {
                            scratchH ^= scratchH;
                        }

                        this.actor.timer = scratchH;
                        this.actor.substep++;
                    }

                    if (this.actor.substep == 1) {
                        // Waits for frame phaseMid - 1, where the move is then held.
                        if (this.actor.frameTimer < this.actor.phaseMid - 1) {
                            return;
                        }

                        this.actor.substep++;
                    }

                    if (this.actor.substep == 2) {
                        // Pinning frameTimer each tick cancels advance's increment. That freezes
                        // the move while health is not positive, or while timer counts down.
                        if (this.actor.health <= 0) {
                            this.actor.frameTimer = this.actor.phaseMid - 1;
                            break;
                        }

                        if (this.actor.timer > 0) {
                            this.actor.timer--;
                            this.actor.frameTimer = this.actor.phaseMid - 1;
                            break;
                        }

                        // Release: the hold bits are cleared (0xefffffff clears 0x10000000) and
                        // the move plays on to phaseEnd - 1.
                        this.actor.flags &= ~0x400000;
                        this.actor.stateFlags &= ~0x800000;
                        this.actor.stateFlags &= 0xefffffff;
                        this.actor.substep++;
                    }

                    if (this.actor.substep == 3 && this.actor.frameTimer >= this.actor.phaseEnd - 1) {
                        this.actor.nextAction = 0;
                    }
                    return;
                case 13:
                    // Type 13 entry. An endTime of 1 skips the airborne part. A top byte of 1 in
                    // nextAction waits on the ground until endTime (substep 3). Otherwise the
                    // state waits for warmup and launches (substep 1).
                    if (this.actor.substep == 0) {
                        this.actor.stateFlags |= 0x10000000;
                        this.actor.stateTimer = 4;
                        this.prepareMove();
                        if (this.actor.endTime == 1) {
                            this.actor.flags &= ~8;
                            this.actor.stateFlags &= ~0x800000;
                            // flags 0x10000 ends the state at once instead of going to the final
                            // hold.
                            if ((this.actor.flags & 0x10000) != 0) {
                                this.actor.stateFlags &= 0xefffffff;
                                this.actor.nextAction = 0;
                                break;
                            }

                            this.actor.substep = 4;
                        } else if ((this.actor.nextAction & ~0xffffff) == 16777216) {
                            this.actor.substep = 3;
                        } else {
                            this.actor.stateFlags |= 0x800000;
                            this.actor.substep = 1;
                        }
                    }

                    if (this.actor.substep == 1) {
                        if (this.actor.frameTimer < this.actor.warmup) {
                            return;
                        }

                        // Launches with the stored hit velocity; becomeAirborne copies the root
                        // into the world position once.
                        this.actor.velX = this.actor.hitVelX;
                        this.actor.velY = this.actor.hitVelY;
                        this.actor.velZ = this.actor.hitVelZ;
                        this.becomeAirborne();
                        this.actor.stateFlags |= 0x400000;
                        this.actor.substep = 2;
                    }

                    if (this.actor.substep == 2) {
                        // Waits while airborne. After landing, frameTimer jumps forward to endTime
                        // if it is behind.
                        if ((this.actor.stateFlags & 0x20000000) != 0) {
                            return;
                        }

                        if (this.actor.frameTimer <= this.actor.endTime) {
                            this.actor.frameTimer = this.actor.endTime;
                        }
                    }

                    // Substep 3 waits for endTime. Substeps 2 and 3 then clear the airborne hold
                    // bits and go to substep 4. Past duration, substep 4 pins the frame and queues
                    // type 24 (1572864 >> 16).
                    if (this.actor.substep != 3 || this.actor.frameTimer >= this.actor.endTime) {
                        if (this.actor.substep == 2 || this.actor.substep == 3) {
                            this.actor.flags &= ~8;
                            this.actor.stateFlags &= ~0x800000;
                            if ((this.actor.flags & 0x10000) != 0) {
                                this.actor.stateFlags &= 0xefffffff;
                                this.actor.nextAction = 0;
                                break;
                            }

                            this.actor.substep = 4;
                        }

                        if (this.actor.substep == 4 && this.actor.frameTimer > this.actor.duration) {
                            this.actor.frameTimer = this.actor.duration;
                            this.actor.pendingAction = 1572864;
                        }
                    }
                    return;
                case 14:
                    // Type 14 works like type 12 with the block factors; the move is restarted
                    // only when the latched moveId is nonzero.
                    this.actor.accum += Config.blockAccum;
                    if (this.actor.substep == 0) {
                        this.actor.stateFlags |= 0x10000000;
                        this.actor.velX = fixedMul(this.actor.hitVelX, Config.blockPushScale);
                        this.actor.velZ = fixedMul(this.actor.hitVelZ, Config.blockPushScale);
                        this.actor.accelX = fixedMul(this.actor.hitVelX, Config.blockSlideScale);
                        this.actor.accelZ = fixedMul(this.actor.hitVelZ, Config.blockSlideScale);
                        if (moveId != 0) {
                            this.startAction();
                        }

                        this.actor.substep++;
                    }

                    // timer counts down every tick and ends the state when it reaches zero.
                    this.actor.timer--;
                    if (this.actor.timer <= 0) {
                        this.actor.stateFlags &= 0xefffffff;
                        this.actor.nextAction = 0;
                        break;
                    }

                    // Holds at phaseMid - 1 while timer - phaseEnd + phaseMid - 1 is positive, so
                    // the rest of the move plays in the last ticks. Example: with phaseMid 4 and
                    // phaseEnd 10, timer 8 gives 1 and holds at frame 3; timer 7 gives 0 and the
                    // move runs on.
                    scratchH = this.actor.phaseMid - 1;
                    if ((scratchG = this.actor.timer - this.actor.phaseEnd + scratchH) > 0) {
                        this.actor.frameTimer = scratchH;
                    }
                    return;
                case 15:
                    // scratchH keeps the substep read on entry, so each substep branch runs on a
                    // later tick than the one that set it.
                    if ((scratchH = this.actor.substep) == 0) {
                        this.startAction();
                        this.actor.velX = 0;
                        this.actor.velY = 0;
                        this.actor.velZ = 0;
                        this.actor.substep++;
                        break;
                    }

                    if (scratchH == 1) {
                        // loadMove sets flags 2 for moves with a phase section, and stepSide
                        // clears it at phaseStart. Until then the actor closes half the remaining
                        // gap to the opponent each tick; 32768 is 0.5.
                        if ((this.actor.flags & 2) != 0) {
                            this.actor.worldX += fixedMul(32768, this.opponent.worldX - this.actor.worldX);
                            this.actor.worldZ += fixedMul(32768, this.opponent.worldZ - this.actor.worldZ);
                            break;
                        }

                        // Once flags 2 clears, the actor takes the opponent's position and angle.
                        this.actor.worldX = this.opponent.worldX;
                        this.actor.worldY = this.opponent.worldY;
                        this.actor.worldZ = this.opponent.worldZ;
                        this.actor.angle = this.opponent.angle;
                        scratchG = Config.gameFlags;
                        this.actor.substep++;
                    }

                    // Past duration, without flags 0x8000 the pending turnRate is applied and the
                    // actor returns to moveTable[1]. With 0x8000 the last frame is held and type
                    // 24 is queued with timer 2.
                    if (scratchH == 2 && this.actor.frameTimer > this.actor.duration) {
                        if ((this.actor.flags & 0x8000) == 0) {
                            this.actor.angle = this.actor.angle + this.actor.turnRate & 0xffff;
                            this.actor.flags &= ~0x40;
                            moveId = this.actor.moveTable[1];
                            this.startAction();
                        } else {
                            this.actor.frameTimer = this.actor.duration;
                            this.actor.timer = 2;
                            this.actor.pendingAction = 1572864;
                        }

                        this.actor.nextAction = 0;
                    }
                    return;
                case 16:
                    // Type 16 ends at once, queueing type 1 (65536), when the opponent has flags
                    // 0x800000.
                    if ((this.opponent.flags & 0x800000) != 0) {
                        this.actor.stateFlags &= 0xefffffff;
                        this.actor.pendingAction = 65536;
                        break;
                    }

                    if (this.actor.substep == 0) {
                        this.actor.flags &= ~0x100;
                        this.actor.stateFlags &= ~0x200000;
                        // stateFlags 0x200000 is set when the opponent's flags bit 0x100, shifted
                        // left 13 into 0x200000, differs from its stateFlags 0x200000.
                        if (((this.opponent.flags << 13 ^ this.opponent.stateFlags) & 0x200000) != 0) {
                            this.actor.stateFlags |= 0x200000;
                        }

                        this.prepareMove();
                        this.actor.stateFlags |= 0x10000000;
                        this.actor.velX = 0;
                        this.actor.velY = 0;
                        this.actor.velZ = 0;
                        this.actor.substep++;
                    }

                    if (this.actor.substep == 1) {
                        this.actor.substep++;
                    }

                    if (this.actor.substep == 2) {
                        // Waits for endTime, then drops stateFlags 0x400000.
                        scratchH = this.actor.endTime;
                        if (this.actor.frameTimer < scratchH) {
                            return;
                        }

                        this.actor.stateFlags &= ~0x400000;
                        this.actor.substep++;
                    }

                    if (this.actor.substep == 3) {
                        // While still airborne, the frame is held at endTime.
                        if ((this.actor.stateFlags & 0x20000000) != 0) {
                            this.actor.frameTimer = this.actor.endTime;
                            break;
                        }

                        this.actor.stateFlags &= ~0x800000;
                        this.actor.flags &= ~8;
                        // Damage applies only while Config.roundTimer is positive and neither side
                        // has stateFlags 0x8000000, which is set here once health reaches zero.
                        if (Config.roundTimer > 0 && (this.actor.stateFlags & 0x8000000) == 0 && (this.opponent.stateFlags & 0x8000000) == 0) {
                            Effects.play(this.actor.side);
                            scratchH = this.actor.damage;
                            this.actor.health -= scratchH;
                            if (this.actor.health <= 0) {
                                this.actor.stateFlags |= 0x8000000;
                            }
                        }

                        // timer takes the damage when it was applied; otherwise scratchH still
                        // holds endTime from the wait above.
                        this.actor.timer = scratchH;
                        // Without flags 0x8000, health of zero or more ends the state. Negative
                        // health queues type 23 for slot 1 (1507329 is 0x170001) when that slot
                        // holds a move, or else moveTable[54] as type 13 (851968).
                        if ((this.actor.flags & 0x8000) == 0) {
                            if (this.actor.health >= 0) {
                                this.actor.stateFlags &= 0xefffffff;
                                this.actor.nextAction = 0;
                                break;
                            }

                            scratchH = this.actor.partValue[1];
                            if (this.actor.partValue[1] != 0) {
                                this.actor.pendingAction = 1507329;
                            } else {
                                this.actor.pendingAction = this.actor.moveTable[54] + 851968;
                            }
                        }

                        this.actor.substep++;
                    }

                    // Substep 4 holds the last frame and queues type 24.
                    if (this.actor.substep == 4 && this.actor.frameTimer >= this.actor.duration) {
                        this.actor.frameTimer = this.actor.duration;
                        this.actor.pendingAction = 1572864;
                    }
                    return;
                case 17:
                    // Type 17 runs handleApproach with moveTable[77] as the move to keep or start
                    // and moveTable[2] as the fallback.
                    scratchL = this.actor.moveTable[2];
                    moveId = this.actor.moveTable[77];
                    this.handleApproach();
                    return;
                case 18:
                    this.stepJump();
                    return;
                case 19:
                    this.stepJump();
                    return;
                case 20:
                    if (this.actor.substep == 0) {
                        // Type 20 starts move 55 at a frame derived from the opponent's progress:
                        // 6 - opponent.phaseStart + opponent.frameTimer, capped at 5 and used only
                        // when above 1. Example: phaseStart 10 at frame 7 gives 3.
                        moveId = 55;
                        this.startAction();
                        if ((scratchG = 6 - this.opponent.phaseStart + this.opponent.frameTimer) > 5) {
                            this.actor.frameTimer = 5;
                        } else if (scratchG > 1) {
                            this.actor.frameTimer = scratchG;
                        }

                        this.actor.substep++;
                    }

                    if (this.actor.substep == 1) {
                        // Plays to frame 5, then stays held there while the opponent has flags
                        // 0x2000.
                        if (this.actor.frameTimer < 5) {
                            return;
                        }

                        this.actor.substep++;
                    }

                    if (this.actor.substep > 1 && (this.opponent.flags & 0x2000) != 0) {
                        this.actor.frameTimer = 5;
                    }
                    return;
                case 21:
                    if (this.actor.substep == 0) {
                        // Type 21 plays moveTable[79] until the move chain ends.
                        moveId = this.actor.moveTable[79];
                        this.startAction();
                        this.actor.substep++;
                    }

                    if (this.actor.model == -1) {
                        this.actor.nextAction = 0;
                    }
                    return;
                case 22:
                    // Types 22 and 23 do all their work when the action is latched.
                    return;
                case 23:
                    return;
                case 24:
                    if (this.actor.substep == 0) {
                        // Type 24 entry clears counter, which type 22 and repeated type 24 actions
                        // add to.
                        this.actor.counter = 0;
                        this.actor.flags |= 0x4000000;
                        this.actor.substep++;
                    }

                    if (this.actor.substep == 1) {
                        // After the move's duration, with flags 0x400 clear and health left, it
                        // starts moveTable[134] when timer exceeds 3, or moveTable[133] otherwise.
                        // Otherwise it goes to substep 5, which holds the last frame.
                        if (this.actor.frameTimer < this.actor.duration) {
                            return;
                        }

                        if ((this.actor.flags & 0x400) == 0 && this.actor.health > 0) {
                            if (this.actor.timer > 3) {
                                moveId = this.actor.moveTable[134];
                            } else {
                                moveId = this.actor.moveTable[133];
                            }

                            this.startAction();
                            this.actor.substep++;
                        } else {
                            this.actor.substep = 5;
                        }
                    }

                    if (this.actor.substep == 2) {
                        // Counts timer down until it is at most counter * 3, so added counter
                        // shortens the wait. Example: timer 30 with counter 4 stops at 12. Zero or
                        // negative health goes to substep 5.
                        if (this.actor.timer > 0) {
                            if (this.actor.health > 0) {
                                if (this.actor.timer > this.actor.counter * 3) {
                                    this.actor.timer--;
                                    break;
                                }
                            } else {
                                this.actor.substep = 5;
                            }
                        }

                        if (this.actor.substep == 2) {
                            // Clears timer and the hold bit, and restarts ageTicks for the 20-tick
                            // wait below.
                            this.actor.timer = 0;
                            this.actor.stateFlags &= 0xefffffff;
                            this.actor.ageTicks = 0;
                            this.actor.substep++;
                        }
                    }

                    if (this.actor.substep == 3) {
                        // The wait ends after 20 ticks, or as soon as nextAction's top byte is
                        // nonzero. Because of short-circuiting, scratchH then holds that top byte,
                        // or ageTicks when age ended the wait, and the switch on it picks the exit
                        // move.
                        if ((scratchH = this.actor.ageTicks) < 20 && (scratchH = this.actor.nextAction & ~0xffffff) == 0) {
                            return;
                        }

                        this.actor.substep++;
                        this.actor.stateFlags &= ~0x200000;
                        switch (scratchH) {
                            case 50331648:
                                // Top byte 3 (50331648) picks moveTable[64] when conditionFlags
                                // 0x40000000 is set, or moveTable[63] otherwise. stepSide sets
                                // that bit when the bearing to the opponent is more than a quarter
                                // turn from headingOut.
                                if ((this.actor.conditionFlags & 0x40000000) != 0) {
                                    moveId = this.actor.moveTable[64];
                                } else {
                                    moveId = this.actor.moveTable[63];
                                }

                                this.startAction();
                                break;
                            case 67108864: {
                                // Top byte 4 tests a step by (cos, sin) of the actor's angle, then
                                // the opposite step. A step is open when bones 1 and 12, moved by
                                // it, stay within 7.0 (458752) of the centre on both axes after a
                                // 0.2 (13107) margin. An open step's score is the moved root's
                                // distance from the centre; a blocked one keeps 655360000.
                                int sin = Trig.sin(this.actor.angle);
                                this.tempX = Trig.cos(this.actor.angle);
                                this.tempY = sin;
                                scratchI = 655360000;
                                scratchG = this.actor.boneX[1] + this.tempX;
                                scratchH = this.actor.boneZ[1] + this.tempY;
                                // Each extent test feeds the next: once one coordinate exceeds
                                // 458752, extent stays above it and every later test in the chain
                                // is skipped.
                                int extent;
                                if ((extent = scratchG) < 0) {
                                    extent = -extent;
                                }

                                extent += 13107;
                                if (extent <= 458752) {
                                    if ((extent = scratchH) < 0) {
                                        extent = -extent;
                                    }

                                    extent += 13107;
                                }

                                if (extent <= 458752) {
                                    scratchG = this.actor.boneX[12] + this.tempX;
                                    scratchH = this.actor.boneZ[12] + this.tempY;
                                    if ((extent = scratchG) < 0) {
                                        extent = -extent;
                                    }

                                    extent += 13107;
                                    if (extent <= 458752) {
                                        if ((extent = scratchH) < 0) {
                                            extent = -extent;
                                        }

                                        extent += 13107;
                                    }

                                    if (extent <= 458752) {
                                        scratchG = this.actor.boneX[0] + this.tempX;
                                        scratchH = this.actor.boneZ[0] + this.tempY;
                                        scratchI = Trig.sqrt(fixedMul(scratchG, scratchG) + fixedMul(scratchH, scratchH));
                                    }
                                }

                                this.tempX = -this.tempX;
                                this.tempY = -this.tempY;
                                scratchJ = 655360000;
                                scratchG = this.actor.boneX[1] + this.tempX;
                                scratchH = this.actor.boneZ[1] + this.tempY;
                                if ((extent = scratchG) < 0) {
                                    extent = -extent;
                                }

                                extent += 13107;
                                if (extent <= 458752) {
                                    if ((extent = scratchH) < 0) {
                                        extent = -extent;
                                    }

                                    extent += 13107;
                                }

                                if (extent <= 458752) {
                                    scratchG = this.actor.boneX[12] + this.tempX;
                                    scratchH = this.actor.boneZ[12] + this.tempY;
                                    if ((extent = scratchG) < 0) {
                                        extent = -extent;
                                    }

                                    extent += 13107;
                                    if (extent <= 458752) {
                                        if ((extent = scratchH) < 0) {
                                            extent = -extent;
                                        }

                                        extent += 13107;
                                    }

                                    if (extent <= 458752) {
                                        scratchG = this.actor.boneX[0] + this.tempX;
                                        scratchH = this.actor.boneZ[0] + this.tempY;
                                        scratchJ = Trig.sqrt(fixedMul(scratchG, scratchG) + fixedMul(scratchH, scratchH));
                                    }
                                }

                                // The lower score wins, with the first step taking ties. The first
                                // step gives moveTable[59] or [60], the opposite step [57] or
                                // [58], and both blocked gives [55] or [56]. In each pair,
                                // conditionFlags 0x40000000 picks the higher index.
                                if (scratchJ >= scratchI) {
                                    if (scratchI >= 655360000) {
                                        if ((this.actor.conditionFlags & 0x40000000) != 0) {
                                            moveId = this.actor.moveTable[56];
                                        } else {
                                            moveId = this.actor.moveTable[55];
                                        }
                                    } else if ((this.actor.conditionFlags & 0x40000000) == 0) {
                                        moveId = this.actor.moveTable[59];
                                    } else {
                                        moveId = this.actor.moveTable[60];
                                    }
                                } else if (scratchJ >= 655360000) {
                                    if ((this.actor.conditionFlags & 0x40000000) != 0) {
                                        moveId = this.actor.moveTable[56];
                                    } else {
                                        moveId = this.actor.moveTable[55];
                                    }
                                } else if ((this.actor.conditionFlags & 0x40000000) == 0) {
                                    moveId = this.actor.moveTable[57];
                                } else {
                                    moveId = this.actor.moveTable[58];
                                }

                                this.startAction();
                                break;
                            }
                            // Top bytes 5 and 6 pick from moveTable[69]-[72] and [65]-[68]. Bit
                            // 0x40000000 selects the higher pair, and a distance within 98304
                            // (1.5) selects the higher entry of that pair.
                            case 83886080:
                                if ((this.actor.conditionFlags & 0x40000000) != 0) {
                                    if (this.actor.distance <= 98304) {
                                        moveId = this.actor.moveTable[72];
                                    } else {
                                        moveId = this.actor.moveTable[71];
                                    }
                                } else if (this.actor.distance <= 98304) {
                                    moveId = this.actor.moveTable[70];
                                } else {
                                    moveId = this.actor.moveTable[69];
                                }

                                this.startAction();
                                break;
                            case 100663296:
                                if ((this.actor.conditionFlags & 0x40000000) != 0) {
                                    if (this.actor.distance <= 98304) {
                                        moveId = this.actor.moveTable[68];
                                    } else {
                                        moveId = this.actor.moveTable[67];
                                    }
                                } else if (this.actor.distance <= 98304) {
                                    moveId = this.actor.moveTable[66];
                                } else {
                                    moveId = this.actor.moveTable[65];
                                }

                                this.startAction();
                                break;
                            // Top byte 7 uses moveTable[62] when the bit is clear and backSpace is
                            // at least 104858 (1.6). Top byte 8 uses moveTable[61] when the bit is
                            // set and frontSpace is at least 170394 (2.6). Otherwise these and the
                            // default fall back to [55], or to [56] with the bit set.
                            case 117440512:
                                if ((this.actor.conditionFlags & 0x40000000) == 0 && this.actor.backSpace >= 104858) {
                                    moveId = this.actor.moveTable[62];
                                } else if ((this.actor.conditionFlags & 0x40000000) != 0) {
                                    moveId = this.actor.moveTable[56];
                                } else {
                                    moveId = this.actor.moveTable[55];
                                }

                                this.startAction();
                                break;
                            case 134217728:
                                if ((this.actor.conditionFlags & 0x40000000) != 0 && this.actor.frontSpace >= 170394) {
                                    moveId = this.actor.moveTable[61];
                                } else if ((this.actor.conditionFlags & 0x40000000) != 0) {
                                    moveId = this.actor.moveTable[56];
                                } else {
                                    moveId = this.actor.moveTable[55];
                                }

                                this.startAction();
                                break;
                            default:
                                if ((this.actor.conditionFlags & 0x40000000) != 0) {
                                    moveId = this.actor.moveTable[56];
                                } else {
                                    moveId = this.actor.moveTable[55];
                                }

                                this.startAction();
                                break;
                        }
                    }

                    // The exit move ends the state once stepSide sets flags 4 at its phaseMid.
                    if (this.actor.substep == 4 && (this.actor.flags & 4) != 0) {
                        this.actor.nextAction = 0;
                    }

                    if (this.actor.substep == 5) {
                        this.actor.frameTimer = this.actor.duration;
                    }
                    return;
                case 25:
                    // Types 25 and 26 end when flags & 0x1230 equals 0x1230, or when flags &
                    // 0x1430 equals 0x1430; until then handleApproach runs with the listed pair.
                    scratchL = this.actor.moveTable[80];
                    moveId = this.actor.moveTable[77];
                    if ((this.actor.flags & 0x1230) == 4656) {
                        this.actor.nextAction = 0;
                        break;
                    }

                    this.handleApproach();
                    return;
                case 26:
                    scratchL = this.actor.moveTable[81];
                    moveId = this.actor.moveTable[82];
                    if ((this.actor.flags & 0x1430) == 5168) {
                        this.actor.nextAction = 0;
                        break;
                    }

                    this.handleApproach();
                    return;
                case 27:
                    scratchL = this.actor.moveTable[2];
                    moveId = this.actor.moveTable[82];
                    this.handleApproach();
                    return;
                case 28:
                    // Types 28, 31 and 32 play moveTable[112], [113] and [114]. stepSide reports
                    // these, and moveTable[79], through actionKind during their first five frames.
                    if (this.actor.substep == 0) {
                        moveId = this.actor.moveTable[112];
                        this.startAction();
                        this.actor.substep++;
                    }

                    if (this.actor.model == -1) {
                        this.actor.nextAction = 0;
                    }
                    return;
                case 29:
                    // Types 29 and 30 call blendToMove with moveTable[85] or [86] as the target
                    // and moveTable[1] as the fallback.
                    scratchL = this.actor.moveTable[1];
                    moveId = this.actor.moveTable[85];
                    this.blendToMove();
                    return;
                case 30:
                    scratchL = this.actor.moveTable[1];
                    moveId = this.actor.moveTable[86];
                    this.blendToMove();
                    return;
                case 31:
                    if (this.actor.substep == 0) {
                        moveId = this.actor.moveTable[113];
                        this.startAction();
                        this.actor.substep++;
                    }

                    if (this.actor.model == -1) {
                        this.actor.nextAction = 0;
                    }
                    return;
                case 32:
                    if (this.actor.substep == 0) {
                        moveId = this.actor.moveTable[114];
                        this.startAction();
                        this.actor.substep++;
                    }

                    if (this.actor.model == -1) {
                        this.actor.nextAction = 0;
                    }
                    return;
                case 33:
                    if (this.actor.substep == 0) {
                        // Type 33: when the new move's flags carry 0x10000000, it continues at the
                        // frame the old move had reached.
                        scratchL = this.actor.frameTimer;
                        this.startAction();
                        if ((this.actor.flags & 0x10000000) != 0) {
                            this.actor.frameTimer = scratchL;
                        }

                        this.actor.substep++;
                    }

                    if (this.actor.model == -1) {
                        this.actor.nextAction = 0;
                    }
                    return;
                case 34:
                    if (this.actor.substep == 0) {
                        // Type 34 records the opponent's root as the landing target, then launches
                        // toward it at warmup.
                        this.startAction();
                        this.actor.targetX = this.opponent.boneX[0];
                        this.actor.targetZ = this.opponent.boneZ[0];
                        this.actor.substep++;
                    }

                    if (this.actor.substep == 1) {
                        if (this.actor.frameTimer < this.actor.warmup) {
                            return;
                        }

                        // The target is pulled back by the move's lunge offset rotated by the
                        // actor's angle (x' = cos·x - sin·z, z' = sin·x + cos·z), so the root aims
                        // short of the target by that offset.
                        this.lastDx = this.actor.lungeX;
                        this.lastDy = this.actor.lungeZ;
                        this.outX = this.actor.angle;
                        int sin = Trig.sin(this.outX);
                        int cos = Trig.cos(this.outX);
                        this.actor.targetX -= fixedMul(cos, this.lastDx) - fixedMul(sin, this.lastDy);
                        this.actor.targetZ -= fixedMul(sin, this.lastDx) + fixedMul(cos, this.lastDy);
                        // lean becomes -|jumpGravity·gravity|, and stepSide adds it to velY every
                        // tick alongside gravity.
                        scratchJ = (scratchH = this.actor.jumpFrames) << 16;
                        if ((scratchO = fixedMul(this.actor.jumpGravity, Config.gravity)) < 0) {
                            scratchO = -scratchO;
                        }

                        this.actor.lean = -scratchO;
                        // velY = (targetHeight - root height)/T + (gravity -
                        // |jumpGravity·gravity|)·(1 + T)/2, the same form stepJump uses. The
                        // horizontal velocities cover the gap to the target in T ticks.
                        scratchO = fixedMul(Config.gravity - scratchO, 65536 + scratchJ);
                        scratchO = fixedMul(32768, scratchO);
                        scratchG = fixedDiv(this.actor.targetHeight - this.actor.boneY[0], scratchJ);
                        scratchH = scratchG + scratchO;
                        this.actor.velY = scratchH;
                        scratchG = this.actor.boneX[0];
                        scratchH = this.actor.targetX;
                        scratchO = this.actor.targetX - scratchG;
                        scratchG = this.actor.boneZ[0];
                        scratchH = this.actor.targetZ;
                        scratchP = this.actor.targetZ - scratchG;
                        scratchH = fixedDiv(scratchO, scratchJ);
                        this.actor.velX = scratchH;
                        scratchH = fixedDiv(scratchP, scratchJ);
                        this.actor.velZ = scratchH;
                        this.becomeAirborne();
                        this.actor.stateFlags |= 0x400000;
                        this.actor.flags |= 8;
                        this.actor.ageTicks = 0;
                        this.actor.substep++;
                    }

                    if (this.actor.substep == 2) {
                        // While airborne, velY also loses gravity·jumpGravity each tick. On
                        // landing all velocity is cleared and the state ends.
                        if ((this.actor.stateFlags & 0x20000000) != 0) {
                            this.actor.velY -= fixedMul(Config.gravity, this.actor.jumpGravity);
                            break;
                        }

                        this.actor.flags &= ~8;
                        this.actor.velX = 0;
                        this.actor.velY = 0;
                        this.actor.velZ = 0;
                        this.actor.nextAction = 0;
                    }
                    return;
                case 35:
                    // Type 35 runs the animation backward: minus 2 here against advance's plus 1,
                    // when that applies, moves one frame back per tick. At or below releaseFrame
                    // flags bit 1 clears, and at frame 0 move 0 is loaded and the state ends.
                    this.actor.frameTimer -= 2;
                    if (this.actor.frameTimer > 0) {
                        if (this.actor.frameTimer <= this.actor.releaseFrame) {
                            this.actor.flags &= ~1;
                        }

                        break;
                    }

                    moveId = 0;
                    this.startAction();
                    this.actor.nextAction = 0;
                    return;
                case 36:
                    if (this.actor.substep == 0) {
                        // Type 36 records the opponent's root. At launchFrame it turns that into a
                        // per-tick step, which is then held in targetX/targetZ.
                        this.startAction();
                        this.actor.targetX = this.opponent.boneX[0];
                        this.actor.targetZ = this.opponent.boneZ[0];
                        this.actor.substep++;
                        break;
                    }

                    if (this.actor.substep == 1) {
                        if (this.actor.frameTimer < this.actor.launchFrame) {
                            return;
                        }

                        // A bearing of 0 becomes 1, because stepSide treats faceOverride 0 as no
                        // override.
                        if ((scratchI = this.actor.opponentBearing) == 0) {
                            scratchI++;
                        }

                        scratchG = this.actor.targetX - this.actor.boneX[0];
                        scratchH = this.actor.targetZ - this.actor.boneZ[0];
                        // When the offset is longer than reach, it is scaled down to reach length
                        // using the factor reach/length in 16.16.
                        this.tempX = Trig.sqrt(fixedMul(scratchG, scratchG) + fixedMul(scratchH, scratchH));
                        if (this.tempX > this.actor.reach) {
                            scratchG = fixedMul(scratchJ = fixedDiv(this.actor.reach, this.tempX), scratchG);
                            scratchH = fixedMul(scratchJ, scratchH);
                        }

                        int sin = Trig.sin(scratchI);
                        int cos = Trig.cos(scratchI);
                        scratchG -= fixedMul(cos, this.actor.lungeX) - fixedMul(sin, this.actor.lungeZ);
                        scratchH -= fixedMul(sin, this.actor.lungeX) + fixedMul(cos, this.actor.lungeZ);
                        // The lunge-adjusted offset is spread over the frames left until
                        // phaseStart. Example: phaseStart 12 at frame 8 gives 5 frames.
                        scratchO = (this.actor.phaseStart - this.actor.frameTimer + 1) << 16;
                        this.actor.targetX = fixedDiv(scratchG, scratchO);
                        this.actor.targetZ = fixedDiv(scratchH, scratchO);
                        this.actor.faceOverride = scratchI;
                        this.actor.substep++;
                    }

                    if (this.actor.substep == 2) {
                        if (this.actor.frameTimer > this.actor.phaseStart) {
                            this.actor.nextAction = 0;
                            break;
                        }

                        // The step is applied each tick until frameTimer passes phaseStart.
                        this.actor.worldX += this.actor.targetX;
                        this.actor.worldZ += this.actor.targetZ;
                    }
                    return;
                case 37:
                    // Type 37 ends as soon as the root is 589824 (9.0) or more from the centre on
                    // either axis. scratchP becomes 1 when the opponent lacks flags 0x8000 and has
                    // conditionFlags 0x20000000, or when the distance is at least 196608 (3.0).
                    scratchP = 0;
                    if ((scratchO = this.actor.boneX[0]) < 0) {
                        scratchO = -scratchO;
                    }

                    if (scratchO >= 589824) {
                        this.actor.nextAction = 0;
                        break;
                    }

                    if ((scratchO = this.actor.boneZ[0]) < 0) {
                        scratchO = -scratchO;
                    }

                    if (scratchO >= 589824) {
                        this.actor.nextAction = 0;
                        break;
                    }

                    if ((this.opponent.flags & 0x8000) == 0) {
                        scratchH = this.actor.conditionFlags | this.opponent.conditionFlags;
                        if ((this.opponent.conditionFlags & 0x20000000) != 0) {
                            scratchP++;
                        }
                    }

                    if (this.actor.distance >= 196608 && scratchP == 0) {
                        scratchP++;
                    }

                    // Starts moveTable[79] unless it is already running.
                    if (this.actor.substep == 0) {
                        moveId = this.actor.moveTable[79];
                        if (this.actor.curMove != moveId) {
                            this.startAction();
                        }

                        this.actor.substep++;
                    }

                    if (this.actor.substep == 1) {
                        // After frame 5, with scratchP at 0 the state goes straight to the end
                        // wait; otherwise it starts moveTable[152] at frame 6.
                        if (this.actor.frameTimer <= 5) {
                            return;
                        }

                        if (scratchP == 0) {
                            this.actor.substep = 3;
                        } else {
                            moveId = this.actor.moveTable[152];
                            this.startAction();
                            this.actor.frameTimer = 6;
                            this.actor.substep++;
                        }
                    }

                    if (this.actor.substep == 2) {
                        if (this.actor.frameTimer <= this.actor.duration) {
                            return;
                        }

                        // After that move's duration it starts moveTable[155], or with scratchP
                        // set moveTable[153] or [154], chosen by whether flags 0x100 and
                        // stateFlags 0x200000 differ. Bit 0x4000 in the id makes loadMove clear
                        // flags 0x80 and, if the data's word 2 has bit 0x80, skip its root reset.
                        if (scratchP == 0) {
                            moveId = this.actor.moveTable[155];
                        } else {
                            if (((scratchH = this.actor.flags << 13 ^ this.actor.stateFlags) & 0x200000) == 0) {
                                moveId = this.actor.moveTable[154];
                            } else {
                                moveId = this.actor.moveTable[153];
                            }

                            moveId |= 0x4000;
                        }

                        this.startAction();
                    }

                    // Substep 3 ends the state after frame 10.
                    if (this.actor.substep == 3 && this.actor.frameTimer > 10) {
                        this.actor.nextAction = 0;
                    }
                    return;
                case 38:
                    // Type 38 waits with stateFlags 0x10000000 set. It ends if the opponent has no
                    // move, or if distance exceeds reach at the opponent's phaseStart (frameTimer
                    // plus opponent.side).
                    this.actor.stateFlags |= 0x10000000;
                    if (this.opponent.curMove == 0) {
                        this.actor.flags &= ~1;
                        this.actor.nextAction = 0;
                        break;
                    }

                    if (this.opponent.frameTimer + this.opponent.side >= this.opponent.phaseStart) {
                        this.actor.stateFlags &= 0xefffffff;
                        if (this.actor.distance > this.actor.reach) {
                            this.actor.flags &= ~1;
                            this.actor.nextAction = 0;
                            break;
                        }

                        // Otherwise it becomes type 15 (983040) with the same move id and substep
                        // 1, so next tick's type-15 branch skips its start and begins closing in.
                        this.actor.nextAction = moveId + 983040;
                        this.actor.flags &= ~0x100;
                        this.actor.stateFlags &= ~0x200000;
                        if (((scratchG = this.opponent.flags ^ this.opponent.stateFlags) & 0x200000) != 0) {
                            this.actor.stateFlags |= 0x200000;
                        }

                        this.startAction();
                        this.actor.velX = 0;
                        this.actor.velY = 0;
                        this.actor.velZ = 0;
                        this.actor.substep++;
                    }
                    return;
                case 39:
                    // Type 39 clears flags 0x2000. At its own phaseStart it either ends when out
                    // of reach or becomes type 16 (1048576) at substep 2.
                    scratchH = this.actor.flags &= ~0x2000;
                    scratchG = this.opponent.frameTimer + this.opponent.side - this.opponent.phaseStart;
                    if (this.actor.frameTimer >= this.actor.phaseStart) {
                        if (this.actor.distance > this.actor.reach) {
                            this.actor.nextAction = 0;
                            return;
                        }

                        this.actor.nextAction = moveId + 1048576;
                        this.startAction();
                        this.actor.stateFlags |= 0x10000000;
                        this.actor.velX = 0;
                        this.actor.velY = 0;
                        this.actor.velZ = 0;
                        this.actor.substep++;
                        this.actor.substep++;
                        // startAction left frameTimer at 1, so this inline copy of type 16's
                        // substeps 2 to 4 runs now only when the new move's endTime is at most 1.
                        scratchH = this.actor.endTime;
                        if (this.actor.frameTimer >= scratchH) {
                            this.actor.stateFlags &= ~0x400000;
                            this.actor.substep++;
                            if ((this.actor.stateFlags & 0x20000000) != 0) {
                                this.actor.frameTimer = this.actor.endTime;
                                return;
                            }

                            this.actor.stateFlags &= ~0x800000;
                            this.actor.flags &= ~8;
                            if (Config.roundTimer > 0 && (this.actor.stateFlags & 0x8000000) == 0 && (this.opponent.stateFlags & 0x8000000) == 0) {
                                Effects.play(this.actor.side);
                                scratchH = this.actor.damage;
                                this.actor.health -= scratchH;
                                if (this.actor.health <= 0) {
                                    this.actor.stateFlags |= 0x8000000;
                                }
                            }

                            this.actor.timer = scratchH;
                            if ((this.actor.flags & 0x8000) == 0) {
                                if (this.actor.health >= 0) {
                                    this.actor.stateFlags &= 0xefffffff;
                                    this.actor.nextAction = 0;
                                    return;
                                }

                                if (this.actor.partValue[1] != 0) {
                                    this.actor.pendingAction = 1507329;
                                } else {
                                    this.actor.pendingAction = this.actor.moveTable[54] + 851968;
                                }
                            }

                            this.actor.substep++;
                            if (this.actor.frameTimer >= this.actor.duration) {
                                this.actor.frameTimer = this.actor.duration;
                                this.actor.pendingAction = 1572864;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Queues a move during a jump, once; flags bit 1 marks it as queued. With moveFlags 0x1000000
     * the move waits: holdTimer is read from its data block, and stepJump starts it once holdStep
     * (frames to land) falls to holdTimer. Otherwise it starts now if the jump is past takeoff
     * (substep above 1). moveFlags 0x4000000 aims the jump at the opponent's root.
     */
    private final void queueAirMove() {
        if (checkKey9 != ResourceLoaderCanvas.codes[9]) return;

        if ((this.actor.flags & 1) != 0) {
            return;
        }

        this.actor.holdTimer = 0;
        this.actor.flags |= 1;
        if ((moveFlags & 0x4000000) != 0) {
            this.actor.targetX = this.opponent.boneX[0];
            this.actor.targetZ = this.opponent.boneZ[0];
        }

        if ((moveFlags & 0x1000000) != 0) {
            this.tempY = MathUtil.lookup(moveId);
            this.actor.holdTimer = MathUtil.readWord(this.tempY, MathUtil.lookupAt(this.tempY, 2) + 2);
        } else if (this.actor.substep > 1) {
            this.startAction();
        }

        // nextAction takes the action, so the jump state keeps dispatching with this move id.
        this.actor.nextAction = this.actor.action;
    }

    /**
     * Starts moveId at the same fraction of its duration that the old move had reached. Example:
     * frame 10 of 20, into a 30-frame move, gives frame 15. Flags 0x20 is set before startAction
     * snapshots flags, so loadMove moves the world origin to the root.
     */
    private final void switchMoveAtSameProgress() {
        if (checkKey13 != ResourceLoaderCanvas.codes[13]) return;

        int oldDuration = this.actor.duration;
        int oldFrame = this.actor.frameTimer;
        this.actor.flags |= 0x20;
        this.startAction();
        this.actor.frameTimer = oldFrame * this.actor.duration / oldDuration;
    }

    /**
     * Starts moveId at the mirrored fraction: the old move's remaining frames plus 2, scaled from
     * the old duration to the new. Example: frame 15 of 20 gives 7, which in a 30-frame move is
     * frame 10, so a late point of the old move maps to an early point of the new one.
     */
    private final void switchMoveAtMirroredProgress() {
        if (checkKey13 != ResourceLoaderCanvas.codes[13]) return;

        int oldDuration;
        int remaining = (oldDuration = this.actor.duration) - this.actor.frameTimer + 2;
        this.actor.flags |= 0x20;
        this.startAction();
        this.actor.frameTimer = remaining * this.actor.duration / oldDuration;
    }

    /**
     * Starts moveId animation on the actor. Falls back to the default
     * move if the id is invalid.
     */
    private final void startAction() {
        if (checkKey10 != ResourceLoaderCanvas.codes[10]) return;

        // Ids with low 14 bits above 874, or nonzero ids that MathUtil.isValid rejects, are
        // replaced by moveTable[1], with flags forced to 2048 and Config.lockIndex reset.
        if ((0x3fff & moveId) > 874 || moveId != 0 && !MathUtil.isValid(moveId)) {
            moveId = this.actor.moveTable[1];
            this.actor.flags = 2048;
            Config.lockIndex = -1;
        }

        // flags is snapshotted before loadMove overwrites it; loadMove tests bits 0x20 and 0x100
        // of the old flags through scratchI.
        scratchI = this.actor.flags;
        // Moves with flags 0x40 carry a half turn in turnRate (loadMove sets 32768). It is
        // committed to angle before the next move loads, unless that move is 0.
        if (moveId != 0 && (this.actor.flags & 0x40) != 0) {
            this.actor.angle = this.actor.angle + this.actor.turnRate & 0xffff;
        }

        this.loadMove();
    }

    /**
     * Validates moveId, turns the actor toward its heading as the move data
     * allows, then starts the move.
     */
    private final void prepareMove() {
        if (checkKey12 != ResourceLoaderCanvas.codes[12]) {
            return;
        }

        // The same id validation and fallback as startAction.
        if ((0x3fff & moveId) > 874 || moveId != 0 && !MathUtil.isValid(moveId)) {
            moveId = this.actor.moveTable[1];
            this.actor.flags = 2048;
            Config.lockIndex = -1;
        }

        scratchI = this.actor.flags;
        if (moveId != 0) {
            // Look up the move data block
            this.tempX = MathUtil.lookup(moveId & 0x3fff);

            // With flags 0x4000000 the actor snaps to heading. Otherwise any pending turnRate
            // (flags 0x40) is applied first; then, unless data word 2 has bit 0x800000, only a
            // heading more than a quarter turn away is approached.
            if ((scratchI & 0x4000000) == 0) {
                if ((scratchI & 0x40) != 0) {
                    scratchH = this.actor.turnRate;
                    scratchO = this.actor.angle + scratchH;
                    this.actor.angle = scratchO & 0xffff;
                }

                if ((MathUtil.readWord(this.tempX, 2) & 0x800000) == 0) {
                    scratchG = this.actor.angle;
                    if (((scratchH = this.actor.heading) - scratchG + 16384 & 0x8000) != 0) {
                        // Step half-way toward the heading, at most 7280 units per call
                        scratchG = this.actor.heading;
                        scratchH = this.actor.angle;
                        // Example: heading 40000 and angle 0 give half the difference as 20000,
                        // which is clamped to 7280.
                        scratchG = (scratchG - scratchH) >> 1;
                        scratchF = -7280;
                        scratchH = 7280;
                        if (scratchG >= scratchF) {
                            if (scratchG > scratchH) {
                                scratchG = scratchH;
                            }
                        } else {
                            scratchG = scratchF;
                        }

                        this.actor.angle = this.actor.angle + scratchG & 0xffff;
                    }
                } else if (this.actor.heading - this.actor.angle + 16384 < 0) {
                    this.actor.angle = this.actor.heading;
                }
            } else {
                this.actor.angle = this.actor.heading;
            }
        }

        this.loadMove();
    }

    /**
     * Returns lastMoveId, or 0 when checkKey8 differs; it is -1 until the side-0 actor has loaded
     * a move.
     */
    public final int getLastMoveId() {
        if (checkKey8 != ResourceLoaderCanvas.codes[8]) {
            return 0;
        }

        return this.lastMoveId;
    }

    /**
     * Switches the actor to moveId and reads the move's data block into the
     * actor: timings, flags, hit values and follow-up slots.
     */
    private final void loadMove() {
        if (checkKey8 != ResourceLoaderCanvas.codes[8]) {
            return;
        }

        // Only side 0's loads are recorded for getLastMoveId.
        if (this.actor.side == 0) {
            this.lastMoveId = moveId & 0x3fff;
        }

        if (moveId != 0) {
            scratchJ = moveId;
            // Move-id bit 0x8000 toggles stateFlags 0x200000 here and flags 0x100 after the data
            // is read.
            if ((moveId & 0x8000) != 0) {
                this.actor.stateFlags ^= 0x200000;
            }

            // This block is skipped only when the id has bit 0x4000 and the data's word 2 has bit
            // 0x80. Inside it, a previous flags 0x20 moves the world origin to the root and clears
            // the offsets. Flags 0x800000 lowers worldY to -32768 (-0.5), and a previous flags
            // 0x100 toggles stateFlags 0x200000.
            if ((scratchJ & 0x4000) == 0 || (MathUtil.readWord(MathUtil.lookup(moveId & 0x3fff), 2) & 0x80) == 0) {
                if ((scratchI & 0x20) != 0) {
                    this.actor.worldX = this.actor.boneX[0];
                    this.actor.worldZ = this.actor.boneZ[0];
                    this.actor.offX = 0;
                    this.actor.offZ = 0;
                }

                if ((this.actor.flags & 0x800000) != 0) {
                    this.actor.worldY = -32768;
                }

                if ((scratchI & 0x100) != 0) {
                    if ((this.actor.stateFlags & 0x200000) != 0) {
                        this.actor.stateFlags &= ~0x200000;
                    } else {
                        this.actor.stateFlags |= 0x200000;
                    }
                }
            }

            this.defender = this.actor;
            int data = MathUtil.lookup(moveId & 0x3fff);
            // model is the move's data handle; -1 stands for no move.
            this.actor.model = data;
            // Resets the fields that sections may set, so values from the previous move do not
            // survive. partValue is zeroed, so only slots present in this block can fire.
            scratchO = 0;
            scratchP = ~scratchO;
            this.actor.turnRate = scratchO;
            this.actor.nextMove = scratchO;
            for (int i = 0; i < this.actor.partValue.length; i++) {
                this.actor.partValue[i] = scratchO;
            }

            this.actor.phase = scratchO;
            this.actor.lungeX = scratchO;
            this.actor.lungeZ = scratchO;
            this.actor.phaseStart = scratchO;
            this.actor.jumpGravity = 0;
            this.actor.releaseParam = 0;
            this.actor.trailParam = 0;
            this.actor.scaleDamageNear = 0;
            this.actor.stateFlags &= ~0x8000;
            // scratchK walks the block one word at a time: word 0 is the section mask and word 1
            // the duration. phaseMid and phaseEnd default to duration + 1, past the last frame, so
            // a move without a phase section never reaches them.
            scratchK = 0;
            scratchQ = MathUtil.readWord(data, scratchK);
            scratchK++;
            this.actor.sectionMask = scratchQ;
            scratchO = MathUtil.readWord(data, scratchK);
            scratchK++;
            this.actor.duration = scratchO;
            scratchO++;
            this.actor.phaseMid = scratchO;
            this.actor.phaseEnd = scratchO;
            scratchH = MathUtil.readWord(data, scratchK);
            scratchK++;
            // Word 2 sets both flags and initFlags; flags 0x40 gives a half-turn turnRate.
            this.actor.flags = this.actor.initFlags = scratchH;
            if ((this.actor.flags & 0x40) != 0) {
                this.actor.turnRate = 32768;
            }

            // Word 3 packs curveSetBack in bits 0-2, curveSetForward in bits 3-5 and faceC in the
            // bits above.
            this.tempX = MathUtil.readWord(data, scratchK);
            scratchK++;
            this.actor.curveSetBack = (byte) (this.tempX & 7);
            this.tempX >>= 3;
            this.actor.curveSetForward = (byte) (this.tempX & 7);
            this.tempX >>= 3;
            this.actor.faceC = (byte) this.tempX;
            // Optional sections follow in mask-bit order, each reading its words in sequence, so
            // the order here must match the data layout. Bit 1 holds the phase windows and also
            // sets phase 1 and flags 2.
            if ((scratchQ & 1) != 0) {
                this.actor.phaseStart = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.phaseMid = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.phaseEnd = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.phase = 1;
                this.actor.flags |= 2;
            }

            // Bit 2 holds the strike data; scratchK += 3 skips two words before knockback.
            if ((scratchQ & 2) != 0) {
                this.actor.strikeMask = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.holdB = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.damage = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.reach = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.hitStun = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.hitLevel = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.blockStun = MathUtil.readWord(data, scratchK);
                scratchK += 3;
                this.actor.knockback = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            // Bit 4 holds the jump and launch timings; one word after endTime is skipped.
            if ((scratchQ & 4) != 0) {
                this.actor.warmup = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.holdFrame = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.endTime = MathUtil.readWord(data, scratchK);
                scratchK += 2;
                this.actor.targetHeight = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.anchorMode = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            // Bit 8: the first word is skipped and the second is jumpGravity.
            if ((scratchQ & 8) != 0) {
                scratchK++;
                this.actor.jumpGravity = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            // Bit 0x10 overrides the strike values read under bit 2 and sets turnRate; one
            // trailing word is skipped.
            if ((scratchQ & 0x10) != 0) {
                this.actor.blockStun = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.damage = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.reach = MathUtil.readWord(data, scratchK);
                scratchK++;
                scratchH = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.turnRate = scratchH;
                this.actor.hitLevel = MathUtil.readWord(data, scratchK);
                scratchK += 2;
            }

            // Bit 0x20: holdFrame and endTime share one word, followed by turnRate.
            if ((scratchQ & 0x20) != 0) {
                this.actor.holdFrame = this.actor.endTime = MathUtil.readWord(data, scratchK);
                scratchK++;
                scratchH = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.turnRate = scratchH;
            }

            // Bit 0x40 holds the lunge offset and jump timing. Moves 461 and 265 quarter lungeX
            // with an arithmetic shift, and 461 also negates lungeZ.
            if ((scratchQ & 0x40) != 0) {
                this.actor.lungeX = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.lungeZ = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.jumpFrames = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.jumpGravity = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.launchFrame = MathUtil.readWord(data, scratchK);
                scratchK++;
                if ((moveId & 0x3fff) == 461) {
                    this.actor.lungeX = this.actor.lungeX >> 2;
                    this.actor.lungeZ = -this.actor.lungeZ;
                }

                if ((moveId & 0x3fff) == 265) {
                    this.actor.lungeX >>= 2;
                }
            }

            // Bits 0x80 and 0x200 hold the release and trail parameters, each with its frame.
            if ((scratchQ & 0x80) != 0) {
                this.actor.releaseParam = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.releaseFrame = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            if ((scratchQ & 0x200) != 0) {
                this.actor.trailParam = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.trailFrame = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            // Bit 0x400 holds the move that stepSide chains into after the last frame.
            if ((scratchQ & 0x400) != 0) {
                this.actor.nextMove = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            // Bits 0x800 to 0x20000000 hold follow-up slots 0 to 18, three words each: trigger
            // frame (partX), move (partValue) and near-range alternative (partMode). Slots 2 and
            // up also set stateFlags 0x8000.
            if ((scratchQ & 0x800) != 0) {
                this.actor.partX[0] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partValue[0] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partMode[0] = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            if ((scratchQ & 0x1000) != 0) {
                this.actor.partX[1] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partValue[1] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partMode[1] = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            if ((scratchQ & 0x2000) != 0) {
                this.actor.stateFlags |= 0x8000;
                this.actor.partX[2] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partValue[2] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partMode[2] = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            if ((scratchQ & 0x4000) != 0) {
                this.actor.stateFlags |= 0x8000;
                this.actor.partX[3] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partValue[3] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partMode[3] = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            if ((scratchQ & 0x8000) != 0) {
                this.actor.stateFlags |= 0x8000;
                this.actor.partX[4] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partValue[4] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partMode[4] = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            if ((scratchQ & 0x10000) != 0) {
                this.actor.stateFlags |= 0x8000;
                this.actor.partX[5] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partValue[5] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partMode[5] = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            if ((scratchQ & 0x20000) != 0) {
                this.actor.stateFlags |= 0x8000;
                this.actor.partX[6] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partValue[6] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partMode[6] = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            if ((scratchQ & 0x40000) != 0) {
                this.actor.stateFlags |= 0x8000;
                this.actor.partX[7] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partValue[7] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partMode[7] = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            if ((scratchQ & 0x80000) != 0) {
                this.actor.stateFlags |= 0x8000;
                this.actor.partX[8] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partValue[8] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partMode[8] = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            if ((scratchQ & 0x100000) != 0) {
                this.actor.stateFlags |= 0x8000;
                this.actor.partX[9] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partValue[9] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partMode[9] = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            if ((scratchQ & 0x200000) != 0) {
                this.actor.stateFlags |= 0x8000;
                this.actor.partX[10] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partValue[10] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partMode[10] = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            if ((scratchQ & 0x400000) != 0) {
                this.actor.stateFlags |= 0x8000;
                this.actor.partX[11] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partValue[11] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partMode[11] = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            if ((scratchQ & 0x800000) != 0) {
                this.actor.stateFlags |= 0x8000;
                this.actor.partX[12] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partValue[12] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partMode[12] = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            if ((scratchQ & 0x1000000) != 0) {
                this.actor.stateFlags |= 0x8000;
                this.actor.partX[13] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partValue[13] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partMode[13] = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            if ((scratchQ & 0x2000000) != 0) {
                this.actor.stateFlags |= 0x8000;
                this.actor.partX[14] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partValue[14] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partMode[14] = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            if ((scratchQ & 0x4000000) != 0) {
                this.actor.stateFlags |= 0x8000;
                this.actor.partX[15] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partValue[15] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partMode[15] = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            if ((scratchQ & 0x8000000) != 0) {
                this.actor.stateFlags |= 0x8000;
                this.actor.partX[16] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partValue[16] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partMode[16] = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            if ((scratchQ & 0x10000000) != 0) {
                this.actor.stateFlags |= 0x8000;
                this.actor.partX[17] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partValue[17] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partMode[17] = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            if ((scratchQ & 0x20000000) != 0) {
                this.actor.stateFlags |= 0x8000;
                this.actor.partX[18] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partValue[18] = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.partMode[18] = MathUtil.readWord(data, scratchK);
                scratchK++;
            }

            // Bit 0x40000000 holds a final turnRate.
            if ((scratchQ & 0x40000000) != 0) {
                scratchH = MathUtil.readWord(data, scratchK);
                scratchK++;
                this.actor.turnRate = scratchH;
            }

            // Bit 0x80000000 brings a second mask word. Its bits 0-11 add slots 19 to 30, where
            // slots 21 and up set stateFlags 0x8000, and its bit 0x10000 adds the distance-scaled
            // damage.
            if ((scratchQ & 0x80000000) != 0) {
                scratchL = MathUtil.readWord(data, scratchK);
                scratchK++;
                if ((scratchL & 1) != 0) {
                    this.actor.partX[19] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partValue[19] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partMode[19] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                }

                if ((scratchL & 2) != 0) {
                    this.actor.partX[20] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partValue[20] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partMode[20] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                }

                if ((scratchL & 4) != 0) {
                    this.actor.stateFlags |= 0x8000;
                    this.actor.partX[21] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partValue[21] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partMode[21] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                }

                if ((scratchL & 8) != 0) {
                    this.actor.stateFlags |= 0x8000;
                    this.actor.partX[22] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partValue[22] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partMode[22] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                }

                if ((scratchL & 0x10) != 0) {
                    this.actor.stateFlags |= 0x8000;
                    this.actor.partX[23] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partValue[23] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partMode[23] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                }

                if ((scratchL & 0x20) != 0) {
                    this.actor.stateFlags |= 0x8000;
                    this.actor.partX[24] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partValue[24] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partMode[24] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                }

                if ((scratchL & 0x40) != 0) {
                    this.actor.stateFlags |= 0x8000;
                    this.actor.partX[25] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partValue[25] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partMode[25] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                }

                if ((scratchL & 0x80) != 0) {
                    this.actor.stateFlags |= 0x8000;
                    this.actor.partX[26] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partValue[26] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partMode[26] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                }

                if ((scratchL & 0x100) != 0) {
                    this.actor.stateFlags |= 0x8000;
                    this.actor.partX[27] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partValue[27] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partMode[27] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                }

                if ((scratchL & 0x200) != 0) {
                    this.actor.stateFlags |= 0x8000;
                    this.actor.partX[28] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partValue[28] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partMode[28] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                }

                if ((scratchL & 0x400) != 0) {
                    this.actor.stateFlags |= 0x8000;
                    this.actor.partX[29] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partValue[29] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partMode[29] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                }

                if ((scratchL & 0x800) != 0) {
                    this.actor.stateFlags |= 0x8000;
                    this.actor.partX[30] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partValue[30] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.partMode[30] = MathUtil.readWord(data, scratchK);
                    scratchK++;
                }

                if ((scratchL & 0x10000) != 0) {
                    // Damage scaled by the distance to the opponent
                    this.actor.scaleDamageNear = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.scaleRangeEnd = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.scaleRangeStart = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.scaleRangeMid = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    this.actor.scaleDamageFar = MathUtil.readWord(data, scratchK);
                    scratchK++;
                    // Damage becomes linear in distance, reaching damage's low byte at the band's
                    // end. It starts from the near byte over scaleRangeStart..scaleRangeEnd. With
                    // a nonzero far byte, nearer distances use start..mid from the near byte, and
                    // distances past mid use mid..end from the far byte. actor.distance comes from
                    // the last stepSide.
                    scratchH = this.actor.scaleDamageNear;
                    this.outX = 0xff & scratchH;
                    scratchG = this.actor.scaleRangeStart;
                    this.outY = this.actor.scaleRangeEnd - scratchG;
                    this.angleDelta = this.actor.distance - scratchG;
                    scratchH = this.actor.damage;
                    this.damageSpan = 0xff & scratchH;
                    if ((scratchH = this.actor.scaleDamageFar) != 0) {
                        this.nearRangeLength = this.actor.scaleRangeMid - this.actor.scaleRangeStart;
                        if (this.angleDelta >= this.nearRangeLength) {
                            scratchH = this.actor.scaleDamageFar;
                            this.outX = 0xff & scratchH;
                            scratchG = this.actor.scaleRangeMid;
                            this.outY = this.actor.scaleRangeEnd - scratchG;
                            this.angleDelta = this.actor.distance - scratchG;
                        } else {
                            this.outY = this.nearRangeLength;
                        }
                    }

                    // The offset is clamped into [0, outY], or into [outY, 0] when the span runs
                    // backward.
                    if (this.outY < 0) {
                        if (this.angleDelta < this.outY) {
                            this.angleDelta = this.outY;
                        } else if (this.angleDelta > 0) {
                            this.angleDelta = 0;
                        }
                    } else if (this.angleDelta >= 0) {
                        if (this.angleDelta > this.outY) {
                            this.angleDelta = this.outY;
                        }
                    } else {
                        this.angleDelta = 0;
                    }

                    // damage = outX + (offset/outY)·(damage byte - outX), rounded half up by the
                    // 0x8000 test. Example: near 10, damage 30, start 65536, end 196608 and
                    // distance 131072 give a fraction of 0.5 over a span of 20, so damage 20.
                    this.damageSpan -= this.outX;
                    this.damageSpan <<= 16;
                    this.angleDelta = fixedDiv(this.angleDelta, this.outY);
                    this.angleDelta = fixedMul(this.angleDelta, this.damageSpan);
                    if ((scratchF = 0x8000 & this.angleDelta) != 0) {
                        this.angleDelta += 65536;
                    }

                    this.angleDelta >>= 16;
                    this.outX += this.angleDelta;
                    this.actor.damage = this.outX;
                }
            }

            // dataOffset marks where the timed command list starts; stepSide moves it forward as
            // commands run.
            this.actor.dataOffset = scratchK;
            // flags 0x1000000 is copied into stateFlags 0x100.
            if ((this.actor.flags & 0x1000000) != 0) {
                this.actor.stateFlags |= 0x100;
            } else {
                this.actor.stateFlags &= ~0x100;
            }

            if ((scratchJ & 0x8000) != 0) {
                this.actor.flags ^= 0x100;
            }

            // Move-id bit 0x4000 clears flags 0x80. Otherwise a previous flags 0x20 sets it, and
            // stepSide then pulls the world position back by the rotated offset once.
            if ((scratchJ & 0x4000) != 0) {
                this.actor.flags &= ~0x80;
            } else if ((scratchI & 0x20) != 0) {
                this.actor.flags |= 0x80;
            }

            // Every nonzero load starts at frame 1.
            this.actor.frameTimer = 1;
        } else {
            // Move 0 clears velocities and cooldownB, marks model -1 and keeps only flags bits
            // 0x800000, 0x4000, 0x100, 0x40, 0x20 and 0x10.
            for (int i = 0; i < 43; i++) {
                this.actor.velocities[i] = 0;
            }

            for (int i = 0; i < 89; i++) {
                this.actor.cooldownB[i] = 0;
            }

            this.actor.model = -1;
            this.actor.flags &= 0x804170;
            this.actor.frameTimer = 0;
        }

        // Shifts the move history. curMove is the value every state compares against.
        this.actor.prevMove2 = this.actor.prevMove;
        this.actor.prevMove = this.actor.curMove;
        this.actor.curMove = moveId;
        // flags 0x2000 clears stateFlags 0x2000000.
        if ((this.actor.flags & 0x2000) != 0) {
            this.actor.stateFlags &= 0xfdffffff;
        }

        // trigger, faceOverride and lean belong to one move. Each load disarms pending follow-ups
        // and drops the previous move's facing override and lean.
        this.actor.trigger = 0;
        this.actor.faceOverride = 0;
        this.actor.lean = 0;
    }

    /**
     * Starts a jump state. angleBase becomes +65536 for the moveFlags top bit, -65536 for
     * 0x40000000, or 0 otherwise, and stepJump scales the travel direction by it. A zero id, or a
     * move whose word found through lookupAt(..., 2) is zero, is replaced by moveTable[33].
     */
    private final void startJump() {
        if (checkKey10 != ResourceLoaderCanvas.codes[10]) return;

        this.actor.substep = 0;
        this.actor.holdTimer = 0;
        scratchI = 0;
        if ((moveFlags & 0x80000000) == 0) {
            if ((moveFlags & 0x40000000) != 0) {
                scratchI = -65536;
            }
        } else {
            scratchI = 65536;
        }

        this.actor.angleBase = scratchI;
        if (moveId != 0) {
            this.tempY = MathUtil.lookup(moveId);
            if (MathUtil.readWord(this.tempY, MathUtil.lookupAt(this.tempY, 2)) == 0) {
                moveId = scratchJ = this.actor.moveTable[33];
            }
        } else {
            moveId = scratchJ = this.actor.moveTable[33];
        }

        this.startAction();
        this.actor.nextAction = this.actor.action;
    }

    /**
     * Continues toward moveId or falls back to scratchL. With flags 0x10 it starts moveId,
     * switching mirrored from moveTable[3], [77] or [82]. Without it, while the current move is
     * within its duration, an already-running moveId is kept and moveTable[26], [85] or [86]
     * switch at the same progress. Anything else starts scratchL.
     */
    private final void blendToMove() {
        if (checkKey8 != ResourceLoaderCanvas.codes[8]) return;

        if ((this.actor.flags & 0x10) != 0) {
            if (this.actor.curMove != this.actor.moveTable[3] && this.actor.curMove != this.actor.moveTable[77]
                    && this.actor.curMove != this.actor.moveTable[82]) {
                this.startAction();
                return;
            }

            this.switchMoveAtMirroredProgress();
            return;
        }

        if (this.actor.curMove != 0 && this.actor.duration >= this.actor.frameTimer) {
            if (this.actor.curMove == moveId) {
                return;
            }

            if (this.actor.curMove == this.actor.moveTable[26] || this.actor.curMove == this.actor.moveTable[85]
                    || this.actor.curMove == this.actor.moveTable[86]) {
                this.switchMoveAtSameProgress();
                return;
            }
        }

        moveId = scratchL;
        this.startAction();
    }

    /**
     * The jump machine shared by types 4-6, 18 and 19. Substep 0 prepares, substep 1 waits for
     * warmup and launches, substep 2 waits for landing, and substep 3 waits for the move chain to
     * end.
     */
    private final void stepJump() {
        if (checkKey8 != ResourceLoaderCanvas.codes[8]) {
            return;
        }

        // A deferred move (holdTimer from queueAirMove) starts once the frames left to land
        // (holdStep) fall to holdTimer. Example: with holdTimer 4 it waits at holdStep 6 and
        // starts at holdStep 4.
        if ((scratchH = this.actor.holdTimer) != 0 && this.actor.holdStep != 0 && this.actor.holdStep <= scratchH) {
            this.startAction();
            this.actor.holdTimer = 0;
        }

        if (this.actor.substep == 0) {
            this.actor.flags &= ~8;
            this.actor.flags |= 2;
            this.actor.substep++;
        }

        if (this.actor.substep == 1) {
            // Launch happens at warmup, and the flags 2 set in substep 0 is cleared.
            if (this.actor.frameTimer < this.actor.warmup) {
                return;
            }

            this.actor.flags &= ~2;
            // Starts the jump's own move now, unless it is already current or moveFlags 0x1000000
            // defers it.
            if (moveId != 0 && this.actor.curMove != moveId && (moveFlags & 0x1000000) == 0) {
                this.startAction();
            }

            // An aimed jump (moveFlags 0x4000000) takes lean = -|jumpGravity·gravity| and
            // jumpFrames + 2 air frames. moveFlags 0x2000000 instead sets air frames so the jump
            // lasts until endTime.
            if ((moveFlags & 0x4000000) != 0) {
                if ((scratchH = fixedMul(this.actor.jumpGravity, Config.gravity)) >= 0) {
                    scratchH = -scratchH;
                }

                this.actor.lean = scratchH;
                this.actor.airFrames = this.actor.jumpFrames + 2;
            }

            if ((moveFlags & 0x2000000) != 0) {
                this.actor.airFrames = this.actor.endTime - this.actor.frameTimer + 1;
            }

            // With T = airFrames in 16.16, velY = (targetHeight - root height)/T + (gravity -
            // lean)·(T + 1)/2. stepSide adds lean - gravity to velY before moving, so T ticks
            // raise the root by T·velY - (gravity - lean)·T(T + 1)/2, which equals the climb up to
            // fixed-point rounding. With gravity 8192, lean 0, 36 frames and no climb, velY is
            // 151552.
            scratchJ = this.actor.airFrames << 16;
            int rise = fixedMul(Config.gravity - this.actor.lean, scratchJ + 65536) >> 1;
            int climb = fixedDiv(scratchG = this.actor.targetHeight - this.actor.boneY[0], scratchJ);
            scratchG = climb;
            scratchH = climb + rise;
            this.actor.velY = scratchH;
            if ((moveFlags & 0x4000000) == 0) {
                // An unaimed jump travels 0.1 (6554) per air frame along a direction signed by
                // angleBase. The distance is capped by the space behind (angleBase below zero) or
                // in front, less 0.6 (39322).
                scratchI = fixedMul(6554, scratchJ);
                if (this.actor.angleBase != 0) {
                    if ((scratchK = this.actor.angleBase) < 0) {
                        scratchQ = this.actor.backSpace;
                        this.outY = this.actor.distance;
                        if ((this.actor.conditionFlags & 0x40000000) == 0 && this.outY >= 0) {
                            this.outY = -this.outY;
                        }
                    } else {
                        scratchQ = this.actor.frontSpace;
                        this.outY = this.actor.distance;
                        if ((this.actor.conditionFlags & 0x40000000) != 0 && this.outY >= 0) {
                            this.outY = -this.outY;
                        }
                    }

                    scratchG = scratchQ - 39322;
                    if (scratchI > scratchG) {
                        scratchI = scratchG;
                    }

                    // When the opponent has flags 0x4000000 and the travel would fall short of
                    // outY + 1.6, it is capped at outY - 0.4. outY is the distance to the
                    // opponent, made negative when conditionFlags 0x40000000 puts the opponent on
                    // the other side.
                    if ((this.opponent.flags & 0x4000000) != 0 && scratchI < this.outY + 65536 + 39322) {
                        scratchG = this.outY - 65536 + 39322;
                        if (scratchI > scratchG) {
                            scratchI = scratchG;
                        }
                    }

                    this.jumpDirection = scratchK;
                    this.outX = this.actor.angle;
                    this.negAngle = -this.outX;
                    // The direction is (sin, cos) of -angle scaled by angleBase (±1.0); the travel
                    // divided by T gives the per-tick speed.
                    scratchG = fixedMul(Trig.sin(this.negAngle), this.jumpDirection);
                    this.negAngle = -this.outX;
                    scratchF = scratchH = fixedMul(Trig.cos(this.negAngle), this.jumpDirection);
                    scratchO = fixedMul(scratchI = fixedDiv(scratchI, scratchJ), scratchG);
                    this.actor.velX = scratchO;
                    scratchO = fixedMul(scratchI, scratchH);
                    this.actor.velZ = scratchO;
                } else {
                    // angleBase is zero on this branch, so velX is set to zero.
                    this.actor.velX = this.actor.angleBase;
                }
            } else {
                // Aimed jump: the offset to the target, less the rotated lunge offset, is capped
                // at speedTable[characterId] minus 0.4 (26214) when longer, then spread over T
                // ticks.
                scratchI = speedTable[this.actor.characterId];
                this.lastDx = this.actor.lungeX;
                this.lastDy = this.actor.lungeZ;
                this.lastAngle = this.actor.angle;
                int sin = Trig.sin(this.lastAngle);
                int cos = Trig.cos(this.lastAngle);
                this.outX = fixedMul(cos, this.lastDx);
                this.outX -= fixedMul(sin, this.lastDy);
                this.outY = fixedMul(sin, this.lastDx);
                this.outY += fixedMul(cos, this.lastDy);
                scratchG = this.actor.targetX - this.outX - this.actor.boneX[0];
                scratchH = this.actor.targetZ - this.outY - this.actor.boneZ[0];
                float dx = scratchG / 65536.0F;
                float dz = scratchH / 65536.0F;
                if ((scratchO = Trig.sqrt((int) ((dx * dx + dz * dz) * 65536.0F))) > scratchI) {
                    scratchG = fixedMul(scratchI = fixedDiv(scratchI -= 26214, scratchO), scratchG);
                    scratchF = scratchH = fixedMul(scratchI, scratchH);
                }

                scratchO = fixedDiv(scratchG, scratchJ);
                this.actor.velX = scratchO;
                scratchO = fixedDiv(scratchH, scratchJ);
                this.actor.velZ = scratchO;
            }

            this.becomeAirborne();
            this.actor.stateFlags |= 0x400000;
            this.actor.flags |= 8;
            this.actor.substep++;
        }

        if (this.actor.substep == 2) {
            if ((this.actor.stateFlags & 0x20000000) != 0) {
                return;
            }

            this.actor.velX = 0;
            this.actor.velY = 0;
            this.actor.velZ = 0;
            this.actor.worldY = 0;
            this.actor.stateFlags &= 0xdfffffff;
            this.actor.flags &= ~8;
            this.actor.substep++;
        }

        if (this.actor.substep == 3) {
            if ((this.actor.flags & 4) != 0) {
                this.actor.flags &= ~0x20000;
            }

            if (this.actor.model == -1) {
                this.actor.nextAction = 0;
            }
        }
    }

    private final void becomeAirborne() {
        if (checkKey8 != ResourceLoaderCanvas.codes[8]) {
            return;
        }

        if ((this.actor.stateFlags & 0x20000000) == 0) {
            this.actor.worldY = this.actor.boneY[0];
            if (this.actor.anchorMode != 1) {
                this.actor.worldX = this.actor.boneX[0];
                this.actor.worldZ = this.actor.boneZ[0];
            }

            this.actor.stateFlags |= 0x20000000;
        }
    }

    private final void handleApproach() {
        if (checkKey12 != ResourceLoaderCanvas.codes[12]) {
            return;
        }

        if ((this.actor.flags & 0x10) == 0) {
            if (this.actor.curMove == this.actor.moveTable[26] || this.actor.curMove == this.actor.moveTable[85]
                    || this.actor.curMove == this.actor.moveTable[86]) {
                this.switchMoveAtMirroredProgress();
                if ((this.actor.flags & 0x2000) != 0) {
                    this.matchOpponentStartup();
                }

                return;
            }
        } else if (this.actor.curMove != 0 && this.actor.duration >= this.actor.frameTimer) {
            if (moveId == this.actor.curMove) {
                if ((this.actor.flags & 0x2000) != 0) {
                    this.matchOpponentStartup();
                }

                return;
            }

            if (this.actor.moveTable[3] == this.actor.curMove || this.actor.moveTable[77] == this.actor.curMove
                    || this.actor.moveTable[82] == this.actor.curMove || this.actor.curMove == 165) {
                this.switchMoveAtSameProgress();
                if ((this.actor.flags & 0x2000) != 0) {
                    this.matchOpponentStartup();
                }

                return;
            }

            moveId = scratchL;
        } else {
            moveId = scratchL;
        }

        this.startAction();
    }

    private final void matchOpponentStartup() {
        if (checkKey13 != ResourceLoaderCanvas.codes[13]) {
            return;
        }

        if ((this.opponent.flags & 0x2000) != 0) {
            this.actor.frameTimer--;
            if ((scratchH = this.actor.duration - this.actor.frameTimer) > 0) {
                scratchP = this.opponent.phaseStart;
                scratchO = this.opponent.frameTimer;
                scratchP -= scratchO;
                scratchO = this.actor.side;
                scratchP += scratchO;
                if (scratchP > 1) {
                    if ((scratchH /= scratchP) == 0) {
                        scratchH++;
                    }

                    this.actor.frameTimer += scratchH;
                    return;
                }
            }

            this.actor.frameTimer = this.actor.duration;
        }
    }

    public static final int fixedMul(int left, int right) {
        if (checkKey9 != ResourceLoaderCanvas.codes[9]) return 0;

        return (int) ((long) left * right >> 16);
    }

    public static final int fixedDiv(int numerator, int denominator) {
        if (checkKey10 != ResourceLoaderCanvas.codes[10]) return 0;

        return (int) (((long) numerator << 16) / denominator);
    }

    /**
     * Steps a side of the match for one tick.
     */
    public final void stepSide(int side) {
        if (checkKey8 != ResourceLoaderCanvas.codes[8]) return;

        Player savedActor = this.actor;
        if (side == 0) {
            this.actor = sideOne;
            this.opponent = sideTwo;
        } else {
            this.actor = sideTwo;
            this.opponent = sideOne;
        }

        if (this.actor.model != -1 && this.actor.frameTimer >= 1) {
            while (true) {
                if (this.actor.frameTimer <= this.actor.duration) {
                    scratchL = this.actor.frameTimer;
                    if ((scratchO = this.actor.phase) != 0) {
                        if (scratchO == 2 && scratchL >= this.actor.phaseMid) {
                            this.actor.flags = this.actor.flags & 0xf9ffdfff | 4;
                            this.actor.phase++;
                            this.actor.stateFlags |= 0x80;
                            if (scratchL >= this.actor.phaseEnd) {
                                this.actor.flags &= ~1;
                                this.actor.flags &= ~0x20000;
                                this.actor.phase = 0;
                                this.actor.stateFlags &= ~0x80;
                            }
                        }

                        if (scratchO == 3 && scratchL >= this.actor.phaseEnd) {
                            this.actor.flags &= ~1;
                            this.actor.flags &= ~0x20000;
                            this.actor.phase = 0;
                            this.actor.stateFlags &= ~0x80;
                        }

                        if (scratchL >= this.actor.phaseStart) {
                            this.actor.flags &= ~2;
                            this.actor.faceOverride = 0;
                            this.actor.phase++;
                            if (scratchL >= this.actor.phaseMid) {
                                this.actor.flags = this.actor.flags & 0xf9ffdfff | 4;
                                this.actor.phase++;
                                this.actor.stateFlags |= 0x80;
                                if (scratchL >= this.actor.phaseEnd) {
                                    this.actor.flags &= ~1;
                                    this.actor.flags &= ~0x20000;
                                    this.actor.phase = 0;
                                    this.actor.stateFlags &= ~0x80;
                                }
                            }
                        }
                    }

                    // Run the move's timed commands up to the current frame
                    scratchR = this.actor.dataOffset;
                    while (MathUtil.readWord(this.actor.model, scratchR) != 0) {
                        scratchQ = MathUtil.readWord(this.actor.model, scratchR);
                        scratchR++;
                        if (this.actor.frameTimer < scratchQ) {
                            break;
                        }

                        scratchK = MathUtil.readWord(this.actor.model, scratchR) & 0xff;
                        scratchR++;
                        switch (scratchK) {
                            case 241:
                                scratchO = MathUtil.readWord(this.actor.model, scratchR);
                                scratchR++;
                                if (scratchO != 0) {
                                    this.actor.flags &= ~8;
                                    break;
                                }

                                this.actor.flags |= 8;
                                break;
                            case 242:
                                if (Config.roundTimer > 0 && (this.actor.stateFlags & 0x8000000) == 0 && (this.opponent.stateFlags & 0x8000000) == 0) {
                                    this.actor.health -= MathUtil.readWord(this.actor.model, scratchR) & 0xff;
                                    if (this.actor.health <= 0) {
                                        this.actor.health = 0;
                                        this.actor.stateFlags |= 0x8000000;
                                    }
                                }

                                scratchR++;
                                this.actor.dataOffset = scratchR;
                                continue;
                            case 243:
                                this.actor.damage += MathUtil.readWord(this.actor.model, scratchR);
                                scratchR++;
                                break;
                            case 244:
                                scratchR++;
                                break;
                            case 245:
                                this.actor.flags &= 0xf7ffffff;
                                this.actor.flags |= 0x200000;
                                break;
                            case 246:
                                this.actor.dataOffset = scratchR;
                                continue;
                            case 247:
                                scratchO = MathUtil.readWord(this.actor.model, scratchR);
                                scratchR++;
                                scratchI = this.actor.characterId;
                                if (scratchO == 3) {
                                    scratchO = 5;
                                    if ((scratchP = Config.roundTimer + 30) <= 540) {
                                        scratchO = 3;
                                        if (scratchP <= 180) {
                                            scratchO = 6;
                                        }
                                    }
                                }

                                this.actor.dataOffset = scratchR;
                                continue;
                            case 248:
                                scratchR++;
                                break;
                            case 249:
                                scratchR += 3;
                                break;
                            case 250:
                                this.lastDx = MathUtil.readWord(this.actor.model, scratchR);
                                scratchR++;
                                if ((this.actor.stateFlags & 0x200000) != 0) {
                                    this.lastDx = -this.lastDx;
                                }

                                this.lastDx += this.actor.angle;
                                this.outX = Trig.sin(-this.lastDx);
                                this.outY = Trig.cos(-this.lastDx);
                                this.lastDx = MathUtil.readWord(this.actor.model, scratchR);
                                scratchR++;
                                this.actor.velX = fixedMul(this.lastDx, this.outX);
                                this.actor.velZ = fixedMul(this.lastDx, this.outY);
                                this.actor.velY = MathUtil.readWord(this.actor.model, scratchR);
                                scratchR++;
                                this.becomeAirborne();
                                this.actor.stateFlags |= 0x400000;
                                break;
                            case 251:
                                this.actor.flags |= 0x8000000;
                                this.actor.flags &= ~0x200000;
                                break;
                            case 252:
                                this.actor.flags |= 0x8000;
                                this.actor.timer = MathUtil.readWord(this.actor.model, scratchR);
                                scratchR++;
                                this.actor.pendingAction = 1572864;
                                break;
                            case 253:
                                this.actor.stateFlags |= 0x8000000;
                                break;
                            case 254:
                                if ((this.actor.flags & 0x100) == 0) {
                                    this.actor.flags |= 0x100;
                                } else {
                                    this.actor.flags &= ~0x100;
                                }

                                this.actor.curveSetForward = 7;
                                break;
                            case 255:
                                scratchR++;
                                break;
                            default:
                                continue;
                        }

                        this.actor.dataOffset = scratchR;
                    }

                    this.syncAnimation();
                    if ((this.actor.flags & 0x1000000) != 0) {
                        this.actor.angle = this.actor.angle - 32768 & 0xffff;
                    }

                    this.actor.flags &= 0xfeffffff;
                    if ((this.actor.flags & 0x80) != 0) {
                        this.actor.flags &= ~0x80;
                        if ((this.actor.stateFlags & 0x20000000) != 0 && this.actor.anchorMode != 1) {
                            break;
                        }

                        int sin = Trig.sin(this.actor.angle);
                        int cos = Trig.cos(this.actor.angle);
                        this.actor.worldX -= fixedMul(cos, this.actor.offX) - fixedMul(sin, this.actor.offZ);
                        this.actor.worldZ -= fixedMul(sin, this.actor.offX) + fixedMul(cos, this.actor.offZ);
                    }
                    break;
                }

                if (this.actor.curMove != this.actor.nextMove) {
                    if (this.actor.nextMove == 0) {
                        this.actor.frameTimer = this.actor.duration;
                        this.syncAnimation();
                        moveId = 0;
                        this.startAction();
                        break;
                    }

                    moveFlags = this.actor.frameTimer - this.actor.duration;
                    moveId = this.actor.nextMove & 0xffff;
                    this.startAction();
                    this.actor.frameTimer = 1;
                } else {
                    moveFlags = this.actor.frameTimer - this.actor.duration;
                    moveId = this.actor.nextMove & 0xffff;
                    this.startAction();
                    this.actor.frameTimer = 1;
                    if (this.actor.curMove == 0) {
                        break;
                    }
                }
            }
        }

        // Turn toward the opponent
        scratchI = this.actor.opponentBearing;
        if ((scratchH = this.actor.faceOverride) != 0) {
            scratchI = scratchH;
        }

        if ((this.actor.flags & 0x200000) == 0 && (this.actor.flags & 0x20008) != 131080) {
            if ((this.actor.stateFlags & 0x800000) != 0 && (this.opponent.flags & 0x8000) == 0) {
                scratchH = 546;
                scratchI -= this.actor.headingOut & 0xffff;
                scratchI &= 0xffff;
                if ((scratchI + 16384 & 0x8000) != 0) {
                    scratchI -= 32768;
                    scratchI &= 0xffff;
                }

                scratchG = -scratchH & 0xffff;
                if ((scratchI & 0x8000) != 0 && scratchI < scratchG) {
                    scratchI = scratchG;
                } else if ((scratchI & 0x8000) == 0 && scratchI > scratchH) {
                    scratchI = scratchH;
                }

                this.applyRotation();
            } else if ((this.actor.flags & 0x8000) == 0 && (this.actor.stateFlags & 0x1000000) != 0 && ((scratchO = this.actor.flags) & 0x800000) == 0
                    && ((scratchO & 0x4000000) == 0 || (scratchO & 0x2000) != 0 || ((scratchP = this.opponent.flags) & 0x2000) == 0 || (scratchP & 8) == 0)) {
                if (((scratchO = this.actor.flags) & 0x4000) == 0) {
                    if ((scratchO & 0x40000) == 0) {
                        if (((scratchO = this.actor.flags) & 4) != 0) {
                            scratchI -= this.actor.headingOut & 0xffff;
                            this.turnLimited();
                        } else if ((scratchO & 0x1000) == 0 && 131074 != (this.actor.flags & 0x22002)) {
                            if ((this.opponent.flags & 0x8008) == 32776) {
                                scratchI -= this.actor.headingOut & 0xffff;
                                this.turnLimited();
                            } else if (((scratchH = this.actor.flags) & 0x8000000) != 0) {
                                scratchI -= this.actor.headingOut & 0xffff;
                                this.turnLimited();
                            } else if ((scratchH & 2) != 0 && (this.opponent.flags & 0x10000) == 0) {
                                scratchH = 364;
                                this.turnClamped();
                            }
                        } else {
                            this.turnToTarget();
                        }
                    } else if ((scratchO & 2) != 0) {
                        scratchI = this.opponent.angle;
                        scratchH = this.actor.angle;
                        scratchI -= scratchH;
                        this.turnLimited();
                    }
                } else {
                    this.turnToTarget();
                }
            }
        }

        // Friction on velocity and slide
        scratchI = fixedMul(Config.frictionScale, Config.gravity);
        scratchI = fixedMul(this.actor.friction, scratchI);
        scratchI = fixedMul(1092, scratchI);
        scratchI = fixedMul(this.actor.accum + 65536, scratchI);
        scratchJ = fixedMul(Config.slideFriction, scratchI);
        scratchK ^= scratchK;
        if ((this.actor.flags & 8) == 0) {
            scratchG = 0;
            scratchH = this.actor.velX;
            scratchO = this.actor.velZ;
            float vx = scratchH / 65536.0F;
            float vz = scratchO / 65536.0F;
            if ((scratchP = Trig.sqrt((int) ((vx * vx + vz * vz) * 65536.0F))) > scratchI) {
                scratchI = fixedDiv(scratchI, scratchP);
                scratchI = 65536 - scratchI;
                this.actor.velX = fixedMul(scratchI, this.actor.velX);
                this.actor.velZ = fixedMul(scratchI, this.actor.velZ);
                scratchK++;
            } else {
                this.actor.velX = 0;
                this.actor.velZ = 0;
            }
        }

        scratchG = 0;
        scratchH = this.actor.accelX;
        scratchO = this.actor.accelZ;
        float ax = scratchH / 65536.0F;
        float az = scratchO / 65536.0F;
        if ((scratchP = Trig.sqrt((int) ((ax * ax + az * az) * 65536.0F))) <= scratchJ) {
            this.actor.accelX = 0;
            this.actor.accelZ = 0;
            if (scratchK == 0) {
                this.actor.accum = 0;
            }
        } else {
            scratchJ = fixedDiv(scratchJ, scratchP);
            scratchJ = 65536 - scratchJ;
            this.actor.accelX = fixedMul(scratchJ, this.actor.accelX);
            this.actor.accelZ = fixedMul(scratchJ, this.actor.accelZ);
        }

        this.actor.velY += this.actor.lean - Config.gravity;
        this.actor.worldX += this.actor.velX + this.actor.accelX;
        this.actor.worldY += this.actor.velY;
        this.actor.worldZ += this.actor.velZ + this.actor.accelZ;
        scratchG = this.actor.offX;
        scratchH = this.actor.offZ;
        int offsetSin = Trig.sin(this.actor.angle);
        int offsetCos;
        scratchP = fixedMul(offsetCos = Trig.cos(this.actor.angle), scratchG) - fixedMul(offsetSin, scratchH);
        scratchI = fixedMul(offsetSin, scratchG) + fixedMul(offsetCos, scratchH);
        groundCheck: {
            if ((this.actor.flags & 0x800000) == 0) {
                if ((this.actor.stateFlags & 0x20000000) != 0) {
                    if ((this.actor.stateFlags & 0x400000) != 0) {
                        this.checkRingOut();
                    } else {
                        scratchG = this.actor.worldX;
                        scratchH = this.actor.worldZ;
                        if (scratchG < 0) {
                            scratchG = -scratchG;
                        }

                        if (scratchG <= 458752) {
                            if ((scratchG = scratchH) < 0) {
                                scratchG = -scratchG;
                            }

                            if (scratchG <= 458752) {
                                scratchP = 0;
                            } else {
                                scratchP = -32768;
                            }
                        } else {
                            scratchP = -32768;
                        }

                        if ((this.actor.flags & 0x8000) != 0 && scratchP == -32768) {
                            if (this.actor.boneY[0] > 19661) {
                                this.checkRingOut();
                                break groundCheck;
                            }

                            if ((this.actor.maskB & 0xfc00) != 0 || (this.actor.maskB & 6) != 0) {
                                if ((this.actor.maskB & 0xfc00) != 0) {
                                    this.actor.pendingAction = 17629259;
                                } else {
                                    this.actor.pendingAction = 17629269;
                                }

                                this.actor.stateFlags |= 0x800;
                                this.actor.timer = 360;
                                this.landFromAir();
                                this.actor.worldY = 0;
                                this.actor.velY = 0;
                                this.checkRingOut();
                                break groundCheck;
                            }
                        }

                        if (this.actor.floorContacts != 0 && this.actor.velY < 0) {
                            scratchG = this.actor.targetHeight + scratchP;
                            if (this.actor.worldY <= scratchG) {
                                this.landFromAir();
                                this.actor.worldY = scratchP;
                                this.actor.groundOffset = this.actor.targetHeight;
                                this.actor.velY = 0;
                            }
                        }

                        this.checkRingOut();
                    }
                } else {
                    if (this.actor.floorContacts != 0) {
                        this.actor.velY = 0;
                        if (this.actor.maskB == 0) {
                            this.actor.worldY = -32768;
                        } else {
                            this.actor.worldY = 0;
                        }
                    } else if (this.actor.maskA == 0) {
                        if ((this.actor.stateFlags & 0x800) != 0) {
                            this.checkRingOutAtEdge();
                            break groundCheck;
                        }

                        scratchG = this.actor.boneX[0];
                        scratchO = this.actor.boneZ[0];
                        if (scratchG < 0) {
                            scratchG = -scratchG;
                        }

                        if (scratchG > 458752) {
                            scratchH = -32768;
                        } else {
                            if ((scratchG = scratchO) < 0) {
                                scratchG = -scratchG;
                            }

                            if (scratchG > 458752) {
                                scratchH = -32768;
                            } else {
                                scratchH = 0;
                            }
                        }

                        if (this.actor.worldY < scratchH) {
                            this.actor.worldY = scratchH;
                        }
                    } else if (this.actor.worldY < -32768) {
                        this.actor.worldY = -32768;
                    }

                    if ((this.actor.stateFlags & 0x200) != 0) {
                        this.checkRingOut();
                    } else if ((this.actor.stateFlags & 0x800) == 0) {
                        if ((this.actor.flags & 0x40048) != 0) {
                            this.checkRingOut();
                        } else if ((this.actor.flags & 0x8000) == 0 && (this.actor.flags & 0x4000000) == 0) {
                            if (this.actor.maskA != 36864) {
                                this.checkRingOut();
                            } else {
                                scratchH = this.actor.maskB;
                                scratchG = 32768;
                                if ((scratchH & scratchG) != 0) {
                                    scratchH = this.actor.maskB;
                                    scratchG = 4096;
                                    if ((scratchH & scratchG) != 0) {
                                        this.checkRingOut();
                                    } else {
                                        scratchO = this.actor.boneX[12];
                                        scratchP = this.actor.boneZ[12];
                                        scratchJ = 1;
                                        this.startTeeter();
                                    }
                                } else {
                                    scratchG = 4096;
                                    if ((scratchH & scratchG) == 0) {
                                        this.checkRingOut();
                                    } else {
                                        scratchO = this.actor.boneX[15];
                                        scratchP = this.actor.boneZ[15];
                                        scratchJ = 0;
                                        this.startTeeter();
                                    }
                                }
                            }
                        } else {
                            if ((this.actor.maskD & 0x4e03) != 0) {
                                this.actor.stateFlags |= 0x800;
                                scratchF = 0;
                                scratchG = 0;
                                scratchH = this.actor.boneX[0];
                                scratchO = this.actor.boneZ[0];
                                if (((scratchI = angleBetween(scratchF, scratchG, scratchH, scratchO)) & 0x2000) != 0) {
                                    scratchI += 8192;
                                }

                                scratchI &= ~0x3fff;
                                scratchG = this.actor.heading;
                                if (((scratchI = scratchI - scratchG + 16384) & 0x8000) == 0) {
                                    this.actor.pendingAction = 17629268;
                                    this.actor.timer = 360;
                                } else {
                                    this.actor.pendingAction = 17629258;
                                    this.actor.timer = 360;
                                }
                            }

                            this.checkRingOut();
                        }
                    } else {
                        this.checkRingOutAtEdge();
                    }
                }
            } else {
                this.actor.velY = 0;
                this.actor.worldY = 0;
                this.checkRingOut();
            }
        }

        if (this.actor.stateTimer > 0) {
            this.actor.stateTimer--;
        }

        if (this.actor.holdCount > 0) {
            this.actor.holdCount--;
            if (this.actor.holdCount <= 0) {
                this.actor.stateFlags &= 0xfdffffff;
            }
        }

        scratchH = this.actor.curMove;
        if ((this.actor.flags & 0x10) != 0) {
            if (scratchH != this.actor.moveTable[3] && scratchH != this.actor.moveTable[77] && scratchH != this.actor.moveTable[82] && scratchH != 165) {
                this.actor.stateFlags |= 0x2000;
            } else {
                scratchG = this.actor.duration >> 1;
                if (this.actor.frameTimer > scratchG) {
                    this.actor.stateFlags |= 0x2000;
                } else {
                    this.actor.stateFlags &= ~0x2000;
                }
            }
        } else if (scratchH == this.actor.moveTable[26] || scratchH == this.actor.moveTable[85] || scratchH == this.actor.moveTable[86] || scratchH == 166) {
            scratchG = this.actor.duration >> 1;
            if (this.actor.frameTimer <= scratchG) {
                this.actor.stateFlags |= 0x2000;
            } else {
                this.actor.stateFlags &= ~0x2000;
            }
        } else {
            this.actor.stateFlags &= ~0x2000;
        }

        this.actor.stateFlags &= 0xfbffffff;
        System.currentTimeMillis();
        this.actor.tick();
        int[][] previousPose;
        int[][] currentPose;
        if (side == 0) {
            previousPose = Effects.poseA;
            currentPose = Effects.poseB;
        } else {
            previousPose = Effects.poseC;
            currentPose = Effects.poseD;
        }

        for (int bone = 0; bone < 13; bone++) {
            int[] previous = previousPose[bone];
            int[] current = currentPose[bone];
            previous[0] = current[0];
            previous[1] = current[1];
            previous[2] = current[2];
        }

        if ((this.actor.stateFlags | 0x8000000) != 0) {
            this.actor.maskA = 0;
            this.actor.maskB = 0;
            this.actor.maskC = 0;
        }

        // Collect which body points touch the floor or leave the ring
        if (!this.actor.ringOut) {
            for (int bone = 0; bone < 13; bone++) {
                Trig.transformPoint(this.actor.skeleton.frames[contactBones[bone]], contactMatrix, contactOffsets[bone]);
                scratchP = contactMatrix[3];
                scratchI = contactMatrix[7];
                scratchJ = contactMatrix[11];
                int[] point;
                (point = currentPose[bone])[0] = scratchP;
                point[1] = scratchI;
                point[2] = scratchJ;
                scratchI -= Effects.baseOffsets[bone];
                scratchG = 1 << contactBones[bone];
                if (scratchI <= this.actor.worldY + 3276) {
                    this.actor.maskA |= scratchG;
                }

                if (scratchI <= 3276) {
                    if (scratchP <= 458752 && scratchJ <= 458752 && scratchP >= -458752 && scratchJ >= -458752) {
                        this.actor.maskB |= scratchG;
                    } else if (scratchI <= -29492) {
                        this.actor.maskC |= scratchG;
                    }
                }

                this.actor.floorContacts = this.actor.maskC | this.actor.maskB;
                if ((this.actor.stateFlags & 0x20000000) != 0) {
                    this.actor.maskA = 0;
                }

                this.actor.maskD = ~this.actor.floorContacts & this.actor.maskA;
                if (this.actor.maskC != 0) {
                    this.actor.ringOut = true;
                }
            }
        }

        if ((this.actor.flags & 0x2006) != 8192) {
            this.actor.activeStrikeMask = 0;
        } else {
            this.actor.activeStrikeMask = this.actor.strikeMask;
        }

        // Body heading from the bones, or from the root matrix as fallback
        int headingFound = 0;
        if ((this.actor.flags & 0x4000000) == 0 || (this.actor.flags & 0x40) != 0) {
            scratchG = this.actor.boneX[2];
            scratchH = this.actor.boneZ[2];
            scratchO = this.actor.boneX[15];
            scratchP = this.actor.boneZ[15];
            scratchF = scratchO - scratchG;
            this.outY = scratchP - scratchH;
            int reach15 = Trig.sqrt(fixedMul(scratchF, scratchF) + fixedMul(this.outY, this.outY));
            scratchF = reach15;
            scratchP = reach15;
            scratchG = this.actor.boneX[2];
            scratchH = this.actor.boneZ[2];
            scratchO = this.actor.boneX[12];
            scratchP = this.actor.boneZ[12];
            scratchF = scratchO - scratchG;
            this.outY = scratchP - scratchH;
            scratchI = scratchF = Trig.sqrt(fixedMul(scratchF, scratchF) + fixedMul(this.outY, this.outY));
            scratchP = reach15;
            if ((scratchL = scratchI - scratchP) < 0) {
                scratchL = -scratchL;
            }

            if (scratchL > 9830) {
                if (scratchI <= scratchP) {
                    scratchQ = this.actor.boneX[15];
                    scratchR = this.actor.boneY[15];
                    scratchL = this.actor.boneZ[15];
                } else {
                    scratchQ = this.actor.boneX[12];
                    scratchR = this.actor.boneY[12];
                    scratchL = this.actor.boneZ[12];
                }
            } else {
                scratchQ = this.actor.boneX[15] + this.actor.boneX[12] >> 1;
                scratchR = this.actor.boneY[15] + this.actor.boneY[12] >> 1;
                scratchL = this.actor.boneZ[15] + this.actor.boneZ[12] >> 1;
            }

            if ((scratchP = scratchR - this.actor.boneY[2]) < 0) {
                scratchP = -scratchP;
            }

            if (scratchP < 32768) {
                scratchP = this.actor.boneX[2];
                scratchI = this.actor.boneZ[2];
                this.actor.heading = angleBetween(scratchP, scratchI, scratchQ, scratchL);
                headingFound = 1;
            }
        }

        if (headingFound == 0) {
            moveId = this.actor.skeleton.frames[0][2];
            scratchH = this.actor.skeleton.frames[0][6];
            scratchO = this.actor.skeleton.frames[0][10];
            scratchP = this.actor.skeleton.frames[0][1];
            scratchI = this.actor.skeleton.frames[0][5];
            scratchJ = this.actor.skeleton.frames[0][9];
            scratchK = 0;
            if (scratchH <= 58982 && scratchH >= -58982) {
                scratchQ = 0;
                scratchL = angleBetween(0, 0, moveId, scratchO);
                if (scratchI < 0) {
                    scratchK = 32768;
                }
            } else {
                if (scratchH > 58982) {
                    scratchK = 32768;
                }

                scratchG = 0;
                scratchL = angleBetween(0, 0, scratchP, scratchJ);
            }

            scratchL += scratchK;
            this.actor.heading = scratchL;
        }

        scratchH = this.actor.angle;
        if ((this.actor.flags & 0x40) != 0) {
            scratchH += this.actor.turnRate;
        }

        this.actor.headingOut = scratchH & 0xffff;
        scratchG = this.actor.headingOut;
        scratchH = MatchCamera.cameraYaw;
        if (((scratchG += scratchH) & 0x8000) != 0) {
            this.actor.stateFlags &= ~0x40000;
        } else {
            this.actor.stateFlags |= 0x40000;
        }

        // Frames until the airborne actor reaches its target height
        int landingHeight = this.actor.targetHeight;
        scratchL = 0;
        int framesToLand;
        if ((this.actor.stateFlags & 0x20000000) == 0) {
            framesToLand = 0;
        } else {
            scratchH = Config.gravity - this.actor.lean;
            scratchO = (scratchG = fixedMul(32768, scratchH)) - this.actor.velY;
            scratchG = this.actor.boneY[0] - landingHeight;
            scratchG = fixedMul(scratchH, scratchG);
            scratchG = fixedMul(131072, scratchG);
            scratchR = fixedMul(scratchO, scratchO);
            scratchG = fixedDiv(Trig.sqrt(scratchG + scratchR) - scratchO, scratchH);
            if ((scratchF = 0x8000 & scratchG) != 0) {
                scratchF = 65536;
                scratchG += scratchF;
            }

            scratchG >>= 16;
            framesToLand = scratchG;
        }

        this.actor.holdStep = framesToLand;
        this.actor.frontSpace = this.wallDistance(this.actor.headingOut);
        this.actor.backSpace = this.wallDistance(this.actor.headingOut + 32768);
        this.actor.verticalGap = this.opponent.boneY[0] - this.actor.boneY[0];
        scratchH = 0;
        if (this.actor.frameTimer <= 5) {
            if (this.actor.curMove == this.actor.moveTable[79]) {
                scratchH = 1;
            } else if (this.actor.curMove == this.actor.moveTable[113]) {
                scratchH = 2;
            } else if (this.actor.curMove == this.actor.moveTable[112]) {
                scratchH = 3;
            } else if (this.actor.curMove == this.actor.moveTable[114]) {
                scratchH = 4;
            }
        }

        this.actor.actionKind = scratchH;
        if (this.actor.side != 1) {
            if ((MatchCamera.cameraYaw + this.actor.opponentBearing & 0x8000) == 0) {
                this.actor.stateFlags |= 0x100000;
                this.opponent.stateFlags &= ~0x100000;
            } else {
                this.opponent.stateFlags |= 0x100000;
                this.actor.stateFlags &= ~0x100000;
            }
        }

        float dx = (this.opponent.boneX[0] - this.actor.boneX[0]) / 65536.0F;
        float dz = (this.opponent.boneZ[0] - this.actor.boneZ[0]) / 65536.0F;
        this.actor.distance = Trig.sqrt((int) ((dx * dx + dz * dz) * 65536.0F));
        scratchR = angleBetween(this.actor.boneX[0], this.actor.boneZ[0], this.opponent.boneX[0], this.opponent.boneZ[0]);
        if (this.actor.distance <= 26214) {
            if ((this.actor.flags & 8) != 0 && (this.actor.velX != 0 || this.actor.velZ != 0)) {
                scratchQ = angleBetween(0, 0, this.actor.velX, this.actor.velZ);
            } else if (this.opponent.velX != 0 || this.opponent.velZ != 0) {
                scratchQ = angleBetween(0, 0, this.opponent.velX, this.opponent.velZ);
                if ((scratchR - scratchQ + 16384 & 0x8000) != 0) {
                    scratchQ -= 32768;
                }

                scratchR = scratchQ;
            }
        }

        this.actor.opponentBearing = scratchR & 0xffff;
        scratchL = 0;
        if ((scratchR - this.actor.headingOut + 16384 & 0x8000) != 0) {
            scratchL |= 0x40000000;
        }

        if ((this.opponent.headingOut - scratchR + 16384 & 0x8000) == 0) {
            scratchL |= 0x20000000;
        }

        if (this.actor.cooldown == 0) {
            if ((this.actor.flags & 8) == 0 && (0x9000 & this.opponent.floorContacts) != 0 && (this.opponent.flags & 0x4008008) == 0
                    && (this.opponent.flags & 0x41) != 65 && (scratchR - this.actor.headingOut + 5461 & 0xffff) <= 10922) {
                if (this.actor.characterId != 3 && this.actor.characterId != 2) {
                    scratchI = 98304;
                } else {
                    scratchI = 104857;
                }

                if ((this.opponent.headingOut - scratchR + 5461 & 0xffff) >= 10922 && (this.opponent.headingOut - scratchR - 27300 & 0xffff) < 10920) {
                    if (this.opponent.curMove != 112) {
                        if (this.opponent.curMove != 238) {
                            if ((this.opponent.flags & 0x5804) != 0) {
                                if ((this.opponent.stateFlags & 0x2000) == 0) {
                                    if (this.opponent.distance <= 117964) {
                                        scratchL |= 0x8000000;
                                        if (this.opponent.distance <= scratchI) {
                                            this.actor.choice = 0;
                                            scratchL |= 0x10000000;
                                        }
                                    }
                                } else if (this.opponent.distance <= 98304) {
                                    this.actor.choice = 2;
                                    scratchL |= 0x4000000;
                                    if (this.actor.moveTable[107] != 0) {
                                        scratchL |= 0x10000000;
                                    }
                                }
                            }
                        } else {
                            this.actor.choice = 1;
                            scratchL |= 0x10000000;
                        }
                    } else {
                        scratchL |= 0x10000000;
                    }
                } else if (this.actor.distance <= scratchI) {
                    this.actor.choice = 1;
                    scratchL |= 0x10000000;
                }
            }
        } else {
            this.actor.cooldown--;
        }

        if (this.actor.characterId == 7) {
            scratchG = this.opponent.headingOut - scratchR - 27300 & 0xffff;
            scratchH = 10920;
            if (scratchG < scratchH && (this.opponent.nextAction & 0xff0000) != 2293760 && (this.opponent.flags & 0x2000) != 0 && (this.opponent.flags & 2) != 0) {
                if (this.opponent.hitLevel == 2) {
                    scratchL |= 0x1000000;
                } else if (this.opponent.hitLevel == 1) {
                    scratchL |= 0x2000000;
                }
            }
        }

        this.actor.conditionFlags = scratchL;
        this.actor = savedActor;
    }

    private final void syncAnimation() {
        if (checkKey10 != ResourceLoaderCanvas.codes[10]) return;

        if (this.actor.playedMove == this.actor.curMove) {
            scratchH = this.actor.lastFrame;
            this.tempX = this.actor.frameTimer;
            if (this.tempX >= scratchH) {
                if (this.tempX != scratchH) {
                    this.actor.advanceFrame();
                }

                this.actor.lastFrame = this.actor.frameTimer;
                return;
            }
        }

        this.actor.playedMove = this.actor.curMove;
        this.actor.advanceFrame();
        this.actor.lastFrame = this.actor.frameTimer;
    }

    private final void turnToTarget() {
        if (checkKey8 != ResourceLoaderCanvas.codes[8]) {
            return;
        }

        if ((this.opponent.flags & 0x10000) == 0) {
            scratchI -= this.actor.headingOut & 0xffff;
            this.turnLimited();
            return;
        }

        scratchH = 91;
        this.turnClamped();
    }

    /**
     * Turns by scratchI only when it lies outside the window of 21846 units
     * around the current heading.
     */
    private final void turnClamped() {
        if (checkKey9 != ResourceLoaderCanvas.codes[9]) return;

        scratchG = this.actor.headingOut;
        scratchG = scratchI - scratchG + 10923 & 0xffff;
        scratchH = 21846;
        if (scratchG >= scratchH) {
            scratchG = scratchG - scratchH & 0xffff;
            if (scratchI < scratchG) {
                scratchI = scratchG;
            } else if (scratchI > scratchH) {
                scratchI = scratchH;
            }

            this.applyRotation();
        }
    }

    private final void turnLimited() {
        if (checkKey9 != ResourceLoaderCanvas.codes[9]) return;

        scratchG = scratchI + 24575;
        scratchH = 49150;
        if ((0xffff & scratchG) >= (0xffff & scratchH)) {
            scratchI += 32768;
        }

        scratchF = 63716;
        scratchG = 1820;
        if (((scratchI &= 0xffff) & 0x8000) != 0 && scratchI < scratchF) {
            scratchI = scratchF;
        } else if ((scratchI & 0x8000) == 0 && scratchI > scratchG) {
            scratchI = scratchG;
        }

        this.applyRotation();
    }

    private final void applyRotation() {
        if (checkKey11 != ResourceLoaderCanvas.codes[11]) return;

        this.angleDelta = scratchI;
        if ((this.actor.stateFlags & 0x20000000) == 0 || this.actor.anchorMode == 1) {
            this.lastDx = this.actor.worldX - this.actor.boneX[0];
            this.lastDy = this.actor.worldZ - this.actor.boneZ[0];
            int sin = Trig.sin(this.angleDelta);
            int cos = Trig.cos(this.angleDelta);
            this.outX = fixedMul(cos, this.lastDx) - fixedMul(sin, this.lastDy);
            this.outY = fixedMul(sin, this.lastDx) + fixedMul(cos, this.lastDy);
            this.actor.worldX = this.outX + this.actor.boneX[0];
            this.actor.worldZ = this.outY + this.actor.boneZ[0];
        }

        this.actor.angle = this.angleDelta + this.actor.angle & 0xffff;
    }

    public static int angleBetween(int fromX, int fromZ, int toX, int toZ) {
        if (checkKey9 != ResourceLoaderCanvas.codes[9]) return 0;

        int dx = toX - fromX;
        int dz = toZ - fromZ;
        if (dx == 0) {
            if (dz < 0) {
                return 32768;
            }

            return 0;
        }

        if (dz == 0) {
            if (dx > 0) {
                return 49152;
            }

            return 16384;
        }

        float ratio = dx / 65536.0F / (dz / 65536.0F);
        float absRatio = ratio > 0.0F ? ratio : -ratio;
        int quarter = (int) (16384.0F * (float) (Trig.atan(absRatio) * 2.0F / Math.PI));
        int result;
        if (dx > 0) {
            if (dz > 0) {
                result = -quarter & 0xffff;
            } else {
                result = quarter + 32768;
            }
        } else if (dz > 0) {
            result = quarter;
        } else {
            result = 32768 - quarter;
        }

        return result & 0xffff;
    }

    /**
     * Distance from the actor's root to the ring edge (7 units from the
     * centre) along the given angle.
     */
    private int wallDistance(int bearing) {
        if (checkKey11 != ResourceLoaderCanvas.codes[11]) return 0;

        float halfSize = 7.0F;
        int angle = bearing & 0xffff;
        float x = this.actor.boneX[0] / 65536.0F;
        float z = this.actor.boneZ[0] / 65536.0F;
        float gapX;
        if (angle <= 32768) {
            gapX = Math.abs(-halfSize - x);
        } else {
            gapX = Math.abs(halfSize - x);
        }

        float gapZ;
        if (angle <= 49152 && angle > 16384) {
            gapZ = Math.abs(-halfSize - z);
        } else {
            gapZ = Math.abs(halfSize - z);
        }

        if (angle >= 49152) {
            angle = -angle & 0xffff;
        } else if (angle < 49152 && angle >= 32768) {
            angle -= 32768;
        } else if (angle > 16384 && angle < 32768) {
            angle = 32768 - angle;
        }

        float sin = Trig.sin(angle) / 65536.0F;
        float cos = Trig.cos(angle) / 65536.0F;
        if (sin == 0.0F) {
            return (int) (gapZ * 65536.0F);
        }

        if (cos == 0.0F) {
            return (int) (gapX * 65536.0F);
        }

        float alongX = gapX / sin;
        float alongZ = gapZ / cos;
        if (alongX > alongZ) {
            return (int) (alongZ * 65536.0F);
        }

        return (int) (alongX * 65536.0F);
    }

    private final void checkRingOutAtEdge() {
        if (checkKey9 != ResourceLoaderCanvas.codes[9]) return;

        if ((scratchG = this.actor.worldX) < 0) {
            scratchG = -scratchG;
        }

        if (scratchG <= 458752) {
            if (this.actor.worldZ < 0) {
                scratchG = -scratchG;
            }

            if (scratchG > 458752) {
                scratchP = this.actor.boneZ[0];
                scratchI = this.actor.worldZ;
            }

            this.checkRingOut();
            return;
        }

        scratchP = this.actor.boneX[0];
        scratchI = this.actor.worldX;
        this.checkRingOut();
    }

    private final void startTeeter() {
        if (checkKey9 != ResourceLoaderCanvas.codes[9]) return;

        scratchF = 0;
        scratchG = 0;
        scratchH = scratchO;
        scratchO = scratchP;
        if (((scratchI = angleBetween(scratchF, scratchG, scratchH, scratchO)) & 0x2000) != 0) {
            scratchI += 8192;
        }

        scratchI &= ~0x3fff;
        scratchG = this.actor.heading;
        if (((scratchI = (scratchI - scratchG + 16384) & 0xffff) & 0x8000) == 0) {
            this.actor.pendingAction = 78;
            this.actor.timer = 360;
            scratchK = 1;
        } else {
            this.actor.pendingAction = 17629257;
            this.actor.timer = 360;
            scratchJ = ~scratchJ;
            scratchK = 0;
        }

        this.actor.stateFlags |= 0x800;
        if ((this.actor.stateFlags & 0x200000) != 0) {
            scratchJ = ~scratchJ;
        }

        if (scratchJ >= 0) {
            this.actor.pendingAction |= 0x8000;
        }

        this.checkRingOut();
    }

    private final void checkRingOut() {
        if (checkKey12 != ResourceLoaderCanvas.codes[12]) return;

        if (this.actor.maskC != 0) {
            this.actor.stateFlags |= 0x8000000;
        }
    }

    private final void landFromAir() {
        if (checkKey10 != ResourceLoaderCanvas.codes[10]) return;

        if ((this.actor.stateFlags & 0x20000000) == 0) {
            return;
        }

        if (this.actor.anchorMode != 1) {
            this.lastDx = this.actor.offX;
            this.lastDy = this.actor.offZ;
            this.outX = this.actor.angle;
            int sin = Trig.sin(this.outX);
            int cos = Trig.cos(this.outX);
            this.outX = fixedMul(cos, this.lastDx);
            this.outX -= fixedMul(sin, this.lastDy);
            this.outY = fixedMul(sin, this.lastDx);
            this.outY += fixedMul(cos, this.lastDy);
            this.actor.worldX -= this.outX;
            this.actor.worldZ -= this.outY;
        }

        this.actor.worldY -= this.actor.groundOffset;
        this.actor.stateFlags &= 0xdfffffff;
    }

    /**
     * Selects a side; zero counts a round instead.
     */
    public static void selectSide(int side) {
        if (checkKey11 != ResourceLoaderCanvas.codes[11]) return;

        if (side != 0) {
            if (side == 1) {
                winner = sideOne;
            } else {
                winner = sideTwo;
            }

            if ((winner.stateFlags & 0x4000) == 0) {
                if ((winner.flags & 0xc2009) == 0 || winner.curMove == 0) {
                    winner.timer = 0;
                    if ((Config.gameFlags & 0x20000000) != 0) {
                        winner.stateFlags |= 0x4200;
                    } else {
                        winner.stateFlags |= 0x4000;
                    }

                    winner.pendingAction = winner.moveTable[119];
                    MatchCamera.setSeat(winner.side);
                    MatchCamera.setOrbit(1);
                }

                return;
            }

            if (winner.frameTimer >= winner.duration) {
                matchOver = true;
                winner.frameTimer--;
            }

            return;
        }

        roundCount++;
    }
}
