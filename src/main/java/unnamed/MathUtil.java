package unnamed;

/**
 * The move data. A move's data block is a run of words (read by MovementController.loadMove):
 * section mask, frame count, flags, blend codes, the sections the mask names, then the timed
 * commands (frame, opcode, arguments), ended by 0. The eight fighters share one set of blocks and
 * one move table. Moves 1..28 are the blocks below in order; the moves the code names by number
 * share the block of the move SHARED pairs them with; every other move is a mid kick (move 11).
 */
public final class MathUtil {

    // Root height of the standing and of the lying pose (16.16), where a jump or a fall lands
    private static final int STAND_HEIGHT = 70448, LYING_HEIGHT = 3264;

    private static final int[][] blocks = {
            {0x400, 30, 0x8000000, 0, 1, 0},                        // 1 stand
            {0x400, 30, 0x8000010, 0, 2, 0},                        // 2 crouch
            {0x401, 4, 0x10, 0, 1, 1, 4, 2, 0},                     // 3 stand to crouch
            {0x401, 4, 0, 0, 1, 1, 4, 1, 0},                        // 4 crouch to stand
            // walks and steps go by their animation's root offset, taken up at each restart (flag 0x20)
            {0x400, 16, 0x1220, 0, 5, 0},                           // 5 walk forward
            {0x400, 16, 0x1420, 0, 6, 0},                           // 6 walk back
            {0x400, 16, 0x1230, 0, 7, 0},                           // 7 crouch walk forward
            {0x400, 16, 0x1430, 0, 8, 0},                           // 8 crouch walk back
            {4, 12, 0x20000, 0, 4, 5, 7, 0, STAND_HEIGHT, 0, 0},    // 9 jump
            {3, 18, 0x2001, 0, 5, 8, 14,                            // 10 high punch
                    0x90, 0, 10, 98304, 10, 1, 6, 0, 0, 3277, 0},
            {3, 24, 0x2001, 0, 8, 12, 20,                           // 11 mid kick
                    0x9000, 0, 15, 114688, 14, 2, 8, 0, 0, 4915, 0},
            {0, 12, 0x1220, 0, 0},                                  // 12 step forward
            {0, 12, 0x1420, 0, 0},                                  // 13 step back
            {0, 10, 0x41, 0, 0},                                    // 14 turn round
            {7, 38, 0x22001, 0, 3, 24, 36,                          // 15 jump kick
                    0x9000, 0, 12, 98304, 12, 1, 8, 0, 0, 4915,
                    1, 6, 34, 0, STAND_HEIGHT, 0, 0},
            {1, 16, 1, 0, 1, 4, 12, 0},                             // 16 hit
            {1, 12, 0x4001, 0, 1, 4, 10, 0},                        // 17 blocked
            {4, 20, 0x8001, 0, 2, 3, 6, 0, LYING_HEIGHT, 0, 0},     // 18 knocked down
            {0x400, 30, 0x8000, 0, 19, 0},                          // 19 down
            {1, 16, 1, 0, 1, 8, 14, 0},                             // 20 get up
            {0, 60, 1, 0, 0},                                       // 21 victory
            // the thrower stands on the thrown one's spot; its animation (shared by the moves that share this
            // block) puts it a unit in front, turned to it, and the next move takes that place up (0x20) and
            // the half turn (32768); the thrown one ends down
            {0x11, 30, 0x21, 0, 4, 24, 28, 23, 30, 65536, 32768, 0, 0, 0}, // 22 throw
            {4, 30, 0x8001, 0, 1, 2, 20, 0, STAND_HEIGHT, 0, 0},    // 23 thrown
            {3, 20, 0x2011, 0, 6, 9, 16,                            // 24 low kick
                    0x9000, 0, 10, 98304, 10, 3, 6, 0, 0, 3277, 0},
            {0x400, 30, 0x4000, 0, 159, 0},                         // 25 guard (159)
            {0x400, 30, 0x4010, 0, 162, 0},                         // 26 crouch guard (162)
            {0x400, 4, 0x4010, 0, 162, 0},                          // 27 to crouch guard (165)
            {0x400, 4, 0x4000, 0, 159, 0},                          // 28 to guard (166)
    };

