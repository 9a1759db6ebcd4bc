/*
 * Turns a player's raw input bits into game key bits and then, once per frame, into at most one
 * fighter action. applyInput maps device bits through one of three control schemes into heldKeys
 * and pressedKeys. assignPlayers reads the keys applyInput last stored, updates per-key frame
 * counters and double-tap marks, and starts a fixed chain: decideNext, pickAttack through
 * pickCrouch, applyFacing, setHeldDirection, commitState, the combo ring, dispatchState, then
 * chooseAction and its helpers. A link that starts an action usually ends the chain; otherwise it
 * hands over to the next link. Many links ask checkCondition, which starts a per-character route
 * action when the player and opponent flags match.
 */
package unnamed;

import common.GameEngine;

public final class ActionPlanner {
    /**
     * Each method compares one of these two with ResourceLoaderCanvas.codes[18] (A) or codes[19]
     * (B) and returns at once on a mismatch. In that case checkCondition returns false, which its
     * callers treat like a fired route, so they stop.
     */
    public static int integrityCodeA = 39144;
    public static int integrityCodeB = 15234;

    public static final int[] stepTableA = {
            9, 0,
            9, 6,
            11, 2,
            10, 4,
            10, 12,
            13, 14
    };

    public static final int[] stepTableB = {
            7, 0,
            1, 6,
            11, 2,
            5, 4,
            3, 12,
            9, 10
    };

    public static final int[] stepTableC = {
            7, 0,
            1, 6,
            11, 2,
            9, 4,
            10, 12,
            13, 15
    };

    /**
     * Mode 1: after a raw down press (bit 2), the mapped 0x2000 bit keeps being reported after
     * release until 1000 ms have passed since the press began. Mode 2: each new press flips a
     * toggle, and while the key is released the bit is reported only if the toggle is on. Both
     * modes apply only when player.controlType is 1.
     */
    private int crouchMode = 1;
    private boolean flipToggle = false;
    /**
     * Set on the first frame of a press in mode 2 and cleared on a released frame. Holding the key
     * therefore flips flipToggle once, not on every frame.
     */
    private boolean holdLatch = false;
    /**
     * Held key bits (player.heldKeys) for the current frame, or 0 while the player's stateFlags
     * bit 0x40 is set.
     */
    private int lastInput;
    /**
     * Newly pressed key bits (player.pressedKeys) for this frame. They are zeroed together with
     * lastInput.
     */
    private int currentInput;
    /**
     * True from the start of a raw down press until mode 1's 1000 ms window ends or resetHold
     * runs. holdStartTime is the System.currentTimeMillis() value taken when it became true.
     */
    private boolean holdActive;
    private long holdStartTime;
    /**
     * Only bits 0x40000000, 0x20000000, 0x10000000 and 0x8000000 are set here: the double-tap
     * marks for 0x4000 and 0x8000. assignPlayers clears them at the start of each frame, and
     * setHeldDirection reads them.
     */
    private int stateFlags;
    private Player player;
    private Player opponent;
    /**
     * Frames since the latest 0x8000 press. frameCountB takes the gap before that press and keeps
     * counting, so it holds the frames since the press before the latest. frameCountC and
     * frameCountD do the same for 0x4000. A counter advances only while it is not negative.
     */
    private int frameCountA;
    private int frameCountB;
    private int frameCountC;
    private int frameCountD;
    /**
     * Until applyFacing, this is the frames since the latest press of the key counted by
     * frameCountA, or by frameCountC when player.stateFlags bit 0x40000 is set. From
     * setHeldDirection on, it holds the held horizontal direction: -1, 0 or 1.
     */
    private int facingA;
    /**
     * Previous-press count (frameCountB or frameCountD) for the facingA key. Only the distanceZone
     * test in assignPlayers reads it.
     */
    private int framesSincePrevForwardPress;
    /**
     * Count of the other horizontal key. applyFacing reloads it with the value assignPlayers gave
     * facingA.
     */
    private int facingC;
    private int framesSincePrevBackPress;
    /**
     * Frames since the latest new 0x2000 press. Like the button counters below, it is zeroed on a
     * press and advanced in assignPlayers.
     */
    private int framesSinceDownPress;
    private int frameCountF;
    private int framesSinceUpPress;
    private int frameCountH;
    private int framesSinceButtonBPress;
    private int frameCountJ;
    private int framesSinceButtonAPress;
    private int frameCountL;
    private int framesSinceButtonCPress;
    private int frameCountN;
    /**
     * assignPlayers sets this to 1 for a quick double press of the facingA key, 2 for the facingC
     * key, and 0 otherwise. On a new horizontal press, setHeldDirection overwrites it with the
     * held direction times the tap count (1 to 3). The ring stores it as entry[1].
     */
    private int distanceZone;
    /**
     * Frames since each key was last held (0 while held). They advance on each frame that gets
     * past the 0x8000000 check in assignPlayers. framesSinceForwardHeld copies the right or left
     * count, depending on player.stateFlags bit 0x40000.
     */
    private int framesSinceDownHeld;
    private int framesSinceRightHeld;
    private int framesSinceLeftHeld;
    private int framesSinceForwardHeld;

    // Mask/value pairs, selected by the entries of the route tables.
    private static int[] flagMasks = {
            0, 0,
            805306368, 268435456,
            603979776, 67108864,
            805306368, 805306368,
            570425344, 33554432,
            553648128, 16777216,
            98313, 0,
            98329, 0,
            98312, 0,
            98328, 16
    };

    // Four ints per condition: action, own condition mask, own action mask, opponent action mask.
    private static int[] routeTableLight = {
            551, 0, 56, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 271, 0, 56, 0,
            101, 0, 64, 0, -1, 0, 0, 0, 233, 0, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0,
            0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 737, 0,
            48, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 2162926, 0, 48, 0, -1, 0, 0, 0,
            -1, 0, 0, 0, 688, 0, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0, 983846, 8, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0,
            0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0,
            0, 0, 983517, 8, 48, 0, 983452, 8, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0
    };

    private static int[] routeTableMedium = {
            551, 0, 56, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 271, 0, 56, 0,
            101, 0, 64, 0, -1, 0, 0, 0, -1, 0, 0, 0, 983460, 8, 56, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 504,
            0, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 814, 0, 48, 0, 983366, 8, 56, 0, -1, 0, 0, 0, -1, 0, 0,
            0, -1, 0, 0, 0, 627, 0, 48, 0, 649, 0, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0,
            0, 0, -1, 0, 0, 0, 510, 0, 48, 0, 740, 0, 48, 0, -1, 0, 0, 0, 983352, 8, 48, 0, 762, 0, 48, 0, -1, 0, 0,
            0, -1, 0, 0, 0, -1, 0, 0, 0, 983077, 8, 48, 0, 983342, 24, 48, 0, 983768, 24, 48, 72, -1, 0, 0, 0, -1,
            0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 983366, 16, 56, 0
    };

    private static int[] routeTableHeavy = {
            551, 0, 56, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 983320, 8, 48, 0, 271, 0, 56,
            0, 101, 0, 64, 0, 983785, 16, 48, 0, 667, 0, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0,
            -1, 0, 0, 0, 983299, 8, 56, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 983800, 8, 48, 0, -1,
            0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 983153, 16, 48, 0, -1, 0, 0, 0, -1, 0, 0,
            0, -1, 0, 0, 0, 983809, 16, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 983800, 8, 56, 0, -1, 0, 0, 0,
            775, 0, 48, 0, -1, 0, 0, 0, 783, 0, 48, 0, 983322, 8, 48, 0, 983285, 24, 48, 0, 983841, 24, 48, 72, -1,
            0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0
    };

    private static int[] routeTableSpecial = {
            551, 0, 56, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 983419, 8, 48, 0, 271, 0, 56,
            0, 101, 0, 64, 0, -1, 0, 0, 0, 2359561, 0, 48, 0, 2163368, 0, 56, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0,
            0, -1, 0, 0, 0, -1, 0, 0, 0, 983511, 8, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1,
            0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 983324, 16, 48, 0, -1, 0, 0,
            0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0,
            0, -1, 0, 0, 0, -1, 0, 0, 0, 983481, 8, 48, 0, 983457, 24, 48, 0, 983807, 24, 48, 72, -1, 0, 0, 0, -1,
            0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0
    };

    private static int[] routeTableAir = {
            551, 0, 56, 0, -1, 0, 0, 0, 411, 0, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 271, 0, 56, 0,
            101, 0, 64, 0, -1, 0, 0, 0, 983287, 8, 56, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0,
            0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 506, 0, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1,
            0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1,
            0, 0, 0, 862, 0, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 304, 0, 48, 0, -1, 0, 0, 0,
            -1, 0, 0, 0, 983307, 8, 48, 0, 983295, 24, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0,
            -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0
    };

    private static int[] routeTableGround = {
            551, 0, 56, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 271, 0, 56, 0,
            101, 0, 64, 0, -1, 0, 0, 0, 983287, 8, 56, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0,
            0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 506, 0, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1,
            0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1,
            0, 0, 0, 697, 0, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 763, 0, 48, 0, 859, 0, 48,
            0, -1, 0, 0, 0, 983270, 8, 48, 0, 983116, 24, 48, 0, 983840, 24, 48, 72, -1, 0, 0, 0, -1, 0, 0, 0, -1,
            0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0
    };

    private static int[] routeTableGuard = {
            551, 0, 56, 0, -1, 0, 0, 0, 816, 0, 48, 0, -1, 0, 0, 0, 414, 0, 48, 0, -1, 0, 0, 0, 271, 0, 56, 0,
            101, 0, 64, 0, -1, 0, 0, 0, -1, 0, 0, 0, 983293, 8, 56, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0,
            0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 414, 0, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1,
            0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1,
            0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 983368, 8, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0,
            -1, 0, 0, 0, 983521, 8, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0,
            0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0
    };

    private static int[] routeTableThrow = {
            551, 0, 56, 0, -1, 0, 0, 0, 757, 0, 48, 0, -1, 0, 0, 0, 758, 0, 48, 0, -1, 0, 0, 0, 271, 0, 56, 0,
            101, 0, 64, 0, -1, 0, 0, 0, -1, 0, 0, 0, 983770, 8, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0,
            0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 758, 0, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 829,
            0, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1,
            0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1,
            0, 0, 0, 983280, 8, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0, 983316, 8, 48, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0,
            0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 983844, 8, 48, 0, -1, 0, 0, 0
    };

    /**
     * checkCondition indexes this array by player.characterId, so that id must lie in 0..7.
     */
    private static int[][] routeTables = {
            routeTableLight,
            routeTableMedium,
            routeTableHeavy,
            routeTableSpecial,
            routeTableAir,
            routeTableGround,
            routeTableGuard,
            routeTableThrow
    };

    /**
     * Selects the hold behaviour of the mapped 0x2000 bit described at crouchMode. It takes effect
     * on the next applyInput.
     */
    public final void setCrouchMode(int mode) {
        if (integrityCodeA != ResourceLoaderCanvas.codes[18]) { return; }
        crouchMode = mode;
    }

    /**
     * Drops any running hold and clears the toggle, so the next applyInput reports 0x2000 only if
     * the raw key is down. holdLatch keeps its value.
     */
    public final void resetHold() {
        if (integrityCodeA != ResourceLoaderCanvas.codes[18]) { return; }
        holdActive = false;
        flipToggle = false;
    }

