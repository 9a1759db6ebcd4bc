/*
 * Checks MathUtil's move lookup: the 0x4000 and 0x8000 bits do not change which move an id finds,
 * and only 1 to 874 resolve. Section offsets are built from a four-word header, and every id can
 * be played through the mover alone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathUtilTest {

    @Test
    public void lookupMasksTheIdFlagsAndKnowsNoMoveOutsideOneTo874() {
        assertEquals(MathUtil.lookup(5), MathUtil.lookup(5 | 0x4000));
        assertEquals(MathUtil.lookup(806), MathUtil.lookup(806 | 0x8000));
        assertEquals(-1, MathUtil.lookup(0));
        assertEquals(-1, MathUtil.lookup(875));
        assertTrue(MathUtil.isValid(874 | 0xc000));
        assertFalse(MathUtil.isValid(0x4000));
    }

    /** A section begins after the four header words and the sections of lower mask bits. */
    @Test
    public void sectionsAreFoundAfterTheHeaderAndTheSectionsBeforeThem() {
        // Jump's section 2 comes straight after the header. For airKick, the sections before
        // section 2 take 3 and 10 words, so it starts at 4 + 3 + 10 = 17.
        int jump = MathUtil.lookup(MathUtil.moveTable[33]);
        assertEquals(4, MathUtil.lookupAt(jump, 2));
        int airKick = MathUtil.lookup(MathUtil.moveTable[45]);
        assertEquals(4 + 3 + 10, MathUtil.lookupAt(airKick, 2));
        int counter = MathUtil.lookup(802);
        // The word at the start of move 802's section 4 must itself be a valid move id.
        int reaction = MathUtil.readWord(counter, MathUtil.lookupAt(counter, 4));
        assertEquals(4 + 3, MathUtil.lookupAt(counter, 4));
        assertTrue(MathUtil.isValid(reaction));
    }

    /** Every id the move table, the route tables and the code send plays, then ends or repeats as a loop. */
    @Test
    public void everyMovePlaysThenEndsOrRepeatsItsLoop() {
        Ring.start(new Player(), new Player());
        Player x = Ring.p[0];
        // Each id is started through pendingAction and run for up to 90 ticks. It passes once
        // curMove leaves the id, or once nextMove names the id again, which is a loop.
        for (int id = 1; id <= 874; id++) {
            x.pendingAction = id;
            step(1);
            assertEquals(id, x.curMove);
            for (int t = 0; t < 90 && x.curMove == id && x.nextMove != id; t++) step(1);
            assertTrue("move " + id, x.curMove != id || x.nextMove == id);
        }
    }

    /**
     * Ticks only the mover and skips the planner, so no key or planner step can replace the move
     * under test.
     */
    private static void step(int ticks) {
        for (int t = 0; t < ticks; t++) {
            Ring.mover.advance(0);
            Ring.mover.advance(1);
            Ring.mover.stepSide(0);
            Ring.mover.stepSide(1);
        }
    }
}
