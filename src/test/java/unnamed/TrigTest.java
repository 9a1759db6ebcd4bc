/*
 * Checks Trig and Matrix against values worked by hand. Angle 16384 is a quarter turn, adding
 * 65536 gives the same sine, and a matrix's translation sits in elements 3, 7 and 11.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Fixed-point maths against known values: 16.16 numbers, 16-bit angles, 3x4 row-major matrices. */
public class TrigTest {

    @Test
    public void sinAndCosTakeAnyIntAngleAndAreExactOnQuarterTurns() {
        assertEquals(0, Trig.sin(0));
        assertEquals(65536, Trig.sin(16384));
        assertEquals(0, Trig.cos(16384));
        assertEquals(-65536, Trig.cos(32768));
        assertEquals(-65536, Trig.sin(-16384));
        assertEquals(Trig.sin(8192), Trig.sin(8192 + 65536));
        // 8192 is an eighth turn, so sin is 0.70711 × 65536 ≈ 46341, allowed to be off by one.
        assertEquals(46341, Trig.sin(8192), 1);
        assertEquals(-46341, Trig.sin(-8192), 1);
    }

    @Test
    public void sqrtTakesAndGivesSixteenSixteenAndIsZeroForNegatives() {
        // In 16.16, sqrt(4.0) is 2.0, and 16384 (0.25) gives 32768 (0.5).
        assertEquals(2 << 16, Trig.sqrt(4 << 16));
        assertEquals(32768, Trig.sqrt(16384));
        assertEquals(0, Trig.sqrt(-5));
        assertEquals(0, Trig.sqrt(0));
    }

    @Test
    public void atanIsInRadiansForSmallAndHugeRatios() {
        // atan takes and returns floats in radians, and a ratio of 1e9 must come within 1e-6 of
        // pi/2.
        assertEquals(0f, Trig.atan(0f), 0f);
        assertEquals(Math.PI / 4, Trig.atan(1f), 1e-6);
        assertEquals(Math.atan(0.3), Trig.atan(0.3f), 1e-6);
        assertEquals(Math.atan(7.5), Trig.atan(7.5f), 1e-6);
        assertEquals(Math.PI / 2, Trig.atan(1e9f), 1e-6);
    }

    @Test
    public void jointIsPlacedAtItsOffsetInTheParentThenTurnedXThenYThenZ() {
        // parent: turned a quarter about y (x -> -z), at (1, 2, 3)
        int[] parent = {0, 0, 65536, 65536, 0, 65536, 0, 131072, -65536, 0, 0, 196608};
        int[] out = new int[12];
        // The parent turns the offset (1, 0, 0) into (0, 0, -1), so the joint lands at (1, 2, 3) +
        // (0, 0, -1) = (1, 2, 2).
        Matrix.transformJoint(parent, out, 0, 16384, 16384, new int[] {65536, 0, 0});
        // x -> y, y -> z, z -> x before the parent's turn
        assertArrayEquals(new int[] {0, 65536, 0, 65536, 65536, 0, 0, 131072, 0, 0, -65536, 131072}, out);
        // With an identity parent, angle 16384 is a quarter turn about z. The offset (0, 1, 0)
        // becomes the translation unchanged.
        Matrix.transformHinge(Matrix.IDENTITY, out, 16384, new int[] {0, 65536, 0});
        assertArrayEquals(new int[] {0, -65536, 0, 0, 65536, 0, 0, 65536, 0, 0, 65536, 0}, out);
        // A lone quarter turn as the first angle turns about x, sending y to z and z to -y.
        Matrix.transformJoint(Matrix.IDENTITY, out, 16384, 0, 0, new int[] {0, 0, 0});
        assertArrayEquals(new int[] {65536, 0, 0, 0, 0, 0, -65536, 0, 0, 65536, 0, 0}, out);
    }

    @Test
    public void translateKeepsTheTurnAndRotateFromKeepsTheTranslation() {
        int[] parent = {0, -65536, 0, 10, 65536, 0, 0, 20, 0, 0, 65536, 30};
        int[] out = new int[12];
        // The parent turns (1, 2, 0) into (-2, 1, 0), which is added to its translation, while the
        // parent's rotation is copied unchanged.
        Matrix.translateJoint(parent, out, new int[] {65536, 131072, 0});
        assertArrayEquals(new int[] {0, -65536, 0, 10 - 131072, 65536, 0, 0, 20 + 65536, 0, 0, 65536, 30}, out);
        // out[11] is 30 plus 1.0, the parent's z translation plus its turn of (0, 0, 1).
        Trig.transformPoint(parent, out, new int[] {0, 0, 65536});
        assertEquals(30 + 65536, out[11]);
        // rotateFrom replaces only the rotation, here a half turn about z that negates x and y.
        // The translation left by transformPoint stays.
        Matrix.rotateFrom(out, Matrix.IDENTITY, 0, 0, 32768);
        assertArrayEquals(new int[] {-65536, 0, 0, 10, 0, -65536, 0, 20, 0, 0, 65536, 30 + 65536}, out);
    }
}