    /**
     * Rebuilds player.heldKeys from inputMask on every call, after saving the old heldKeys in
     * previousKeys, and derives player.pressedKeys from the two. The four direction bits map one
     * to one: 4 to 0x4000, 8 to 0x8000, 1 to 0x1000, 2 to 0x2000. Raw 0x10 maps to 0x400 in every
     * scheme. controlScheme 0, 1 or 2 decides what raw 0x100 to 0x4000 add; any other scheme adds
     * nothing for them.
     */
    public final void applyInput(Player player, int inputMask, int controlScheme) {
        if (integrityCodeB != ResourceLoaderCanvas.codes[19]) { return; }
        this.player = player;
        // This copy must come before heldKeys is overwritten at the end. Otherwise pressedKeys
        // would compare the new state with itself and always come out 0.
        this.player.previousKeys = this.player.heldKeys;

        int mapped = 0;

        if ((inputMask & 4) != 0) {
            // A plain assignment rather than |=, so mapped starts fresh on each call.
            mapped = 0x4000;
        }

        if ((inputMask & 8) != 0) {
            mapped |= 0x8000;
        }

        if ((inputMask & 1) != 0) {
            mapped |= 0x1000;
        }

        if ((inputMask & 2) != 0) {
            mapped |= 0x2000;
            // Mode 2 flips the toggle once per press. The latch stays set until a frame with the
            // raw key up.
            if (crouchMode == 2 && !holdLatch && player.controlType == 1) {
                holdLatch = true;
                flipToggle = flipToggle == false;
            }

            // The start time is taken only when no hold is running, so a long press keeps its
            // first time stamp.
            if (!holdActive && player.controlType == 1) {
                holdActive = true;
                holdStartTime = System.currentTimeMillis();
            }
        } else {
            // Example: press at 0 ms and release at 300 ms. Released frames up to 1000 ms still
            // carry 0x2000. The first released frame after 1000 ms carries it once more, then
            // holdActive is cleared.
            if (holdActive && crouchMode == 1 && player.controlType == 1) {
                mapped |= 0x2000;
                if (System.currentTimeMillis() - holdStartTime > 1000L) {
                    holdActive = false;
                }
            } else if (holdActive && crouchMode == 2 && player.controlType == 1) {
                // Example in mode 2: press (toggle on), release (bit kept), press again (toggle
                // off), release (bit gone).
                if (flipToggle) {
                    mapped |= 0x2000;
                }

                holdLatch = false;
            }
        }

        // Raw 0x10 is mapped before the scheme-specific part, so every scheme only adds bits to
        // it.
        if ((inputMask & 0x10) != 0) {
            mapped |= 0x400;
        }

        // Scheme 0 maps raw 0x100 and 0x200 to 0x100, and raw 0x400 and 0x800 to 0x200. Raw
        // 0x2000, 0x4000 and 0x1000 give button combinations: 0x200|0x400, all three buttons, and
        // 0x100|0x400.
        if (controlScheme == 0) {
            if ((inputMask & 0x100) != 0) {
                mapped |= 0x100;
            }

            if ((inputMask & 0x200) != 0) {
                mapped |= 0x100;
            }

            if ((inputMask & 0x400) != 0) {
                mapped |= 0x200;
            }

            if ((inputMask & 0x800) != 0) {
                mapped |= 0x200;
            }

            if ((inputMask & 0x2000) != 0) {
                mapped |= 0x200;
                mapped |= 0x400;
            }

            if ((inputMask & 0x4000) != 0) {
                mapped |= 0x100;
                mapped |= 0x200;
                mapped |= 0x400;
            }

            if ((inputMask & 0x1000) != 0) {
                mapped |= 0x100;
                mapped |= 0x400;
            }
        } else if (controlScheme == 1) {
            // Scheme 1 turns raw 0x100 to 0x800 into diagonals, for example raw 0x100 gives
            // 0x4000|0x1000. Raw 0x2000 gives 0x100, raw 0x4000 gives 0x200, and raw 0x1000 gives
            // 0x100|0x400.
            if ((inputMask & 0x100) != 0) {
                mapped |= 0x4000;
                mapped |= 0x1000;
            }

            if ((inputMask & 0x200) != 0) {
                mapped |= 0x8000;
                mapped |= 0x1000;
            }

            if ((inputMask & 0x400) != 0) {
                mapped |= 0x4000;
                mapped |= 0x2000;
            }

            if ((inputMask & 0x800) != 0) {
                mapped |= 0x8000;
                mapped |= 0x2000;
            }

            if ((inputMask & 0x2000) != 0) {
                mapped |= 0x100;
            }

            if ((inputMask & 0x4000) != 0) {
                mapped |= 0x200;
            }

            if ((inputMask & 0x1000) != 0) {
                mapped |= 0x100;
                mapped |= 0x400;
            }
        } else if (controlScheme == 2) {
            // Scheme 2 keeps scheme 1's diagonals for raw 0x100 and 0x200. Raw 0x400, 0x800,
            // 0x2000 and 0x4000 map as in scheme 0.
            if ((inputMask & 0x100) != 0) {
                mapped |= 0x4000;
                mapped |= 0x1000;
            }

            if ((inputMask & 0x200) != 0) {
                mapped |= 0x8000;
                mapped |= 0x1000;
            }

            if ((inputMask & 0x400) != 0) {
                mapped |= 0x100;
            }

            if ((inputMask & 0x800) != 0) {
                mapped |= 0x200;
            }

            if ((inputMask & 0x2000) != 0) {
                mapped |= 0x200;
                mapped |= 0x400;
            }

            if ((inputMask & 0x4000) != 0) {
                mapped |= 0x100;
                mapped |= 0x200;
                mapped |= 0x400;
            }

            if ((inputMask & 0x1000) != 0) {
                mapped |= 0x100;
                mapped |= 0x400;
            }
        }

        // heldKeys must be written before the pressed-key step below, which reads it back.
        player.heldKeys = mapped;

        // Keys that are held now but were not held in the previous frame.
        int state = player.heldKeys;
        // Example: previous 0x4100 and now 0x4300 give prev ^ state = 0x0200. Masking with state
        // keeps 0x0200, the only new key.
        int prev = player.previousKeys;
        player.pressedKeys = state & (prev ^ state);
    }

    /**
     * Per-frame planning entry for one side. It binds player and opponent, takes their keys,
     * updates counters and double-tap marks, runs the move-specific timers and then calls
     * decideNext. side 0 plans for players[0] against players[1]; any other value does the
     * reverse.
     */
    public final void assignPlayers(int side) {
        if (integrityCodeB != ResourceLoaderCanvas.codes[19]) { return; }

        if (side == 0) {
            player = GameEngine.getInstance().players[0];
            opponent = GameEngine.getInstance().players[1];
        } else {
            player = GameEngine.getInstance().players[1];
            opponent = GameEngine.getInstance().players[0];
        }

        // A controlType 2 player takes its keys from the Fighter's forced fields. If such a player
        // is not a Fighter, the cast throws ClassCastException.
        if (player.controlType == 2) {
            player.pressedKeys = ((Fighter) player).forcedPressedKeys;
            player.heldKeys = ((Fighter) player).forcedHeldKeys;
        }

        // While the player's stateFlags bit 0x40 is set, both key sets count as empty; x ^= x
        // yields 0.
        if ((player.stateFlags & 0x40) != 0) {
            System.out.println("Locked");
            currentInput ^= currentInput;
            lastInput ^= lastInput;
        } else {
            currentInput = player.pressedKeys;
            lastInput = player.heldKeys;
        }

        // pressCount is rebuilt below with one count per new press of 0x100, 0x200, 0x400, 0x2000
        // or 0x1000.
        player.pressCount = 0;

        // Clears the four double-tap marks so they describe only this frame's presses.
        stateFlags &= 0xBFFFFFFF;
        stateFlags &= 0xDFFFFFFF;
        stateFlags &= 0xEFFFFFFF;
        stateFlags &= 0xF7FFFFFF;

        // Each counter pair advances before this frame's presses are seen. On a press frame the
        // counter therefore holds the full gap since the previous press of that key.
        if (frameCountC >= 0) {
            ++frameCountC;
            ++frameCountD;
        }

        if (frameCountA >= 0) {
            ++frameCountA;
            ++frameCountB;
        }

        if (framesSinceDownPress >= 0) {
            ++framesSinceDownPress;
            ++frameCountF;
        }

        if (framesSinceUpPress >= 0) {
            ++framesSinceUpPress;
            ++frameCountH;
        }

        if (framesSinceButtonAPress >= 0) {
            ++framesSinceButtonAPress;
            ++frameCountL;
        }

        if (framesSinceButtonBPress >= 0) {
            ++framesSinceButtonBPress;
            ++frameCountJ;
        }

        if (framesSinceButtonCPress >= 0) {
            ++framesSinceButtonCPress;
            ++frameCountN;
        }

        // Double tap of 0x4000: the previous 0x4000 press was at most 12 frames ago and more
        // recent than the last 0x8000 press. Example: frameCountC 6 and frameCountA 40 set
        // 0x40000000, and since 6 <= 7 also 0x10000000.
        if ((currentInput & 0x4000) != 0) {
            if (frameCountC <= 12 && frameCountC < frameCountA) {
                stateFlags |= 0x40000000;
                if (frameCountC <= 7) {
                    stateFlags |= 0x10000000;
                }
            }

            // D takes the old gap and keeps counting from it, so it becomes the frames since the
            // press before this one.
            frameCountD = frameCountC;
            frameCountC = 0;
        }

        // Same test for 0x8000. It gives 0x20000000, plus 0x8000000 when the gap is 7 frames or
        // fewer.
        if ((currentInput & 0x8000) != 0) {
            if (frameCountA <= 12 && frameCountA < frameCountC) {
                stateFlags |= 0x20000000;
                if (frameCountA <= 7) {
                    stateFlags |= 0x8000000;
                }
            }

            frameCountB = frameCountA;
            frameCountA = 0;
        }

        if ((currentInput & 0x100) != 0) {
            ++player.pressCount;
            framesSinceButtonAPress = 0;
        }

        if ((currentInput & 0x200) != 0) {
            ++player.pressCount;
            framesSinceButtonBPress = 0;
        }

        if ((currentInput & 0x400) != 0) {
            ++player.pressCount;
            framesSinceButtonCPress = 0;
        }

        if ((currentInput & 0x2000) != 0) {
            ++player.pressCount;
            framesSinceDownPress = 0;
        }

        if ((currentInput & 0x1000) != 0) {
            ++player.pressCount;
            framesSinceUpPress = 0;
        }

        // While player.stateFlags bit 0x8000000 is set, no planning runs and the held counters
        // below are not advanced. If player.flags bit 1 is also clear, the player is put into
        // action 0x10000.
        if ((player.stateFlags & 0x8000000) != 0) {
            if ((player.flags & 1) == 0) {
                player.setAction(0x10000);
            }

            return;
        }

        // Unlike the press counters above, these reset on every frame the key is down, so 0 means
        // the key is held now.
        if ((lastInput & 0x2000) != 0) {
            framesSinceDownHeld = 0;
        } else {
            ++framesSinceDownHeld;
        }

        if ((lastInput & 0x4000) != 0) {
            framesSinceLeftHeld = 0;
        } else {
            ++framesSinceLeftHeld;
        }

        if ((lastInput & 0x8000) != 0) {
            framesSinceRightHeld = 0;
        } else {
            ++framesSinceRightHeld;
        }

        // With player.stateFlags bit 0x40000 clear, the 0x8000 key is the facingA key; with it
        // set, the two keys swap roles in every derived value.
        if ((player.stateFlags & 0x40000) == 0) {
            facingA = frameCountA;
            facingC = frameCountC;
            framesSinceForwardHeld = framesSinceRightHeld;
            framesSincePrevForwardPress = frameCountB;
            framesSincePrevBackPress = frameCountD;
        } else {
            facingA = frameCountC;
            facingC = frameCountA;
            framesSinceForwardHeld = framesSinceLeftHeld;
            framesSincePrevForwardPress = frameCountD;
            framesSincePrevBackPress = frameCountB;
        }

        // Zone 1 needs two presses of the facingA key: the latest at most 5 frames ago and the one
        // before at most 10. Example: presses 8 and 3 frames ago give facingA 3 and
        // framesSincePrevForwardPress 8, so zone 1. Zone 2 is the same test for the facingC key.
        distanceZone = 0;
        if (framesSincePrevForwardPress >= 0 && facingA >= 0
                && framesSincePrevForwardPress <= 10 && facingA <= 5
                && facingA < framesSincePrevForwardPress) {
            distanceZone = 1;
        } else if (framesSincePrevBackPress >= 0 && facingC >= 0
                && framesSincePrevBackPress <= 10 && facingC <= 5
                && facingC < framesSincePrevBackPress) {
            distanceZone = 2;
        }

        // Arms specialTimer with 15 when curMove is 775 or 304 and these player and opponent
        // conditions hold. The decrement just below leaves 14 after this frame. The timer then
        // runs down to 0, and pickJump's characterId 2 branch needs it nonzero.
        if ((player.curMove == 775 || player.curMove == 304)
                && (player.stateFlags & 0x2000000) != 0
                && (opponent.flags & 0x4000) == 0 && opponent.frameTimer >= 8) {
            player.specialTimer = 15;
        }

        // Decrement with a floor of 0, so the timer never goes negative.
        int remaining = player.specialTimer - 1;
        player.specialTimer = remaining;
        if (remaining < 0) {
            player.specialTimer = 0;
        }

        // During curMove 761 or 770, any new press in the first 50 frames adds to mashCount. A
        // frame without one, or from frame 50 on, resets the count. decideNext reads the other
        // player's count as opponent.mashCount.
        int mashing = 0;
        if (player.curMove == 761 || player.curMove == 770) {
            if (player.frameTimer < 50 && currentInput != 0) {
                mashing = 1;
                ++player.mashCount;
            }

            if (mashing == 0) {
                player.mashCount = 0;
            }
        }

        // lockTimer is pinned at 8 during curMove 737 or 829. It runs out over the following
        // frames, and pickAttack's first pattern waits for it to reach 0.
        if (player.curMove == 737 || player.curMove == 829) {
            player.lockTimer = 8;
        }

        remaining = player.lockTimer - 1;
        player.lockTimer = remaining;
        if (remaining < 0) {
            player.lockTimer = 0;
        }

        // During curMove 233 or 236, delayTimer is pinned at 5 and decideNext's decrement leaves
        // 4, so nothing is planned. After the move ends, three more frames are skipped and
        // planning resumes on the fourth.
        if (player.curMove == 233 || player.curMove == 236) {
            player.delayTimer = 5;
            decideNext();
            return;
        }

        decideNext();
    }

