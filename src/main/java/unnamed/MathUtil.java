package unnamed;

/**
 * The move data. A move's data block is a run of words (read by MovementController.applyFrame):
 * section mask, frame count, flags, blend codes, the sections the mask names, then the timed
 * commands (frame, opcode, arguments), ended by 0. The eight fighters share one set of blocks and
 * one move table. Moves 1..24 are the blocks below in order; the moves the code names by number
 * share them (SHARED); every other move of the route tables is a mid kick (block 11).
 */
public final class MathUtil {

    // Root height of the standing and of the lying pose (16.16), where a jump or a fall lands
    private static final int STAND_HEIGHT = 70448, LYING_HEIGHT = 3264;

    private static final int[][] blocks = {
            {0x400, 30, 0x8000000, 0, 1, 0},                        // 1 stand
            {0x400, 30, 0x8000010, 0, 2, 0},                        // 2 crouch
            {0x401, 4, 0x10, 0, 1, 1, 4, 2, 0},                     // 3 stand to crouch
            {0x401, 4, 0, 0, 1, 1, 4, 1, 0},                        // 4 crouch to stand
            {0x400, 16, 0x1220, 0, 5, 0},                           // 5 walk forward
            {0x400, 16, 0x1420, 0, 6, 0},                           // 6 walk back
            {0x400, 16, 0x1230, 0, 7, 0},                           // 7 crouch walk forward
            {0x400, 16, 0x1430, 0, 8, 0},                           // 8 crouch walk back
            {4, 12, 0x20000, 0, 4, 5, 7, 0, STAND_HEIGHT, 0, 0},    // 9 jump
            {3, 18, 0x2001, 0, 5, 8, 14,                            // 10 high punch
                    0x90, 0, 10, 98304, 10, 1, 6, 0, 0, 9830, 0},
            {3, 24, 0x2001, 0, 8, 12, 20,                           // 11 mid kick
                    0x9000, 0, 15, 114688, 14, 2, 8, 0, 0, 13107, 0},
            {0, 12, 0x1220, 0, 0},                                  // 12 step forward
            {0, 12, 0x1420, 0, 0},                                  // 13 step back
            {0, 10, 0x41, 0, 0},                                    // 14 turn round
            {7, 12, 0x22001, 0, 3, 7, 10,                           // 15 air kick
                    0x9000, 0, 12, 98304, 12, 1, 8, 0, 0, 9830,
                    1, 6, 8, 0, STAND_HEIGHT, 0, 0},
            {1, 16, 1, 0, 1, 4, 12, 0},                             // 16 hit
            {1, 12, 0x4001, 0, 1, 4, 10, 0},                        // 17 blocked
            {4, 20, 0x8001, 0, 2, 3, 6, 0, LYING_HEIGHT, 0, 0},     // 18 knocked down
            {0x400, 30, 0x8000, 0, 19, 0},                          // 19 down
            {1, 16, 1, 0, 1, 8, 14, 0},                             // 20 get up
            {0, 60, 1, 0, 0},                                       // 21 victory
            {0x11, 30, 1, 0, 4, 24, 28, 23, 30, 65536, 0, 0, 0, 0}, // 22 throw
            {4, 30, 1, 0, 1, 2, 20, 0, STAND_HEIGHT, 0, 0},         // 23 thrown
            {3, 20, 0x2011, 0, 6, 9, 16,                            // 24 low kick
                    0x9000, 0, 10, 98304, 10, 3, 6, 0, 0, 6554, 0},
            {0x400, 30, 0x4000, 0, 159, 0},                         // guard
            {0x400, 30, 0x4010, 0, 162, 0},                         // crouch guard
            {0x400, 4, 0x4010, 0, 162, 0},                          // to crouch guard
            {0x400, 4, 0x4000, 0, 159, 0},                          // to guard
    };

    // Move, block: guards and their releases, falls at the ring edge, edge stagger, side steps,
    // air moves, throws and counters
    private static final int[] SHARED = {
            159, 24, 162, 25, 165, 26, 166, 27, 161, 3, 164, 2,
            73, 17, 74, 17, 75, 17, 84, 17, 85, 17, 78, 15, 69, 12, 70, 11,
            431, 14, 742, 14, 850, 14, 802, 21, 860, 21,
            37, 21, 76, 21, 113, 21, 230, 21, 240, 21, 245, 21, 247, 21, 253, 21, 255, 21, 259, 21,
            267, 21, 276, 21, 280, 21, 282, 21, 284, 21, 302, 21, 312, 21, 326, 21, 328, 21, 379, 21,
            412, 21, 417, 21, 420, 21, 441, 21, 471, 21, 477, 21, 481, 21, 728, 21, 730, 21, 745, 21,
            760, 21, 767, 21, 769, 21, 800, 21, 801, 21, 804, 21, 806, 21
    };

    // Section sizes in words, by mask bit (bit 8 has none)
    private static final int[] SIZES = {3, 10, 6, 2, 6, 2, 5, 2, 0, 2, 1};

    /** Each fighter's move ids by role (MovementController and ActionPlanner index it). */
    public static final int[] moveTable = {
            0, 1, 2, 3, 10, 10, 10, 10, 10, 10, 0, 0, 11, 11, 11, 11, 11, 11, 0, 0,     // 0
            0, 0, 0, 14, 10, 11, 4, 24, 24, 24, 24, 0, 14, 9, 0, 0, 0, 0, 0, 15,        // 20
            0, 0, 0, 0, 9, 15, 0, 0, 0, 15, 0, 0, 0, 0, 18, 20, 20, 20, 20, 20,         // 40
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
        if (moveId <= 24) return moveId - 1;
        for (int i = 0; i < SHARED.length; i += 2) {
            if (SHARED[i] == moveId) return SHARED[i + 1];
        }
        return 10;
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
