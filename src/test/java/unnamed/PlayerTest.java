package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Test;

import common.Game;
import common.Resources;

public class PlayerTest {

    /** Decodes animation (move) id at frame 1 and poses the fighter at the world origin, turned by angle. */
    private static Player posed(int id, int angle) {
        Player p = new Player();
        p.curMove = id;
        p.frameTimer = 1;
        p.duration = 30;
        p.angle = angle;
        p.advanceFrame();
        p.tick();
        return p;
    }

    /** Height above the floor of an ankle's contact point (MovementController.contactOffsets: 3604 below the joint). */
    private static int sole(Player p, int ankle) {
        return p.boneY[ankle] - 3604;
    }

    @Test
    public void standingAndCrouchingFeetTouchTheFloorUnderTheRoot() {
        Player stand = posed(MathUtil.moveTable[1], 0);
        assertEquals(70448, stand.offsetY);
        assertEquals(70448, stand.boneY[0]);
        assertEquals(0, sole(stand, 12), 100);
        assertEquals(0, sole(stand, 15), 100);
        assertTrue(stand.boneY[2] > stand.boneY[0] && stand.boneY[11] < stand.boneY[0]);
        Player crouch = posed(MathUtil.moveTable[2], 0);
        assertTrue(crouch.boneY[0] < stand.boneY[0] - 9830);
        assertEquals(0, sole(crouch, 12), 100);
        assertEquals(0, sole(crouch, 15), 100);
        Player down = posed(MathUtil.moveTable[133], 0);
        for (int joint = 0; joint < 16; joint++) {
            assertTrue("joint " + joint, down.boneY[joint] <= 3276);
        }
    }

    /** A walk's root offset is keyed from 0 on its first frame to its stride on its last, read in between. */
    @Test
    public void walksCarryTheRootForwardOrBackOverTheirFrames() {
        for (int back = 0; back < 2; back++) {
            Player p = new Player();
            p.curMove = MathUtil.moveTable[73 + back];
            p.duration = MathUtil.readWord(MathUtil.lookup(p.curMove), 1);
            int last = 0;
            for (p.frameTimer = 1; p.frameTimer <= p.duration; p.frameTimer++) {
                p.advanceFrame();
                int ahead = back == 0 ? p.offZ : -p.offZ;
                assertTrue(p.frameTimer == 1 ? ahead == 0 : ahead > last);
                last = ahead;
            }
            assertTrue(last > 26214);
            assertEquals(70448, p.offsetY);
        }
    }

    @Test
    public void theBodyFacesAlongItsHeadingWithTheRootOffsetTurnedAsMovementControllerTurnsIt() {
        int angle = 16384 + 4096;
        Player p = posed(MathUtil.moveTable[2], angle);
        int[] root = p.skeleton.frames[0];
        assertEquals(-Trig.sin(angle), root[2]);
        assertEquals(Trig.cos(angle), root[10]);
        // the crouch puts the knees ahead along the heading (-sin, cos)
        int ahead = -(p.boneX[11] - p.boneX[10]) * Trig.sin(angle) / 65536 + (p.boneZ[11] - p.boneZ[10]) * Trig.cos(angle) / 65536;
        assertTrue(ahead > 13107);
        p.worldX = 65536;
        p.worldZ = -131072;
        p.offX = 32768;
        p.offZ = 16384;
        p.tick();
        int c = Trig.cos(angle);
        int s = Trig.sin(angle);
        assertEquals(p.worldX + (c * (long) p.offX - s * (long) p.offZ >> 16), p.boneX[0], 2);
        assertEquals(p.worldZ + (s * (long) p.offX + c * (long) p.offZ >> 16), p.boneZ[0], 2);
    }

    /** ActionPlanner's mash escape: setAction is dropped while in a reaction, forceAction is latched. */
    @Test
    public void aReactionDropsSetActionButNotMashingOrForceAction() {
        Game.start();
        Player a = new Player();
        Player b = new Player();
        b.side = 1;
        b.partValue[30] = 5;
        b.partX[30] = 99;
        b.stateFlags = 0x10000000;
        MovementController.sideOne = a;
        MovementController.sideTwo = b;
        MovementController mc = new MovementController();
        b.setAction(0x17001E);
        mc.advance(0);
        mc.advance(1);
        assertEquals(0, b.trigger);
        b.setAction(0x160003);
        mc.advance(0);
        mc.advance(1);
        assertEquals(3, b.counter);
        b.forceAction(0x17001E);
        mc.advance(0);
        mc.advance(1);
        assertEquals(30, b.slot);
        assertEquals(99, b.trigger);
    }

    /** A bone keyed on more than 127 frames reads and blends all its keys, and the bones after it read their own values. */
    @Test
    public void aBoneWithMoreThan127KeysLeavesTheNextBonesTheirValues() {
        // 140 frames: bone 3 is keyed on frames 0 to 128 (value 0) and 139 (value 100); every other bone holds one value,
        // bone 4's is 0x40. After the 37 counts come bone 3's 18 bytes of key bits, then the values.
        byte[] block = new byte[37 + 18 + 6 + 130 + 33];
        for (int s = 0; s < 37; s++) block[s] = 1;
        block[3] = (byte) 130;
        for (int b = 0; b < 16; b++) block[37 + b] = (byte) 0xff;
        block[37 + 16] = 1;
        block[37 + 17] = 8;
        block[37 + 18 + 6 + 129] = 100;
        block[37 + 18 + 6 + 130] = 0x40;
        byte[] data = new byte[875 * 4 + block.length];
        for (int id = 0; id < 875; id++) {
            data[id * 4 + 2] = (byte) (875 * 4 >> 8);
            data[id * 4 + 3] = (byte) (875 * 4);
        }
        System.arraycopy(block, 0, data, 875 * 4, block.length);
        Hashtable entries = (Hashtable) Game.get(Resources.class, null, "entries");
        byte[] shipped = Resources.load(65567);
        entries.put(new Integer(65567), data);
        try {
            Player p = new Player();
            p.curMove = 1;
            p.duration = 140;
            p.frameTimer = 130;
            p.advanceFrame();
            assertEquals(25600 / 11, p.pose[3]);
            assertEquals(0x4000, p.pose[4]);
        } finally {
            entries.put(new Integer(65567), shipped);
        }
    }
}