    /**
     * Gate in front of the decision chain. It waits out delayTimer, then handles curMove 804 and
     * the escape by mashing. Example: with player.frameTimer at or below actionThresholds[30] and
     * opponent.mashCount at 18 or more, both players are put into action 1507358, which is
     * tryAction's base 1507328 plus slot 30.
     */
    private void decideNext() {
        if (integrityCodeB != ResourceLoaderCanvas.codes[19]) { return; }
        int remaining = player.delayTimer - 1;
        player.delayTimer = remaining;
        if (remaining > 0) {
            return;
        }

        player.delayTimer = 0;
        if (player.curMove == 804 && player.frameTimer <= 29) {
            player.setAction(1507358);
            return;
        }

        // Past threshold 30 the mash count no longer matters, so it is cleared.
        if (player.frameTimer > player.actionThresholds[30]) {
            opponent.mashCount = 0;
            pickAttack();
            return;
        }

        if (opponent.mashCount < 18) {
            pickAttack();
            return;
        }

        player.setAction(1507358);
        opponent.forceAction(1507358);
    }

    /**
     * First stage of the chain. Each pattern combines this frame's new presses (currentInput),
     * distanceZone and frame counters. When a pattern matches, checkCondition is asked for its
     * route row, and a fired row ends the chain. A row that does not fire lets the next pattern be
     * tried, and pickDefense follows the last one.
     */
    private void pickAttack() {
        if (integrityCodeB != ResourceLoaderCanvas.codes[19]) { return; }

        // Needs lockTimer run out, opponent.flags bit 0x8000 set, a new 0x100 press, and both a
        // down press and a facingA press within the last 6 frames.
        if (player.lockTimer == 0
                && (opponent.flags & 0x8000) != 0
                && (currentInput & 0x100) != 0
                && framesSinceDownPress >= 0 && framesSinceDownPress <= 6
                && facingA >= 0 && facingA <= 6
                && !checkCondition(22)) {
            return;
        }

        if (distanceZone == 2
                && (currentInput & 0x100) != 0
                && (currentInput & 0x400) != 0
                && !checkCondition(12)) {
            return;
        }

        if (distanceZone == 1
                && (currentInput & 0x200) != 0
                && (currentInput & 0x400) != 0
                && (currentInput & 0x100) == 0
                && !checkCondition(25)) {
            return;
        }

        if (distanceZone == 2
                && (currentInput & 0x100) != 0
                && framesSinceForwardHeld == 0
                && !checkCondition(13)) {
            return;
        }

        if ((currentInput & 0x100) != 0
                && (currentInput & 0x200) != 0
                && player.stance == 1
                && !checkCondition(28)) {
            return;
        }

        // All three buttons in zone 1 ask row 14 when player.distance is at least 98304, else row
        // 32. Either way this pattern ends pickAttack, and pickDefense runs only when the row did
        // not fire.
        if (distanceZone == 1
                && (currentInput & 0x100) != 0
                && (currentInput & 0x200) != 0
                && (currentInput & 0x400) != 0) {
            if (player.distance >= 98304) {
                if (!checkCondition(14)) {
                    return;
                }

                pickDefense();
            } else {
                if (!checkCondition(32)) {
                    return;
                }

                pickDefense();
            }

            return;
        }

        pickDefense();
    }

    /**
     * Second stage, with the same check-and-fall-through shape. Most patterns need 0x100 pressed,
     * alone or with 0x200, and compare the down and horizontal counters to detect the order of
     * presses; a smaller count means a more recent press.
     */
    private void pickDefense() {
        if (integrityCodeA != ResourceLoaderCanvas.codes[18]) { return; }

        if (distanceZone == 1
                && (currentInput & 0x100) != 0
                && (currentInput & 0x2000) == 0
                && (currentInput & 0x200) != 0
                && framesSinceDownPress > 20
                && framesSinceDownHeld > 0
                && !checkCondition(48)
        ) {
            return;
        }

        if (distanceZone == 1
                && (currentInput & 0x100) != 0
                && (currentInput & 0x200) == 0
                && (currentInput & 0x400) == 0
                && framesSinceDownPress > 25
                && (currentInput & 0x2000) == 0
                && !checkCondition(9)
        ) {
            return;
        }

        // The down press came after the facingA press, and the facingA press is under 8 frames
        // old. Example: facingA 5 and framesSinceDownPress 2 match.
        if ((currentInput & 0x100) != 0
                && (currentInput & 0x200) == 0
                && (currentInput & 0x400) == 0
                && framesSinceDownPress >= 0 && facingA >= 0
                && facingA < 8
                && framesSinceDownPress < facingA
                && !checkCondition(42)
        ) {
            return;
        }

        if (distanceZone == 1
                && (currentInput & 0x200) != 0
                && (currentInput & 0x100) == 0
                && (currentInput & 0x400) == 0
                && (lastInput & 0x1000) == 0
                && !checkCondition(31)
        ) {
            return;
        }

        if (distanceZone == 2
                && (currentInput & 0x200) != 0
                && (currentInput & 0x100) == 0
                && !checkCondition(35)
        ) {
            return;
        }

        if (distanceZone == 2 &&
                (currentInput & 0x100) != 0
                && (currentInput & 0x200) == 0
                && (currentInput & 0x400) == 0
                && !checkCondition(20)
        ) {
            return;
        }

        // Presses in the order facingC key, then down, then facingA key (facingC >
        // framesSinceDownPress > facingA), with the first under 30 frames old.
        if ((currentInput & 0x100) != 0
                && facingC >= 0
                && facingC < 30
                && framesSinceDownPress >= 0 && facingA >= 0
                && framesSinceDownPress > facingA
                && facingC > framesSinceDownPress
                && !checkCondition(16)) {
            return;
        }

        // Same order with no button needed, and the first press under 15 frames old.
        if (facingC >= 0 && framesSinceDownPress >= 0 && facingA >= 0
                && framesSinceDownPress > facingA && facingC > framesSinceDownPress
                && facingC < 15
                && !checkCondition(23)) {
            return;
        }

        // Reverse order: facingA key, then down, then facingC key, with the first under 15 frames
        // old.
        if (facingA >= 0 && framesSinceDownPress >= 0 && facingC >= 0
                && framesSinceDownPress > facingC && facingA > framesSinceDownPress
                && facingA < 15
                && !checkCondition(24)) {
            return;
        }

        // facingA key pressed after the facingC key, within 5 and 10 frames respectively.
        if ((currentInput & 0x100) != 0
                && (currentInput & 0x200) == 0
                && (currentInput & 0x400) == 0
                && facingC >= 0 && facingC <= 10
                && facingA >= 0 && facingA <= 5
                && facingA < facingC
                && !checkCondition(47)) {
            return;
        }

        if ((currentInput & 0x100) != 0
                && (currentInput & 0x200) != 0
                && facingA >= 0 && facingC >= 0
                && facingC < 12 && facingA < 7
                && facingC > facingA
                && !checkCondition(46)) {
            return;
        }

        // Down and the facingA key pressed on the same frame (equal counts), after the facingC
        // key.
        if ((currentInput & 0x100) != 0
                && (currentInput & 0x200) == 0
                && (currentInput & 0x400) == 0
                && facingA >= 0 && framesSinceDownPress >= 0
                && facingC >= 0 && facingC < 10
                && facingA < facingC
                && framesSinceDownPress == facingA
                && !checkCondition(29)) {
            return;
        }

        if ((currentInput & 0x200) != 0
                && (currentInput & 0x100) == 0
                && (currentInput & 0x400) == 0
                && framesSinceDownPress >= 0 && framesSinceDownPress <= 3
                && facingA >= 0 && facingA <= 3
                && !checkCondition(37)) {
            return;
        }

        // Because facingC >= facingA here, any framesSinceDownPress from 0 to 10 passes the inner
        // test: a value above facingC is also above facingA. Row 10 is therefore asked only when
        // the down press is older than 10 frames.
        if ((currentInput & 0x100) != 0
                && (currentInput & 0x200) == 0
                && (currentInput & 0x400) == 0
                && facingA >= 0 && facingC >= 0
                && facingC >= facingA && facingC <= 10) {
            if (framesSinceDownPress >= 0 && framesSinceDownPress <= 10) {
                if (framesSinceDownPress <= facingC || framesSinceDownPress >= facingA) {
                    pickGuard();
                    return;
                }
            }

            if (!checkCondition(10)) {
                return;
            }

            pickGuard();
            return;
        }

        pickGuard();
    }

    /**
     * Third stage, with one pattern: a lone 0x100 press while the facingC key was pressed at or
     * after the facingA key, the facingA press at most 10 frames old. As in pickDefense's last
     * pattern, any framesSinceDownPress from 0 to 10 passes the inner test, so row 38 is asked
     * only for an older down press.
     */
    private void pickGuard() {
        if (integrityCodeB != ResourceLoaderCanvas.codes[19]) { return; }

        if ((currentInput & 0x100) != 0
                && (currentInput & 0x400) == 0
                && (currentInput & 0x200) == 0
                && facingA >= 0 && facingC >= 0
                && facingA >= facingC
                && facingA <= 10) {
            if (framesSinceDownPress >= 0 && framesSinceDownPress <= 10) {
                if (framesSinceDownPress >= facingC || framesSinceDownPress <= facingA) {
                    pickDash();
                    return;
                }
            }

            if (!checkCondition(38)) {
                return;
            }

            pickDash();
            return;
        }

        pickDash();
    }

