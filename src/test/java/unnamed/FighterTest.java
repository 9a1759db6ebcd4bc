/*
 * Pits a computer Fighter of each level 0 to 3 against an idle Player for 600 ticks. It checks
 * that the computer entered at least one of four walk or step moves and had a frame with
 * activeStrikeMask set.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FighterTest {

    /** At every level the computer fighter's input walks or steps it about and makes it attack. */
    @Test
    public void theComputerFighterMovesAndAttacksAtEveryLevel() {
        for (int level = 0; level < 4; level++) {
            Fighter ai = new Fighter(level);
            Ring.start(new Player(), ai);
            // The ids are read from the Fighter's own moveTable, which Ring.start has just
            // assigned.
            int[] walks = {ai.moveTable[73], ai.moveTable[74], ai.moveTable[112], ai.moveTable[113]};
            boolean moves = false;
            boolean attacks = false;
            for (int t = 0; t < 600; t++) {
                Ring.run(1, 0, 0);
                for (int i = 0; i < walks.length; i++) moves |= ai.curMove == walks[i];
                attacks |= ai.activeStrikeMask != 0;
            }
            assertTrue("level " + level + " moves", moves);
            assertTrue("level " + level + " attacks", attacks);
        }
    }
}
