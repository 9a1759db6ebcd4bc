/*
 * Exercises MovementController through Ring by writing hit fields straight onto a Player, as the
 * engine's hit detection would, and then ticking. One test takes a fighter through stun, block,
 * knockdown, getting up and a ring-out, then forces the match to end. The others check a counter
 * stance's throw and a crouch timed against an incoming blow.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MovementControllerTest {

    /** Hit and push a fighter as the engine's hit detection does: the reaction, the stun, the hit vector. */
    private static void hit(Player v, int reaction, int stun, int pushX, int pushY) {
        v.timer = stun;
        v.hitVelX = pushX;
        v.hitVelY = pushY;
        v.pendingAction = reaction;
    }

    /**
     * Checks curMove before each tick. Returns the number of ticks run before it equalled move, or
     * -1 if it never did within the limit.
     */
    private static int runUntilMove(Player v, int move, int ticks) {
        for (int t = 0; t < ticks; t++) {
            if (v.curMove == move) return t;
            Ring.run(1, 0, 0);
        }
        return -1;
    }

    /** A hit fighter is stunned, a guarding one blocks, a knocked-down one gets up, one pushed off is out, the winner poses. */
    @Test
    public void aFighterIsStunnedBlocksIsKnockedDownGetsUpFallsOutAndTheWinnerPoses() {
        Ring.start(new Player(), new Player());
        Player v = Ring.p[1];
        int x = v.boneX[0];
        // Asks for reaction move 16 with 10 ticks of stun and a push of 3277 (0.05) along +x, away
        // from seat 0 at -1.0.
        hit(v, 0xC0000 | 16, 10, 3277, 0);
        Ring.run(3, 0, 0);
        assertEquals(16, v.curMove);
        assertTrue("stunned", (v.stateFlags & 0x10000000) != 0);
        assertTrue("pushed back", v.boneX[0] > x);
        assertTrue("recovers", runUntilMove(v, v.moveTable[1], 40) >= 0);
        assertEquals(0, v.stateFlags & 0x10000000);

        Player me = Ring.p[0];
        // FIRE is held for three ticks before the hit so seat 0 is already guarding. The 0xE0000
        // reaction then gives move 17 with flag 0x4000 kept, and 25 more ticks of FIRE end on move
        // 159.
        Ring.run(3, Ring.FIRE, 0);
        hit(me, 0xE0000 | 17, 8, -3277, 0);
        Ring.run(2, Ring.FIRE, 0);
        assertEquals(17, me.curMove);
        assertTrue("blocking", (me.stateFlags & 0x10000000) != 0 && (me.flags & 0x4000) != 0);
        Ring.run(25, Ring.FIRE, 0);
        assertEquals(159, me.curMove);

        // A push with y 6554 (0.1) lifts v off the floor. The waits then follow it landing on
        // moveTable[133] with flag 0x8000, rising through moveTable[55], and standing on
        // moveTable[1].
        hit(v, 0xD0000 | v.moveTable[54], 10, 3277, 6554);
        Ring.run(5, 0, 0);
        assertTrue("thrown up", (v.stateFlags & 0x20000000) != 0);
        assertTrue("lands and lies down", runUntilMove(v, v.moveTable[133], 80) >= 0);
        assertTrue((v.flags & 0x8000) != 0);
        assertTrue("gets up", runUntilMove(v, v.moveTable[55], 80) >= 0);
        assertTrue("stands", runUntilMove(v, v.moveTable[1], 40) >= 0);

        // v is moved to worldX 6.0 and given two ticks there. A push of 9830 (0.15) then has to
        // carry the root past 7.0 and set the out bit within 60 ticks.
        v.worldX = 6 * 65536;
        Ring.run(2, 0, 0);
        hit(v, 0xC0000 | 16, 10, 9830, 0);
        for (int t = 0; t < 60 && (v.stateFlags & 0x8000000) == 0; t++) Ring.run(1, 0, 0);
        assertTrue("out of the ring", (v.stateFlags & 0x8000000) != 0 && v.boneX[0] > 7 * 65536);

        // selectSide(1) is called every tick until matchOver. Seat 0 must be on moveTable[119]
        // after every tick, the pose the doc comment calls the winner's.
        for (int t = 0; t < 100 && !MovementController.matchOver; t++) {
            MovementController.selectSide(1);
            Ring.run(1, 0, 0);
            assertEquals(me.moveTable[119], me.curMove);
        }
        assertTrue(MovementController.matchOver);
    }

    /** A counter stance takes its reach from its throw section and throws the attacker within it. */
    @Test
    public void aCounterStanceThrowsAnAttackerWithinTheReachOfItsThrow() {
        Ring.start(new Player(), new Player());
        Player me = Ring.p[0];
        Player other = Ring.p[1];
        // 29491 is 0.45, so the fighters stand 0.9 apart, much closer than Ring's 2.0.
        me.worldX = -29491;
        other.worldX = 29491;
        other.pendingAction = other.moveTable[12];
        Ring.run(2, 0, 0);
        // 0x260000 | 802 starts counter move 802. Within 12 ticks, the other's moveTable[12]
        // attack must set nextAction 0xF0000 | 802 on seat 0 and reaction 0x100000 | 23 on seat 1.
        me.pendingAction = 0x260000 | 802;
        for (int t = 0; t < 12 && me.nextAction != (0xF0000 | 802); t++) Ring.run(1, 0, 0);
        assertEquals(0xF0000 | 802, me.nextAction);
        assertEquals(0x100000 | 23, other.nextAction);
        Ring.run(40, 0, 0);
        // Forty ticks let the throw play out. 170 is 30 below the 200 that Ring gives each
        // fighter.
        assertEquals(170, other.health);
    }

    /** Crouching under a coming blow spreads the crouch over the frames left before the blow lands. */
    @Test
    public void aCrouchUnderAComingBlowEndsAsTheBlowLands() {
        Ring.start(new Player(), new Player());
        Player me = Ring.p[0];
        Player other = Ring.p[1];
        other.pendingAction = other.moveTable[12];
        Ring.run(1, 0, 0);
        // DOWN comes one tick after the other's attack starts. moveTable[3] begins with frameTimer
        // below duration, so the crouch is still in progress.
        Ring.run(1, Ring.DOWN, 0);
        assertEquals(me.moveTable[3], me.curMove);
        assertTrue("not crouched at once", me.frameTimer < me.duration);
        while ((other.flags & 0x2000) != 0 && (other.flags & 2) != 0) Ring.run(1, Ring.DOWN, 0);
        // The loop above held DOWN while the other had flags 0x2000 and 2 set. When it ends, seat
        // 0 must already be low.
        assertTrue("low as the blow lands", (me.stateFlags & 0x2000) != 0);
    }
}