    /**
     * Fourth stage. With player.stateFlags bit 0x1000 clear, a lone 0x100 press within 4 frames of
     * the facingA press and at least 20 frames after the last down press asks row 5. A seeded
     * counter of 0x8000 passes the 20-frame test.
     */
    private void pickDash() {
        if (integrityCodeA != ResourceLoaderCanvas.codes[18]) { return; }

        if ((player.stateFlags & 0x1000) == 0
                && (currentInput & 0x100) != 0
                && (currentInput & 0x200) == 0
                && (currentInput & 0x400) == 0
                && facingA >= 0 && facingA <= 4
                && framesSinceDownPress >= 20) {
            if (!checkCondition(5)) {
                return;
            }

            // bufferFrames is only raised to 5, never lowered; a larger value is kept.
            if (player.bufferFrames >= 5) {
                pickJump();
                return;
            }

            player.bufferFrames = 5;
            pickJump();
            return;
        }

        pickJump();
    }

    /**
     * Fifth stage. It asks rows 1, 26 and 27, then tries a direct action for characterId 2, then
     * the button-pair rows 19, 21 and 39 to 41 before commitAction.
     */
    private void pickJump() {
        if (integrityCodeA != ResourceLoaderCanvas.codes[18]) { return; }

        if ((currentInput & 0x200) == 0
                && (currentInput & 0x100) != 0
                && (currentInput & 0x400) != 0
                && framesSinceForwardHeld == 0
                && !checkCondition(1)
        ) {
            return;
        }

        // Rows 26 and 27 share the same guard, so row 27 gets its turn when row 26 does not fire.
        if ((currentInput & 0x100) != 0
                && (currentInput & 0x200) != 0
                && (currentInput & 0x400) != 0
                && framesSinceDownPress >= 0 && framesSinceDownPress < 7
                && !checkCondition(26)) {
            return;
        }

        if ((currentInput & 0x100) != 0
                && (currentInput & 0x200) != 0
                && (currentInput & 0x400) != 0
                && framesSinceDownPress >= 0 && framesSinceDownPress < 7
                && !checkCondition(27)) {
            return;
        }

        // characterId 2 only: 0x100 and 0x200, with the down press before the facingA press and
        // under 10 frames old. specialTimer must still be running, and opponent.flags must have
        // none of the bits in 0xA018.
        if (player.characterId == 2
                && (currentInput & 0x100) != 0
                && (currentInput & 0x200) != 0
                && facingA >= 0
                && framesSinceDownPress >= 0
                && framesSinceDownPress > facingA
                && framesSinceDownPress < 10
                && player.specialTimer != 0
                && (opponent.flags & 0xA018) == 0
        ) {
            player.setAction(983299);
            return;
        }

        // Each half is true when its button pattern is absent or its row did not fire. The first
        // half covers all three buttons (row 19); the second covers 0x100 and 0x200 pressed while
        // 0x400 is not held (row 21). If either row fires, commitAction is skipped.
        if (((currentInput & 0x100) == 0 || (currentInput & 0x200) == 0 || (currentInput & 0x400) == 0 || checkCondition(19))
                && ((currentInput & 0x100) == 0 || (currentInput & 0x200) == 0 || (lastInput & 0x400) != 0 || checkCondition(21))) {
            // 0x100 and 0x400 pressed while 0x200 is not held picks row 39, 40 or 41 by
            // conditionFlags bit 0x20000000 and opponent.flags bit 0x10. A row that does not fire
            // leaves bufferFrames at least 5.
            if ((currentInput & 0x100) != 0
                    && (currentInput & 0x400) != 0
                    && (lastInput & 0x200) == 0) {
                if ((player.conditionFlags & 0x20000000) == 0) {
                    if (!checkCondition(39)) {
                        return;
                    }

                    if (player.bufferFrames < 5) {
                        player.bufferFrames = 5;
                    }
                } else {
                    if ((opponent.flags & 0x10) == 0) {
                        if (!checkCondition(40)) {
                            return;
                        }

                        if (player.bufferFrames < 5) {
                            player.bufferFrames = 5;
                        }
                    } else {
                        if (!checkCondition(41)) {
                            return;
                        }

                        if (player.bufferFrames < 5) {
                            player.bufferFrames = 5;
                        }
                    }
                }
            }

            commitAction();
        }
    }

    /**
     * Sixth stage: lone 0x100 presses timed against the facingC and down presses.
     */
    private void commitAction() {
        if (integrityCodeA != ResourceLoaderCanvas.codes[18]) { return; }

        // The facingC key was pressed under 5 frames ago, and down even more recently.
        if ((currentInput & 0x100) != 0
                && (currentInput & 0x200) == 0
                && (currentInput & 0x400) == 0
                && framesSinceDownPress >= 0
                && facingC >= 0
                && facingC > framesSinceDownPress
                && facingC < 5
                && !checkCondition(11)) {
            return;
        }

        // Down was pressed under 5 frames ago, but before the facingC key.
        if ((currentInput & 0x100) != 0
                && (currentInput & 0x200) == 0
                && (currentInput & 0x400) == 0
                && framesSinceDownPress >= 0 && framesSinceDownPress < 5
                && facingC >= 0
                && framesSinceDownPress > facingC
                && !checkCondition(33)) {
            return;
        }

        // Any other lone 0x100 press within 5 frames of the facingC press ends this stage here. A
        // down press under 5 frames old goes straight on; otherwise rows 44 and 45 are asked, or
        // row 43 when opponent.flags bit 0x10 is set.
        if ((currentInput & 0x100) != 0
                && (currentInput & 0x200) == 0
                && (currentInput & 0x400) == 0
                && facingC >= 0 && facingC < 5) {
            if (framesSinceDownPress >= 0 && framesSinceDownPress < 5) {
                pickCrouch();
                return;
            }

            if ((opponent.flags & 0x10) == 0) {
                if (checkCondition(44) && checkCondition(45)) {
                    // && binds before ||, so this reads as (characterId 2 and any of the four
                    // checks) or row 34. When characterId is 2 and one check is true, row 34 is
                    // not asked.
                    if (player.characterId == 2
                            && ((opponent.stateFlags & 0x80) == 0
                            || (player.stateFlags & 0x2000000) != 0
                            || (opponent.stateFlags & 0x2000000) != 0
                            || opponent.hitCount != 0)
                            || checkCondition(34)) {
                        pickCrouch();
                    }
                }
            } else if (checkCondition(43)) {
               pickCrouch();
            }

            return;
        }

        pickCrouch();
    }

    /**
     * Seventh stage: patterns on 0x200 alone and on 0x200 with 0x400. applyFacing runs when no row
     * fires.
     */
    private void pickCrouch() {
        if (integrityCodeB != ResourceLoaderCanvas.codes[19]) { return; }

        if ((currentInput & 0x100) != 0
                && (currentInput & 0x200) == 0
                && (currentInput & 0x400) == 0
                && framesSinceDownPress >= 0
                && framesSinceDownPress <= 3
                && !checkCondition(30)) {
            return;
        }

        // Uses framesSinceDownHeld, so down held at any point in the last 8 frames counts, not
        // only a new press.
        if ((currentInput & 0x200) != 0
                && (currentInput & 0x100) == 0
                && (currentInput & 0x400) == 0
                && framesSinceDownHeld >= 0
                && framesSinceDownHeld <= 8
                && facingA >= 0
                && facingA < 5
                && !checkCondition(8)) {
            return;
        }

        // 0x200 alone right after a down press, with neither horizontal key held.
        if ((currentInput & 0x100) == 0
                && (currentInput & 0x200) != 0
                && (currentInput & 0x400) == 0
                && framesSinceDownPress >= 0
                && framesSinceDownPress <= 3
                && (lastInput & 0x8000) == 0
                && (lastInput & 0x4000) == 0
                && !checkCondition(36)
        ) {
            return;
        }

        if ((currentInput & 0x200) != 0
                && (currentInput & 0x400) != 0
                && (currentInput & 0x100) == 0
                && (lastInput & 0x2000) == 0
                && (player.flags & 0x10) == 0
                && facingA >= 0
                && facingA <= 5
                && !checkCondition(17)) {
            return;
        }

        // While player.flags bit 0x10 is set, the recent-down requirement is dropped.
        if ((currentInput & 0x200) != 0
                && (currentInput & 0x400) != 0
                && (currentInput & 0x100) == 0
                && framesSinceDownHeld >= 0
                && (framesSinceDownHeld < 3 || (player.flags & 0x10) != 0)
                && !checkCondition(18)
        ) {
            return;
        }

        // Any remaining 0x200 plus 0x400 press asks row 2, or row 4 while down is held.
        if ((currentInput & 0x200) != 0
                && (currentInput & 0x400) != 0
                && (currentInput & 0x100) == 0) {
            if ((lastInput & 0x2000) == 0) {
                if (!checkCondition(2)) {
                    return;
                }

                applyFacing();
                return;
            }

            if (!checkCondition(4)) {
                return;
            }

            applyFacing();
            return;
        }

        applyFacing();
    }

    /**
     * Stores in player.framesSinceBackPress the count of the key that is not the facingA key. It
     * reloads facingC with the count assignPlayers gave facingA, then passes the side to
     * setHeldDirection as +1 or -1. chooseAction reads facingC as the age of the facingA-key
     * press.
     */
    private void applyFacing() {
        if (integrityCodeB != ResourceLoaderCanvas.codes[19]) { return; }

        facingC = 0;

        if ((player.stateFlags & 0x40000) == 0) {
            player.framesSinceBackPress = frameCountC;
            facingC = frameCountA;
            setHeldDirection(1);
            return;
        }

        player.framesSinceBackPress = frameCountA;
        facingC = frameCountC;
        setHeldDirection(-1);
    }

    /**
     * Turns held horizontal keys into facingA: dir for 0x8000, -dir for 0x4000 (0x8000 wins when
     * both are held), and 0 for neither. On a new horizontal press, distanceZone becomes facingA
     * times the tap count from this frame's double-tap marks. Example: dir -1, 0x8000 pressed with
     * 0x20000000 and 0x8000000 set gives facingA -1 and distanceZone -3.
     */
    private void setHeldDirection(int dir) {
        if (integrityCodeB != ResourceLoaderCanvas.codes[19]) { return; }

        if ((lastInput & 0x8000) != 0) {
            facingA = dir;
        } else if ((lastInput & 0x4000) != 0) {
            facingA = -dir;
        } else {
            facingA = 0;
        }

        if ((currentInput & 0x8000) != 0) {
            distanceZone = facingA;
            if ((stateFlags & 0x20000000) != 0) {
                distanceZone += facingA;
                if ((stateFlags & 0x8000000) != 0) {
                    distanceZone += facingA;
                }
            }

            commitState();
            return;
        }

        if ((currentInput & 0x4000) != 0) {
            distanceZone = facingA;
            if ((stateFlags & 0x40000000) != 0) {
                distanceZone += facingA;
                if ((stateFlags & 0x10000000) != 0) {
                    distanceZone += facingA;
                }
            }

            commitState();
            return;
        }

        // Without a new horizontal press, distanceZone is 0 from here on, whatever assignPlayers
        // set.
        distanceZone = 0;
        commitState();
    }

