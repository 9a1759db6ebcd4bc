/*
 * Drives ActionPlanner through Ring, which runs both seats in engine order, and checks the moves,
 * flags and action codes that held keys produce. One test calls applyInput directly and compares
 * against a table of command bits for each control type. Ring.start rebuilds both fighters, so
 * every case begins from the same standing pair 2.0 apart.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ActionPlannerTest {

    // The key that is button A in control types 0, 1 and 2 ('1', '0', '7')
    private static final int[] BUTTON_A = {256, 8192, 1024};

    /** Held and pressed keys become action codes, and the fighter walks, crouches, jumps, attacks and guards. */
    @Test
    public void keysMakeTheFighterWalkCrouchJumpAttackAndGuardInEachControlType() {
        // Each pass restarts the ring, so state left by one control type cannot carry into the
        // next.
        for (int type = 0; type < 3; type++) {
            Ring.start(new Player(), new Player());
            Player me = Ring.p[0];
            int x = me.boneX[0];
            Ring.run(20, Ring.RIGHT, type);
            assertEquals(0x20000, me.nextAction);
            // 26214 is 0.4 in 16.16, so twenty ticks of RIGHT must carry the root more than 0.4
            // toward the other fighter at +1.0.
            assertTrue("walks toward the other", me.boneX[0] - x > 26214);
            Ring.run(10, Ring.DOWN, type);
            assertEquals(me.moveTable[2], me.curMove);
            assertTrue((me.stateFlags & 0x2000) != 0);
            // Twelve idle ticks are enough for the fighter to leave the crouch and be back on
            // moveTable[1].
            Ring.run(12, 0, type);
            assertEquals(me.moveTable[1], me.curMove);
            Ring.run(6, Ring.UP, type);
            assertTrue("in the air", (me.stateFlags & 0x20000000) != 0 && me.boneY[0] > 80000);
            // Sixty idle ticks give the jump time to land and clear the in-air bit, so the attack
            // starts from the ground.
            Ring.run(60, 0, type);
            assertEquals(0, me.stateFlags & 0x20000000);
            // One tick of this type's A key starts moveTable[5]. The thirty idle ticks after it
            // record whether any frame set activeStrikeMask, and the attack must have ended back
            // on moveTable[1] by then.
            Ring.run(1, BUTTON_A[type], type);
            assertEquals(me.moveTable[5], me.curMove);
            boolean hits = false;
            for (int t = 0; t < 30; t++) {
                Ring.run(1, 0, type);
                hits |= me.activeStrikeMask != 0;
            }
            assertTrue("the attack has active frames", hits);
            assertEquals(me.moveTable[1], me.curMove);
            // Three ticks of FIRE are needed to reach move 159 with flag 0x4000, the state the doc
            // comment calls guarding.
            Ring.run(3, Ring.FIRE, type);
            assertEquals(159, me.curMove);
            assertTrue((me.flags & 0x4000) != 0);
        }
    }

    /** Each control type maps the keypad to the command bits: A 0x100, B 0x200, C 0x400, directions 0xf000. */
    @Test
    public void eachControlTypeMapsTheKeypadToCommands() {
        ActionPlanner planner = new ActionPlanner();
        Player me = new Player();
        // Keys are single bits, and commands[type][k] is the heldKeys expected for keys[k]. For
        // example, key 256 gives 0x100 in type 0 but 0x5000, two direction bits, in types 1 and 2.
        int[] keys = {1, 2, 4, 8, 16, 256, 512, 1024, 2048, 4096, 8192, 16384};
        int[][] commands = {
                {0x1000, 0x2000, 0x4000, 0x8000, 0x400, 0x100, 0x100, 0x200, 0x200, 0x500, 0x600, 0x700},
                {0x1000, 0x2000, 0x4000, 0x8000, 0x400, 0x5000, 0x9000, 0x6000, 0xa000, 0x500, 0x100, 0x200},
                {0x1000, 0x2000, 0x4000, 0x8000, 0x400, 0x5000, 0x9000, 0x100, 0x200, 0x500, 0x600, 0x700}};
        common.Game.start();
        for (int type = 0; type < 3; type++) {
            for (int k = 0; k < keys.length; k++) {
                // Applying 0 first releases every key, so the second call is a fresh press and
                // pressedKeys must equal heldKeys.
                planner.applyInput(me, 0, type);
                planner.applyInput(me, keys[k], type);
                assertEquals("type " + type + " key " + keys[k], commands[type][k], me.heldKeys);
                assertEquals(commands[type][k], me.pressedKeys);
            }
        }
    }

    /** After move 737 of route 22 the route stays locked for eight frames. */
    @Test
    public void aRouteTwentyTwoMoveLocksItsRoute() {
        Ring.start(new Player(), new Player());
        Player me = Ring.p[0];
        // Setting pendingAction bypasses input. Two ticks then start 737 and leave lockTimer at 7.
        me.pendingAction = 737;
        Ring.run(2, 0, 0);
        assertEquals(737, me.curMove);
        assertEquals(7, me.lockTimer);
    }

    /** Crouched, a second tap back within seven frames steps back, as one within twelve does. */
    @Test
    public void aQuickSecondTapBackWhileCrouchedStepsBack() {
        Ring.start(new Player(), new Player());
        Player me = Ring.p[0];
        // Seat 0 stands at -1.0 facing the other, so LEFT is back. The sequence is ten ticks of
        // crouch, a back tap, two ticks crouched, then a second tap.
        Ring.run(10, Ring.DOWN, 0);
        Ring.run(1, Ring.DOWN | Ring.LEFT, 0);
        Ring.run(2, Ring.DOWN, 0);
        Ring.run(1, Ring.DOWN | Ring.LEFT, 0);
        // After the second tap, the 0xff0000 field of nextAction holds 0x200000. One more tick
        // turns it into moveTable[114].
        assertEquals(0x200000, me.nextAction & 0xff0000);
        Ring.run(1, Ring.DOWN | Ring.LEFT, 0);
        assertEquals(me.moveTable[114], me.curMove);
    }
}