    // Move and the move whose block it shares: guards, the releases to stand (161) and crouch (164),
    // falls at the ring edge, the edge stagger, steps, air moves, counters and throws
    private static final int[] SHARED = {
            159, 25, 162, 26, 165, 27, 166, 28, 161, 4, 164, 3,
            73, 18, 74, 18, 75, 18, 84, 18, 85, 18, 78, 16, 69, 13, 70, 12,
            431, 15, 742, 15, 850, 15, 802, 22, 860, 22,
            37, 22, 76, 22, 113, 22, 230, 22, 240, 22, 245, 22, 247, 22, 253, 22, 255, 22, 259, 22,
            267, 22, 276, 22, 280, 22, 282, 22, 284, 22, 302, 22, 312, 22, 326, 22, 328, 22, 379, 22,
            412, 22, 417, 22, 420, 22, 441, 22, 471, 22, 477, 22, 481, 22, 728, 22, 730, 22, 745, 22,
            760, 22, 767, 22, 769, 22, 800, 22, 801, 22, 804, 22, 806, 22
    };

    // Section sizes in words, by mask bit (bit 8 has none)
    private static final int[] SIZES = {3, 10, 6, 2, 6, 2, 5, 2, 0, 2, 1};

    /** Each fighter's move ids by role (MovementController and ActionPlanner index it). */
    public static final int[] moveTable = {
            0, 1, 2, 3, 10, 10, 10, 10, 10, 10, 0, 0, 11, 11, 11, 11, 11, 11, 0, 0,     // 0
            0, 0, 0, 14, 10, 11, 4, 24, 24, 24, 24, 0, 14, 9, 0, 0, 0, 0, 0, 15,        // 20
            0, 0, 0, 0, 15, 15, 0, 0, 0, 15, 0, 0, 0, 0, 18, 20, 20, 20, 20, 20,        // 40
            20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 5, 6, 0, 0, 3, 0, 5,    // 60
            7, 8, 3, 0, 0, 4, 4, 10, 10, 10, 10, 0, 0, 11, 11, 11, 11, 0, 0, 24,        // 80
            24, 24, 24, 24, 24, 24, 24, 0, 10, 10, 11, 11, 13, 12, 13, 24, 24, 24, 24, 21, // 100
            0, 0, 0, 0, 0, 0, 0, 22, 0, 0, 0, 15, 0, 19, 19, 0, 0, 0, 24, 24,           // 120
            24, 24, 0, 0, 0, 0, 0, 0, 0, 0, 0, 24, 5, 5, 5, 5, 5, 0, 0, 0               // 140
    };

    /** The handle of a move's data block, or -1 for no move. */
    public static int lookup(int moveId) {
        moveId &= 0x3fff;
        if (!isValid(moveId)) return -1;
        for (int i = 0; i < SHARED.length; i += 2) {
            if (SHARED[i] == moveId) return SHARED[i + 1] - 1;
        }
        return moveId <= 28 ? moveId - 1 : 10;
    }

    public static int readWord(int handle, int index) {
        return blocks[handle][index];
    }

    /** Word index where the given section of a block begins. */
    public static int lookupAt(int handle, int section) {
        int mask = blocks[handle][0];
        int at = 4;
        for (int bit = 0; bit < section; bit++) {
            if ((mask >> bit & 1) != 0) at += SIZES[bit];
        }
        return at;
    }

    public static boolean isValid(int moveId) {
        moveId &= 0x3fff;
        return moveId >= 1 && moveId <= 874;
    }

    /** Meter level a special move costs: one level for every move. */
    public static int costOf(int moveId) {
        return 1;
    }

    public static int multiply(int a, int b) {
        return a * b;
    }

    public static int divide(int a, int b) {
        return a / b;
    }
}