    /**
     * When player.stateFlags bit 0x8000 is set, the frame is recorded in the player's input ring.
     * Each record holds facingA, distanceZone, lastInput and currentInput, which advanceQueue
     * reads as entry[0] to entry[3]. The write index wraps to 0 at the end of inputQueue, and
     * queueRead == queueWrite means the ring is empty.
     */
    private void commitState() {
        if (integrityCodeA != ResourceLoaderCanvas.codes[18]) { return; }

        // player.stateFlags bit 0x10000000 drops any planned action and selects assistMode 1 for
        // dispatchState.
        if ((player.stateFlags & 0x10000000) != 0) {
            player.plannedAction = 0;
            player.assistMode = 1;
        }

        // With bit 0x8000 clear, nothing is recorded: queueRead catches up with queueWrite,
        // emptying the ring, and dispatchState decides.
        if ((player.stateFlags & 0x8000) == 0) {
            player.queueRead = player.queueWrite;
        } else {
            player.inputQueue[player.queueWrite][0] = facingA;
            player.inputQueue[player.queueWrite][1] = distanceZone;
            player.inputQueue[player.queueWrite][2] = lastInput;
            player.inputQueue[player.queueWrite][3] = currentInput;

            final int next = player.queueWrite + 1;
            player.queueWrite = next;

            if (player.queueWrite >= player.inputQueue.length) {
                player.queueWrite = 0;
            }

            // A nonzero queueLock keeps records queued without consuming them this frame.
            if (player.queueLock != 0) {
                dispatchState();
                return;
            }

            advanceQueue();
            return;
        }

        dispatchState();
    }

    /**
     * Fallback for up-held 0x100 records: slot 8 if set. Otherwise the queue is dropped: bit
     * 0x8000 is cleared, the ring emptied, and dispatchState runs.
     */
    private void tryPendingA() {
        if (integrityCodeA != ResourceLoaderCanvas.codes[18]) { return; }

        if (player.comboActions[8] != 0) {
            tryAction(8);
            return;
        }

        player.stateFlags &= ~0x8000;
        player.queueRead = player.queueWrite;
        dispatchState();
    }

    /**
     * Fallback for down-held 0x200 records: slot 14 if set, else the queue is dropped as in
     * tryPendingA.
     */
    private void tryPendingB() {
        if (integrityCodeA != ResourceLoaderCanvas.codes[18]) { return; }

        if (player.comboActions[14] != 0) {
            tryAction(14);
            return;
        }

        player.stateFlags &= ~0x8000;
        player.queueRead = player.queueWrite;
        dispatchState();
    }

    /**
     * Fallback for down-held 0x100 records: slot 5 if set, else the queue is dropped.
     */
    private void tryPendingC() {
        if (integrityCodeA != ResourceLoaderCanvas.codes[18]) { return; }

        if (player.comboActions[5] != 0) {
            tryAction(5);
            return;
        }

        player.stateFlags &= ~0x8000;
        player.queueRead = player.queueWrite;
        dispatchState();
    }

    /**
     * Consumes the oldest ring record and maps it to a combo slot. entry[3] (new presses) picks
     * the button branch, entry[2] (held keys) picks down or up, and entry[0] (direction) or
     * entry[1] (signed tap count) picks the variant. A slot is used only when
     * player.comboActions[slot] is nonzero. Example: 0x100 pressed with down held and entry[0] 1
     * uses slot 6, or falls back to slot 5 when slot 6 is 0.
     */
    private void advanceQueue() {
        if (integrityCodeA != ResourceLoaderCanvas.codes[18]) { return; }

        player.queueEntry = player.inputQueue[player.queueRead];
        final int next = player.queueRead + 1;
        player.queueRead = next;
        if (player.queueRead >= player.inputQueue.length) {
            player.queueRead = 0;
        }

        // 0x100 together with 0x200 drops the queue; 0x100 with 0x400 uses slot 20.
        if ((player.queueEntry[3] & 0x100) != 0) {
            if ((player.queueEntry[3] & 0x200) != 0) {
                player.stateFlags &= ~0x8000;
                player.queueRead = player.queueWrite;
                dispatchState();
                return;
            }

            if ((player.queueEntry[3] & 0x400) != 0) {
                if (player.comboActions[20] != 0) {
                    tryAction(20);
                    return;
                }

                player.stateFlags &= ~0x8000;
                player.queueRead = player.queueWrite;
                dispatchState();
                return;
            }

            if ((player.queueEntry[2] & 0x2000) != 0) {
                if (player.queueEntry[0] < 0) {
                    if (player.comboActions[7] != 0) {
                        tryAction(7);
                        return;
                    }

                    tryPendingC();
                } else if (player.queueEntry[0] == 0) {
                    tryPendingC();
                } else {
                    if (player.comboActions[6] != 0) {
                        tryAction(6);
                        return;
                    }

                    tryPendingC();
                }
            } else {
                if ((player.queueEntry[2] & 0x1000) != 0) {
                    if (player.queueEntry[0] < 0) {
                        if (player.comboActions[10] != 0) {
                            tryAction(10);
                            return;
                        }

                        tryPendingA();
                    } else if (player.queueEntry[0] == 0) {
                        tryPendingA();
                    } else {
                        if (player.comboActions[9] != 0) {
                            tryAction(9);
                            return;
                        }

                        tryPendingA();
                    }
                } else {
                    // Plain 0x100: slot 4 for direction -1, slot 3 for a nonzero direction when
                    // that slot is set, else slot 2. Any unset slot drops the queue.
                    if (player.queueEntry[0] < 0) {
                        if (player.comboActions[4] != 0) {
                            tryAction(4);
                            return;
                        }

                        player.stateFlags &= ~0x8000;
                        player.queueRead = player.queueWrite;
                        dispatchState();
                    } else if (player.queueEntry[0] != 0 && player.comboActions[3] != 0) {
                        tryAction(3);
                    } else {
                        if (player.comboActions[2] != 0) {
                            tryAction(2);
                            return;
                        }

                        player.stateFlags &= ~0x8000;
                        player.queueRead = player.queueWrite;
                        dispatchState();
                    }
                }
            }
        } else if ((player.queueEntry[3] & 0x200) != 0) {
            // 0x200 without 0x100 follows the same pattern: slot 21 with 0x400; slots 16, 15 and
            // 14 with down held; 19, 18 and 17 with up held; 13, 12 and 11 plain.
            if ((player.queueEntry[3] & 0x400) != 0) {
                if (player.comboActions[21] != 0) {
                    tryAction(21);
                    return;
                }

                player.stateFlags &= ~0x8000;
                player.queueRead = player.queueWrite;
                dispatchState();
                return;
            }

            if ((player.queueEntry[2] & 0x2000) != 0) {
                if (player.queueEntry[0] < 0) {
                    if (player.comboActions[16] != 0) {
                        tryAction(16);
                        return;
                    }

                    tryPendingB();
                } else if (player.queueEntry[0] == 0) {
                    tryPendingB();
                } else {
                    if (player.comboActions[15] != 0) {
                        tryAction(15);
                        return;
                    }

                    tryPendingB();
                }
            } else if ((player.queueEntry[2] & 0x1000) != 0) {
                if (player.queueEntry[0] < 0) {
                    if (player.comboActions[19] != 0) {
                        tryAction(19);
                        return;
                    }

                    tryPendingD();
                } else if (player.queueEntry[0] == 0) {
                    tryPendingD();
                } else {
                    if (player.comboActions[18] != 0) {
                        tryAction(18);
                        return;
                    }

                    tryPendingD();
                }
            } else {
                if (player.queueEntry[0] < 0) {
                    if (player.comboActions[13] != 0) {
                        tryAction(13);
                        return;
                    }

                    player.stateFlags &= ~0x8000;
                    player.queueRead = player.queueWrite;
                    dispatchState();
                } else if (player.queueEntry[0] != 0 && player.comboActions[12] != 0) {
                    tryAction(12);
                } else {
                    if (player.comboActions[11] != 0) {
                        tryAction(11);
                        return;
                    }

                    player.stateFlags &= ~0x8000;
                    player.queueRead = player.queueWrite;
                    dispatchState();
                }
            }
        } else if ((player.queueEntry[3] & 0x400) != 0) {
            // 0x400 alone has no combo slot and drops the queue.
            player.stateFlags &= ~0x8000;
            player.queueRead = player.queueWrite;
            dispatchState();
        } else {
            // No button: entry[1] picks slots 28 or 29 (tap count 0), 26, 27 or 25 (negative), or
            // 23, 24 or 22 (positive), by up or down pressed. Unlike the button branches, these
            // leaves fall back to dispatchState without dropping the queue.
            if (player.queueEntry[1] == 0) {
                if ((player.queueEntry[3] & 0x1000) != 0) {
                    if (player.comboActions[28] != 0) {
                        tryAction(28);
                        return;
                    }

                    dispatchState();
                    return;
                }

                if ((player.queueEntry[3] & 0x2000) != 0) {
                    if (player.comboActions[29] != 0) {
                        tryAction(29);
                        return;
                    }

                    dispatchState();
                } else if (player.queueRead != player.queueWrite) {
                    advanceQueue();
                } else {
                    dispatchState();
                }
            } else if (player.queueEntry[1] < 0) {
                if ((player.queueEntry[3] & 0x1000) != 0) {
                    if (player.comboActions[26] != 0) {
                        tryAction(26);
                        return;
                    }

                    dispatchState();
                } else if ((player.queueEntry[3] & 0x2000) != 0) {
                    if (player.comboActions[27] != 0) {
                        tryAction(27);
                        return;
                    }

                    dispatchState();
                } else {
                    if (player.comboActions[25] != 0) {
                        tryAction(25);
                        return;
                    }

                    dispatchState();
                }
            } else if ((player.queueEntry[3] & 0x1000) != 0) {
                if (player.comboActions[23] != 0) {
                    tryAction(23);
                    return;
                }

                dispatchState();
            } else if ((player.queueEntry[3] & 0x2000) != 0) {
                if (player.comboActions[24] != 0) {
                    tryAction(24);
                    return;
                }

                dispatchState();
            } else {
                if (player.comboActions[22] != 0) {
                    tryAction(22);
                    return;
                }

                dispatchState();
            }
        }
    }

    /**
     * Fallback for up-held 0x200 records: slot 17 if set, else the queue is dropped.
     */
    private void tryPendingD() {
        if (integrityCodeB != ResourceLoaderCanvas.codes[19]) { return; }

        if (player.comboActions[17] != 0) {
            tryAction(17);
            return;
        }

        player.stateFlags &= ~0x8000;
        player.queueRead = player.queueWrite;
        dispatchState();
    }

    /**
     * With player.stateFlags bit 0x2000000 clear, this goes straight to chooseAction. With it set,
     * assistMode 1 and 3 may route through chooseFacing, and modes 2 and 3 may set plannedAction
     * first; any other mode goes to chooseAction.
     */
    private void dispatchState() {
        if (integrityCodeB != ResourceLoaderCanvas.codes[19]) { return; }

        if ((player.stateFlags & 0x2000000) == 0) {
            chooseAction();
            return;
        }

        switch (player.assistMode) {
            case 1:
                chooseFacing();
                break;

            case 2:
                // assistMode 2: a new 0x100 press with direction other than -1 and player.flags
                // bit 8 clear plans moveTable[137].
                if (facingA != -1
                        && (player.flags & 8) == 0
                        && (currentInput & 0x100) != 0) {
                    player.plannedAction = player.moveTable[137];
                    chooseAction();
                    return;
                }

                chooseAction();
                break;

            case 3:
                if ((currentInput & 0x100) == 0) {
                    chooseFacing();
                    return;
                }

                // characterId 3 only, with player.framesSinceBackPress (set in applyFacing) within
                // 7 frames; opponent curMove 112 plans 983153.
                if (player.characterId == 3
                        && player.framesSinceBackPress >= 0 && player.framesSinceBackPress <= 7
                        && (player.conditionFlags & 0x10000000) != 0
                        && (player.conditionFlags & 0x20000000) == 0) {
                    if (opponent.curMove == 112) {
                        player.plannedAction = 983153;
                        chooseAction();
                        return;
                    }
                }

                chooseAction();
                break;

            default:
                chooseAction();
        }
    }

    /**
     * Starts combo action slot + 1507328 unless player.frameTimer has passed
     * actionThresholds[slot]; in that case the queue is dropped and dispatchState decides.
     * Example: slot 6 with threshold 10 and frameTimer 12 drops the queue; with frameTimer 10 it
     * starts 1507334.
     */
    private void tryAction(int followUpSlot) {
        if (integrityCodeA != ResourceLoaderCanvas.codes[18]) { return; }

        if (player.frameTimer > player.actionThresholds[followUpSlot]) {
            player.stateFlags &= ~0x8000;
            player.queueRead = player.queueWrite;
            dispatchState();
            return;
        }

        player.setAction(followUpSlot + 1507328);
    }

    /**
     * With 0x200 and 0x400 both newly pressed, player.flags bit 8 clear and direction other than
     * -1, plans moveTable[135], or moveTable[136] while down is held. chooseAction then starts the
     * planned move.
     */
    private void chooseFacing() {
        if (integrityCodeB != ResourceLoaderCanvas.codes[19]) { return; }

        if (facingA == -1 || (player.flags & 8) != 0
                || (currentInput & 0x200) == 0
                || (currentInput & 0x400) == 0) {
            chooseAction();
            return;
        }

        if ((lastInput & 0x2000) == 0) {
            player.plannedAction = player.moveTable[135];
            chooseAction();
            return;
        }

        player.plannedAction = player.moveTable[136];
        chooseAction();
    }

    /**
     * Last stage. Unless the current action is in the 1572864 group (getAction() & 0xFF0000), it
     * starts plannedAction when allowed. Otherwise it picks from held directions and buttons while
     * player.flags bit 1 is clear, or a meter or charge move while it is set. Actions in the
     * 1572864 group take the short branch at the end.
     */
    private void chooseAction() {
        if (integrityCodeA != ResourceLoaderCanvas.codes[18]) { return; }

        if ((player.getAction() & 0xFF0000) != 1572864) {
            // A lone new 0x400 press cancels plannedAction and clears queueLock once hitCount
            // reaches 2. It starts action 2293760 if a move is running and frameTimer has not
            // passed tauntThreshold.
            if ((currentInput & 0x400) != 0
                    && (currentInput & 0x100) == 0
                    && (currentInput & 0x200) == 0) {
                player.plannedAction = 0;
                if (player.hitCount >= 2) {
                    player.queueLock = 0;
                }

                if (player.curMove != 0 && player.frameTimer <= player.tauntThreshold) {
                    player.setAction(2293760);
                    return;
                }
            }

            // A planned slot action (1507328 group, as from tryAction) starts even while
            // player.flags bit 1 is set. Any other planned action stays in plannedAction until
            // that bit clears.
            if (player.plannedAction != 0) {
                if ((player.flags & 1) == 0 || (player.plannedAction & 0xFF0000) == 1507328) {
                    player.setAction(player.plannedAction);
                    player.plannedAction = 0;
                    return;
                }
            } else if ((player.flags & 1) == 0) {
                // While player.flags bit 0x20000 is set, nothing starts on this path.
                if ((player.flags & 0x20000) == 0) {
                    if ((lastInput & 0x1000) == 0) {
                        if ((lastInput & 0x2000) == 0) {
                            // 0x400 held with neither up nor down: action 0x10000 when 0x100 or
                            // 0x200 is also held, else 0xa0000.
                            if ((lastInput & 0x400) != 0) {
                                if ((0x300 & lastInput) != 0) {
                                    player.setAction(0x10000);
                                    return;
                                }

                                player.setAction(0xa0000);
                                return;
                            }

                            // A button counts when newly pressed, or held with its press at most 3
                            // frames old. Example: 0x100 held with framesSinceButtonAPress 5
                            // counts as no 0x100, so the movement branch runs.
                            if ((currentInput & 0x100) == 0 && ((lastInput & 0x100) == 0 || framesSinceButtonAPress > 3)) {
                                if ((currentInput & 0x200) == 0 && ((lastInput & 0x200) == 0 || framesSinceButtonBPress > 3)) {
                                    // Direction 1 uses 2424832 when already in that group or when
                                    // distanceZone is 2 or more; otherwise it starts 0x20000. With
                                    // player.stateFlags bit 0x200000 set, action 70 comes first,
                                    // 0x20000 follows only once curMove is 0, and action 0 is set
                                    // in between.
                                    if (facingA == 1) {
                                        if ((player.getAction() & 0xFF0000) != 2424832 && distanceZone < 2) {
                                            if ((player.stateFlags & 0x200000) == 0) {
                                                player.setAction(0x20000);
                                                return;
                                            }

                                            if (player.getAction() != 70) {
                                                player.setAction(70);
                                                return;
                                            }

                                            if (player.curMove == 0) {
                                                player.setAction(0x20000);
                                                return;
                                            }

                                            player.setAction(0);
                                            return;
                                        }

                                        player.setAction(2424832);
                                        return;
                                    }

                                    // Direction 0 falls back to 0x10000, unless the action is in
                                    // the 1376256 or 1835008 group, or in the 524288 group while
                                    // player.flags bit 4 is clear.
                                    if (facingA != -1) {
                                        int action;
                                        if (((action = player.getAction()) & 0xFF0000) != 1376256
                                                && (action & 0xFF0000) != 1835008
                                                && ((action & 0xFF0000) != 524288 || (player.flags & 4) != 0)) {
                                            player.setAction(0x10000);
                                        }

                                        return;
                                    }

                                    // Direction -1 mirrors direction 1 with group 1835008.
                                    // conditionFlags bit 0x40000000 gives 524288, distanceZone <=
                                    // -2 gives 1835008, and action 69 alternates under stateFlags
                                    // bit 0x200000.
                                    if ((player.getAction() & 0xFF0000) == 1835008) {
                                        player.setAction(1835008);
                                        return;
                                    }

                                    if ((player.conditionFlags & 0x40000000) != 0) {
                                        player.setAction(524288);
                                        return;
                                    }

                                    if (distanceZone <= -2) {
                                        player.setAction(1835008);
                                        return;
                                    }

                                    if ((player.stateFlags & 0x200000) == 0) {
                                        player.setAction(0x30000);
                                        return;
                                    }

                                    if (player.getAction() != 69) {
                                        player.setAction(69);
                                        return;
                                    }

                                    if (player.curMove == 0) {
                                        player.setAction(0x30000);
                                        return;
                                    }

                                    player.setAction(0);
                                    return;
                                }

                                // 0x200 without 0x100 and with no vertical key held:
                                // conditionFlags bit 0x40000000, stance 1 and player.flags bit
                                // 0x10 each pick their own move first.
                                if ((player.conditionFlags & 0x40000000) != 0) {
                                    player.setAction(player.moveTable[25]);
                                    return;
                                }

                                if (player.stance == 1) {
                                    queueMoveOffset(110);
                                    return;
                                }

                                if ((player.flags & 0x10) != 0) {
                                    chooseBackDash();
                                    return;
                                }

                                // A fresh move is queued unless curMove is one of the listed moves
                                // and still in the first half of its duration (duration >> 1); in
                                // that case chooseBackDash is used.
                                if ((player.moveTable[26] != player.curMove && player.moveTable[85] != player.curMove
                                        && player.moveTable[86] != player.curMove && player.curMove != 166)
                                        || player.frameTimer > player.duration >> 1) {
                                    if ((player.flags & 0x10) != 0) {
                                        if (facingA <= 0) {
                                            queueMove(18);
                                            return;
                                        }

                                        queueMove(20);
                                        return;
                                    }

                                    // facingC is the age of the facingA-key press here, so a press
                                    // at most 2 frames old picks pair 144 when it is set.
                                    if (facingC <= 2 && player.moveTable[144] != 0) {
                                        queueMove(144);
                                        return;
                                    }

                                    if (facingA == -1) {
                                        queueMove(16);
                                        return;
                                    }

                                    if (facingA != 1) {
                                        queueMove(12);
                                        return;
                                    }

                                    queueMove(14);
                                    return;
                                }

                                chooseBackDash();
                                return;
                            }

                            // 0x100 with no vertical key held: a back press within 9 frames plus
                            // conditionFlags bit 0x2000000 or 0x1000000 starts a fixed action.
                            // Other cases go through moveTable[127] or chooseNeutral.
                            if (player.framesSinceBackPress >= 0 && player.framesSinceBackPress <= 9) {
                                if ((player.conditionFlags & 0x2000000) != 0) {
                                    player.setAction(2491170);
                                    return;
                                }

                                if ((player.conditionFlags & 0x1000000) != 0) {
                                    player.setAction(2491228);
                                    return;
                                }
                            }

                            if ((player.conditionFlags & 0x10000000) == 0) {
                                chooseNeutral();
                                return;
                            }

                            if ((player.conditionFlags & 0x20000000) != 0) {
                                if (player.stance == 1 && player.moveTable[129] != 0) {
                                    player.setAction(player.moveTable[129] + 983040);
                                    return;
                                }

                                chooseNeutral();
                                return;
                            }

                            // variant 2 uses moveTable[107] in place of moveTable[127]; either is
                            // offset by 983040.
                            int move = player.moveTable[127];
                            if (player.framesSinceBackPress >= 0 && player.framesSinceBackPress <= 9 && move != 0) {
                                if (player.variant != 2) {
                                    player.setAction(move + 983040);
                                    return;
                                }

                                player.setAction(player.moveTable[107] + 983040);
                                return;
                            }

                            chooseNeutral();
                            return;
                        }

                        // Down is held from here on; 0x400 held outside stance 2 starts 720896.
                        if ((lastInput & 0x400) != 0 && player.stance != 2) {
                            player.setAction(720896);
                            return;
                        }

                        // && binds before ||, so 0x100 counts when newly pressed, or held with its
                        // press at most 3 frames old.
                        if ((currentInput & 0x100) != 0 || (lastInput & 0x100) != 0 && framesSinceButtonAPress <= 3) {
                            if ((player.conditionFlags & 0x10000000) != 0 && (player.conditionFlags & 0x20000000) == 0) {
                                int move = player.moveTable[127];
                                if (player.framesSinceBackPress >= 0 && player.framesSinceBackPress <= 9 && move != 0) {
                                    if (player.variant != 2) {
                                        player.setAction(move + 983040);
                                        return;
                                    }

                                    player.setAction(player.moveTable[107] + 983040);
                                    return;
                                }

                                chooseThrow();
                                return;
                            }

                            chooseThrow();
                            return;
                        }

                        if ((currentInput & 0x200) != 0 || (lastInput & 0x200) != 0 && framesSinceButtonBPress <= 3) {
                            if (player.stance == 2) {
                                queueMoveOffset(117);
                                return;
                            }

                            if ((player.flags & 0x10) == 0) {
                                chooseRun();
                                return;
                            }

                            // Outside the listed current moves, or past the first quarter of
                            // duration (duration >> 2), pair 29 is queued, or 140 for direction 1.
                            // Within the first quarter, chooseRun is used.
                            if (player.moveTable[3] != player.curMove && player.moveTable[77] != player.curMove
                                    && player.moveTable[82] != player.curMove && player.curMove != 165) {
                                if (facingA != 1) {
                                    queueMove(29);
                                    return;
                                }

                                queueMove(140);
                                return;
                            }

                            if (player.frameTimer <= player.duration >> 2) {
                                chooseRun();
                                return;
                            }

                            if (facingA != 1) {
                                queueMove(29);
                                return;
                            }

                            queueMove(140);
                            return;
                        }

                        // facingA is -1, 0 or 1 here, and only -1 has bit 0x80 set, since every
                        // bit of -1 is set.
                        if ((facingA & 0x80) != 0) {
                            if ((player.getAction() & 0xFF0000) == 2097152) {
                                player.setAction(2097152);
                                return;
                            }

                            if ((player.conditionFlags & 0x40000000) != 0) {
                                player.setAction(589824);
                                return;
                            }

                            if (distanceZone <= -2) {
                                player.setAction(2097152);
                                return;
                            }

                            player.setAction(1703936);
                            return;
                        }

                        if (facingA == 1) {
                            if ((player.getAction() & 0xFF0000) != 2031616 && distanceZone < 2) {
                                player.setAction(1638400);
                                return;
                            }

                            player.setAction(2031616);
                            return;
                        }

                        // Direction 0 with down held starts 458752, unless the action is already
                        // in the 2031616 or 2097152 group.
                        int action;
                        if (((action = player.getAction()) & 0xFF0000) != 2031616 && (action & 0xFF0000) != 2097152) {
                            player.setAction(458752);
                            return;
                        }
                    } else {
                        // Up held: action 262144, 327680 or 393216 for direction 0, 1 or -1.
                        // resetMode then records the pressed button in chargeButton.
                        if (facingA == 0) {
                            player.setAction(262144);
                            resetMode();
                            return;
                        }

                        if ((facingA & 0x80) == 0) {
                            player.setAction(327680);
                            resetMode();
                            return;
                        }

                        player.setAction(393216);
                        resetMode();
                    }

                    return;
                }

                // player.flags bit 1 set with nothing planned. specialLevel 2 or more tries meter
                // moves from moveTable 45 to 53 below superMeter 36, and 34 to 43 from 36 up.
                // 0x200 is tested before 0x100, and each block returns even when no move fits.
                if (player.specialLevel >= 2) {
                    if (player.superMeter < 36) {
                        if ((currentInput & 0x200) != 0) {
                            int move;
                            // A move whose superCost is still above frameTimer starts without a
                            // meter test. Each other move needs player.meter above
                            // MathUtil.multiply(cost, MathUtil.divide(cost, 2) + 2), where cost is
                            // its MathUtil.costOf.
                            if ((move = player.moveTable[49]) != 0 && player.superCost > player.frameTimer) {
                                player.setAction(move + 1179648);
                                return;
                            }

                            if (facingA > 0 && (move = player.moveTable[52]) != 0) {
                                int cost = MathUtil.costOf(move);
                                if (player.meter > MathUtil.multiply(cost, MathUtil.divide(cost, 2) + 2)) {
                                    player.setAction(move + 17956864);
                                    return;
                                }
                            }

                            if (facingA < 0 && (move = player.moveTable[53]) != 0) {
                                int cost = MathUtil.costOf(move);
                                if (player.meter > MathUtil.multiply(cost, MathUtil.divide(cost, 2) + 2)) {
                                    player.setAction(move + 1179648 + 16777216);
                                    return;
                                }
                            }

                            if ((move = player.moveTable[50]) != 0) {
                                int cost = MathUtil.costOf(move);
                                if (player.meter > MathUtil.multiply(cost, MathUtil.divide(cost, 2) + 2)) {
                                    player.setAction(move + 17956864);
                                    return;
                                }
                            }

                            if ((move = player.moveTable[51]) != 0) {
                                int cost = MathUtil.costOf(move);
                                if (player.meter > MathUtil.multiply(cost, MathUtil.divide(cost, 2) + 2)) {
                                    player.setAction(move + 1179648 + 16777216);
                                    return;
                                }
                            }

                            return;
                        }

                        if ((currentInput & 0x100) != 0) {
                            int move;
                            if ((move = player.moveTable[45]) != 0 && player.superCost > player.frameTimer) {
                                player.setAction(move + 1179648);
                                return;
                            }

                            if (facingA > 0 && (move = player.moveTable[47]) != 0) {
                                int cost = MathUtil.costOf(move);
                                if (player.meter > MathUtil.multiply(cost, MathUtil.divide(cost, 2) + 2)) {
                                    player.setAction(move + 17956864);
                                    return;
                                }
                            }

                            if (facingA < 0 && (move = player.moveTable[48]) != 0) {
                                int cost = MathUtil.costOf(move);
                                if (player.meter > MathUtil.multiply(cost, MathUtil.divide(cost, 2) + 2)) {
                                    player.setAction(move + 17956864);
                                    return;
                                }
                            }

                            if ((move = player.moveTable[46]) != 0) {
                                int cost = MathUtil.costOf(move);
                                if (player.meter > MathUtil.multiply(cost, MathUtil.divide(cost, 2) + 2)) {
                                    player.setAction(move + 1179648 + 16777216);
                                    return;
                                }
                            }

                            return;
                        }
                    } else {
                        if ((currentInput & 0x200) != 0) {
                            if (player.moveTable[39] != 0 && player.superCost > player.frameTimer) {
                                player.setAction(player.moveTable[39] + 1179648);
                                return;
                            }

                            int move;
                            if (facingA > 0 && (move = player.moveTable[42]) != 0) {
                                int cost = MathUtil.costOf(move);
                                if (player.meter > MathUtil.multiply(cost, MathUtil.divide(cost, 2) + 2)) {
                                    player.setAction(move + 17956864);
                                    return;
                                }
                            }

                            if (facingA < 0 && (move = player.moveTable[43]) != 0) {
                                int cost = MathUtil.costOf(move);
                                if (player.meter > MathUtil.multiply(cost, MathUtil.divide(cost, 2) + 2)) {
                                    player.setAction(move + 17956864);
                                    return;
                                }
                            }

                            if ((move = player.moveTable[40]) != 0) {
                                int cost = MathUtil.costOf(move);
                                if (player.meter > MathUtil.multiply(cost, MathUtil.divide(cost, 2) + 2)) {
                                    player.setAction(move + 1179648);
                                    return;
                                }
                            }

                            if (player.moveTable[41] != 0) {
                                int cost = MathUtil.costOf(player.moveTable[41]);
                                if (player.meter > MathUtil.multiply(cost, MathUtil.divide(cost, 2) + 2)) {
                                    player.setAction(player.moveTable[41] + 1179648);
                                    return;
                                }
                            }

                            return;
                        }

                        if ((currentInput & 0x100) != 0) {
                            int move;
                            if ((move = player.moveTable[34]) != 0 && player.superCost > player.frameTimer) {
                                player.setAction(move + 1179648);
                                return;
                            }

                            if (facingA > 0 && (move = player.moveTable[37]) != 0) {
                                int cost = MathUtil.costOf(move);
                                if (player.meter > MathUtil.multiply(cost, MathUtil.divide(cost, 2) + 2)) {
                                    player.setAction(move + 17956864);
                                    return;
                                }
                            }

                            if (facingA < 0 && (move = player.moveTable[38]) != 0) {
                                int cost = MathUtil.costOf(move);
                                if (player.meter > MathUtil.multiply(cost, MathUtil.divide(cost, 2) + 2)) {
                                    player.setAction(move + 17956864);
                                    return;
                                }
                            }

                            if ((move = player.moveTable[35]) != 0) {
                                int cost = MathUtil.costOf(move);
                                if (player.meter > MathUtil.multiply(cost, MathUtil.divide(cost, 2) + 2)) {
                                    player.setAction(move + 1179648 + 16777216);
                                    return;
                                }
                            }

                            if ((move = player.moveTable[36]) != 0) {
                                int cost = MathUtil.costOf(move);
                                if (player.meter > MathUtil.multiply(cost, MathUtil.divide(cost, 2) + 2)) {
                                    player.setAction(move + 17956864);
                                    return;
                                }
                            }

                            return;
                        }
                    }
                } else {
                    // specialLevel below 2: the pressed button goes into chargeButton (0x100
                    // first, then 0x200) for chooseProjectile. With neither pressed, chargeButton
                    // keeps its value.
                    if ((currentInput & 0x100) == 0) {
                        if ((currentInput & 0x200) == 0) {
                            chooseProjectile();
                            return;
                        }

                        player.chargeButton = 2;
                        chooseProjectile();
                        return;
                    }

                    player.chargeButton = 1;
                    chooseProjectile();
                }
            }

            return;
        }

        // Actions in the 1572864 group: with player.stateFlags bit 0x10000000 set, any new key
        // starts 18350081; 0xF700 covers every key bit applyInput can set.
        if ((player.stateFlags & 0x10000000) != 0) {
            if ((0xF700 & currentInput) == 0) {
                return;
            }

            player.setAction(18350081);
            return;
        }

        if ((player.flags & 0x10000) != 0) {
            return;
        }

        // Otherwise the first match among 0x400, 0x200 (split by down held), up held, direction -1
        // and direction 1 picks the action; with none, nothing starts.
        if ((currentInput & 0x400) != 0) {
            player.setAction(68681728);
            return;
        }

        if ((currentInput & 0x200) != 0) {
            if ((lastInput & 0x2000) == 0) {
                player.setAction(102236160);
                return;
            }

            player.setAction(85458944);
            return;
        }

        if ((lastInput & 0x1000) != 0) {
            player.setAction(51904512);
            return;
        }

        if (facingA < 0) {
            player.setAction(119013376);
            return;
        }

        if (facingA > 0) {
            player.setAction(135790592);
        }
    }

    /**
     * Acts on chargeButton: 1 for 0x100, 2 for 0x200, 0 for none. From superMeter 36 up, once
     * frameTimer reaches superCost - 1, it starts the matching button's move and resets
     * chargeButton. Before that, it starts action 1245184 unless up is held and falls through to
     * the chargeButton handling below, like the below-36 case.
     */
    private void chooseProjectile() {
        if (integrityCodeA != ResourceLoaderCanvas.codes[18]) { return; }

        if (player.superMeter >= 36) {
            if (player.frameTimer >= player.superCost - 1) {
                if (player.chargeButton == 0) {
                    return;
                }

                if (player.chargeButton != 1) {
                    if (player.chargeButton != 2) {
                        player.chargeButton = 0;
                        return;
                    }

                    // getActionBase() is read only after setAction(1179648) has run.
                    // moveTable[148] is preferred when chargeState is positive, conditionFlags bit
                    // 0x40000000 is clear, distance is at least 196608 and the entry is set.
                    player.setAction(1179648);
                    if (player.chargeState > 0
                            && (player.conditionFlags & 0x40000000) == 0
                            && player.distance >= 196608
                            && player.moveTable[148] != 0) {
                        player.setAction(player.getActionBase() + player.moveTable[148]);
                        player.chargeButton = 0;
                        return;
                    }

                    player.setAction(player.getActionBase() + player.moveTable[39]);
                    player.chargeButton = 0;
                    return;
                }

                // characterId 1 picks a fixed move by distance: above 262144, above 163840, or
                // nearer.
                if (player.characterId == 1) {
                    if (player.distance > 262144) {
                        queueGuard(431);
                        return;
                    }

                    if (player.distance > 163840) {
                        queueGuard(742);
                        return;
                    }

                    queueGuard(850);
                    return;
                }

                // x & x equals x, so this tests moveTable[159] for 0.
                if ((player.moveTable[159] & player.moveTable[159]) == 0) {
                    if (player.chargeState > 0
                            && (player.conditionFlags & 0x40000000) == 0
                            && player.distance >= 196608
                            && player.moveTable[147] != 0) {
                        player.setAction(1179648 + player.moveTable[147]);
                    }

                    player.chargeButton = 0;
                    return;
                }

                queueGuard(player.moveTable[159]);
                return;
            }

            // Up held before the super window: nothing starts this frame and chargeButton keeps
            // its value.
            if ((lastInput & 0x1000) != 0) {
                return;
            }

            player.setAction(1245184);
        }

        if (player.chargeButton != 0) {
            // chargeButton 1 starts moveTable[45] + 1245184. queueSpecial may then replace it with
            // a move chosen by characterId and distance.
            if (player.chargeButton == 1) {
                player.setAction(player.moveTable[45] + 1245184);
                if (player.characterId == 1) {
                    if (player.distance > 262144) {
                        queueSpecial(431);
                        return;
                    }

                    if (player.distance > 163840) {
                        queueSpecial(742);
                        return;
                    }

                    queueSpecial(850);
                    return;
                }

                queueSpecial(player.moveTable[131]);
                return;
            }

            if (player.chargeButton != 2) {
                player.chargeButton = 0;
                return;
            }

            // chargeButton 2: characters 0, 2 and 3, or any with chargeState 0 or more, take
            // moveTable[49] from the action base. Otherwise moveTable[149] is used; its value 66
            // instead starts action 35 and plans 1507339 (tryAction's base plus slot 11).
            // chargeButton keeps its value on these two paths.
            player.setAction(1245184);
            if (player.characterId == 0 || player.characterId == 2 || player.characterId == 3
                    || player.chargeState >= 0) {
                player.setAction(player.moveTable[49] + player.getActionBase());
                player.chargeButton = 0;
                return;
            }

            if (player.moveTable[149] == 66) {
                player.setAction(35);
                player.plannedAction = 1507339;
                return;
            }

            player.setAction(player.moveTable[149]);
            return;
        }

        // Nothing charged: start moveTable[78] when it is not 30 and chargeState is negative.
        if (player.moveTable[78] != 30 && player.chargeState < 0) {
            player.setAction(player.moveTable[78]);
            player.chargeButton = 0;
        }
    }

    /**
     * Starts special + 68354048 only when opponent.flags bit 0x8000 is set and the opponent does
     * not have both flags bit 8 and nonzero meter. chargeButton ends at 0 on every path.
     */
    private void queueSpecial(int special) {
        if (integrityCodeB != ResourceLoaderCanvas.codes[19]) { return; }

        if ((opponent.flags & 0x8000) == 0) {
            player.chargeButton = 0;
            return;
        }

        if ((opponent.flags & 8) == 0 || opponent.meter == 0) {
            player.setAction(special + 68354048);
            player.chargeButton = 0;
            return;
        }

        player.chargeButton = 0;
    }

    /**
     * Same opponent test as queueSpecial. When opponent bit 0x8000 is clear, it may start
     * moveTable[147] + 1179648 instead, under the charge and distance test chooseProjectile uses.
     * chargeButton ends at 0 on every path.
     */
    private void queueGuard(int guard) {
        if (integrityCodeB != ResourceLoaderCanvas.codes[19]) { return; }

        if ((opponent.flags & 0x8000) != 0) {
            if ((opponent.flags & 8) != 0 && opponent.meter != 0) {
                player.chargeButton = 0;
                return;
            }

            player.setAction(guard + 68354048);
            player.chargeButton = 0;
            return;
        }

        if (player.chargeState > 0
                && (player.conditionFlags & 0x40000000) == 0
                && player.distance >= 196608
                && player.moveTable[147] != 0) {
            player.setAction(1179648 + player.moveTable[147]);
        }

        player.chargeButton = 0;
    }

    /**
     * chargeButton becomes 1 for a new 0x100 press, else 2 for a new 0x200 press, else 0.
     */
    private void resetMode() {
        if (integrityCodeB != ResourceLoaderCanvas.codes[19]) { return; }

        player.chargeButton = 0;
        if ((currentInput & 0x100) == 0) {
            if ((currentInput & 0x200) != 0) {
                player.chargeButton = 2;
            }
        } else {
            player.chargeButton = 1;
        }
    }

    /**
     * conditionFlags bit 0x40000000 starts moveTable[24]. Outside stance 1, player.flags bit 0x10
     * leads to chooseGuard. A fresh move is queued unless curMove is a listed move (0xa6 is 166)
     * still in its first half, which also ends in chooseGuard. Stance 1 starts moveTable[4] for
     * characterId 1 with flags bit 0x8000, else queues pair 108.
     */
    private void chooseNeutral() {
        if (integrityCodeA != ResourceLoaderCanvas.codes[18]) { return; }

        if ((player.conditionFlags & 0x40000000) != 0) {
            player.setAction(player.moveTable[24]);
            return;
        }

        if (player.stance != 1) {
            if ((player.flags & 0x10) != 0) {
                chooseGuard();
                return;
            }

            if ((player.moveTable[26] != player.curMove
                    && player.moveTable[85] != player.curMove
                    && player.moveTable[86] != player.curMove
                    && player.curMove != 0xa6)
                    || player.frameTimer > player.duration >> 1) {
                if ((player.flags & 0x10) != 0
                        && player.moveTable[10] != 0) {
                    queueMove(10);
                    return;
                }

                // Pair 142 when the facingA-key press is at most 2 frames old and the entry is
                // set; otherwise 8, 6 or 4 for direction -1, 1 or 0.
                if (facingC <= 2 && player.moveTable[142] != 0) {
                    queueMove(142);
                    return;
                }

                if (facingA == -1) {
                    queueMove(8);
                    return;
                }

                if (facingA == 1) {
                    queueMove(6);
                    return;
                }

                queueMove(4);
                return;
            }
        } else if (player.characterId == 1
                && (player.flags & 0x8000) != 0) {
            player.setAction(player.moveTable[4]);
            return;
        } else {
            queueMove(108);
            return;
        }

        chooseGuard();
    }

    /**
     * Pair 91 when player.flags bit 0x10 is set and the entry exists; otherwise 89 for direction 1
     * and 87 for the rest.
     */
    private void chooseGuard() {
        if (integrityCodeB != ResourceLoaderCanvas.codes[19]) { return; }

        if ((player.flags & 0x10) != 0
                && player.moveTable[91] != 0) {
            queueMove(91);
            return;
        }

        if (facingA == 1) {
            queueMove(89);
            return;
        }

        queueMove(87);
    }

    /**
     * Same shape as chooseGuard with pairs 97, 95 and 93.
     */
    private void chooseBackDash() {
        if (integrityCodeB != ResourceLoaderCanvas.codes[19]) { return; }

        if ((player.flags & 0x10) != 0
                && player.moveTable[97] != 0) {
            queueMove(97);
            return;
        }

        if (facingA == 1) {
            queueMove(95);
            return;
        }

        queueMove(93);
    }

    /**
     * Stance 2 uses moveTable[130] + 983040 for variant 0 when conditionFlags bit 0x10000000 is
     * set and the entry exists, else queueMoveOffset(115). Other stances use chooseWalk. The
     * exception is player.flags bit 0x10 with curMove not a listed move in the first quarter of
     * its duration, which queues 138 or 27.
     */
    private void chooseThrow() {
        if (integrityCodeB != ResourceLoaderCanvas.codes[19]) { return; }

        if (player.stance == 2) {
            if ((player.conditionFlags & 0x10000000) == 0) {
                queueMoveOffset(115);
                return;
            }

            int throwMove = player.moveTable[130];
            if (player.variant == 0 && throwMove != 0) {
                player.setAction(throwMove + 983040);
                return;
            }

            queueMoveOffset(115);
            return;
        }

        if ((player.flags & 0x10) == 0) {
            chooseWalk();
            return;
        }

        if ((player.moveTable[3] == player.curMove || player.moveTable[77] == player.curMove
                || player.moveTable[82] == player.curMove || player.curMove == 0xa5)
                && player.frameTimer <= player.duration >> 2) {
            chooseWalk();
            return;
        }

        if (facingA == 1) {
            queueMove(138);
            return;
        }

        queueMove(27);
    }

    /**
     * Direction -1 starts moveTable[151] directly, with no distance choice. Otherwise pair 101
     * (direction 1) or 99 is queued.
     */
    private void chooseWalk() {
        if (integrityCodeB != ResourceLoaderCanvas.codes[19]) { return; }

        if (facingA < 0) {
            player.setAction(player.moveTable[151]);
            return;
        }

        if (facingA == 1) {
            queueMove(101);
            return;
        }

        queueMove(99);
    }

    /**
     * Pair 105 for direction 1, else pair 103.
     */
    private void chooseRun() {
        if (integrityCodeA != ResourceLoaderCanvas.codes[18]) { return; }

        if (facingA == 1) {
            queueMove(105);
            return;
        }

        queueMove(103);
    }

    /**
     * moveTable keeps each move as a pair: the index for distance above 98304, index + 1 for 98304
     * or less. Example: queueMove(6) at distance 100000 starts moveTable[6]; at 98304 it starts
     * moveTable[7].
     */
    private void queueMove(int moveIndex) {
        if (integrityCodeB != ResourceLoaderCanvas.codes[19]) { return; }

        if (player.distance > 98304) {
            player.setAction(player.moveTable[moveIndex]);
            return;
        }

        player.setAction(player.moveTable[moveIndex + 1]);
    }

    /**
     * Same pair choice as queueMove, with 2162688 added to the entry.
     */
    private void queueMoveOffset(int moveIndex) {
        if (integrityCodeA != ResourceLoaderCanvas.codes[18]) { return; }

        if (player.distance > 98304) {
            player.setAction(player.moveTable[moveIndex] + 2162688);
            return;
        }

        player.setAction(player.moveTable[moveIndex + 1] + 2162688);
    }

    // Returns false when the route entry matched and its action was started.
    private boolean checkCondition(int conditionIndex) {
        if (integrityCodeB != ResourceLoaderCanvas.codes[19]) { return false; }

        // While player.stateFlags bit 0x1000 is set, no route fires.
        if ((player.stateFlags & 0x1000) != 0) {
            return true;
        }

        // Each table holds one row of four ints per condition index, so row n starts at n << 2.
        // Example: index 5 reads entries 20 to 23.
        int[] table = routeTables[player.characterId];
        int i = conditionIndex << 2;

        int routeAction = table[i++];

        // -1 marks a condition with no route for this character.
        if (routeAction == -1) {
            return true;
        }

        // Each remaining row value, shifted right by 2, indexes a mask in flagMasks, with the
        // wanted value right after it. Example: 56 >> 2 = 14 selects mask 98329 and value 0, which
        // passes when none of those flags bits is set. Row value 0 selects mask 0 and value 0,
        // which always passes.
        int flag1 = table[i++];
        if ((player.conditionFlags & flagMasks[flag1 >> 2]) != flagMasks[(flag1 >> 2) + 1]) {
            return true;
        }

        flag1 = table[i++];
        // The same mask test applied to player.flags.
        if ((player.flags & flagMasks[flag1 >> 2]) != flagMasks[(flag1 >> 2) + 1]) {
            return true;
        }

        flag1 = table[i];
        // The same mask test applied to opponent.flags.
        if ((opponent.flags & flagMasks[flag1 >> 2]) != flagMasks[(flag1 >> 2) + 1]) {
            return true;
        }

        // All three tests passed: start the route action and report the match by returning false.
        player.setAction(routeAction);
        return false;
    }

    /**
     * Resets planning with players[0] planning against players[1]. It keeps only bit 0x80000000 of
     * the double-tap marks, clears heldKeys, and seeds the press counters with 0x8000 so bounded
     * windows such as <= 12 fail until a real press. It also empties the input ring, clears
     * specialTimer and distanceZone, sets player.stateFlags bit 0x1000000 and writes fixed values
     * into the shared Config fields.
     */
    public final void initPlayers() {
        if (integrityCodeB != ResourceLoaderCanvas.codes[19]) { return; }

        player = GameEngine.getInstance().players[0];
        opponent = GameEngine.getInstance().players[1];

        stateFlags &= 0x80000000;

        player.heldKeys = 0;
        frameCountC = frameCountA = framesSinceDownPress = framesSinceButtonAPress = framesSinceButtonBPress = framesSinceButtonCPress = 0x8000;
        frameCountD = frameCountB = 0x8000;
        player.queueWrite = player.queueRead = player.specialTimer = distanceZone = 0;
        player.stateFlags |= 0x1000000;

        Config.gravity = 714;
        Config.hitPushScale = 65536;
        Config.frictionScale = 655360;
        Config.hitSlideScale = 65536;
        Config.slideFriction = 327680;
        Config.hitAccum = 32768;
        Config.blockPushScale = 65536;
        Config.blockAccum = 32768;
        Config.blockSlideScale = 65536;
    }
}
