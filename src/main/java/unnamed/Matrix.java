package unnamed;

/**
 * 3x4 row-major 16.16 matrices {r00 r01 r02 tx, r10 r11 r12 ty, r20 r21 r22 tz}. A joint sits at an offset in
 * its parent's frame and then turns: out = parent * T(offset) * Rx * Ry * Rz; hinges turn about z.
 */
public final class Matrix {
    public static final int[] IDENTITY = {65536, 0, 0, 0, 0, 65536, 0, 0, 0, 0, 65536, 0};

    public static void transformRoot(int[] parent, int[] out, int rx, int ry, int rz, int[] pos) {
        transformJoint(parent, out, rx, ry, rz, pos);
    }

    public static void transformJoint(int[] parent, int[] out, int rx, int ry, int rz, int[] offset) {
        translateJoint(parent, out, offset);
        rotate(out, rx, ry, rz);
    }

    public static void transformHinge(int[] parent, int[] out, int angle, int[] offset) {
        translateJoint(parent, out, offset);
        turn(out, 0, 1, angle);
    }

    public static void translateJoint(int[] parent, int[] out, int[] offset) {
        for (int r = 0; r < 12; r += 4) {
            int t = mul(parent[r], offset[0]) + mul(parent[r + 1], offset[1]) + mul(parent[r + 2], offset[2]) + parent[r + 3];
            out[r] = parent[r];
            out[r + 1] = parent[r + 1];
            out[r + 2] = parent[r + 2];
            out[r + 3] = t;
        }
    }

    /** Sets m's rotation to base's rotation * Rx * Ry * Rz; m's translation is left to the caller. */
    public static void rotateFrom(int[] m, int[] base, int rx, int ry, int rz) {
        for (int r = 0; r < 12; r += 4) {
            m[r] = base[r];
            m[r + 1] = base[r + 1];
            m[r + 2] = base[r + 2];
        }
        rotate(m, rx, ry, rz);
    }

    private static void rotate(int[] m, int rx, int ry, int rz) {
        turn(m, 1, 2, rx);
        turn(m, 2, 0, ry);
        turn(m, 0, 1, rz);
    }

    /** Multiplies m's rotation on the right by a turn that carries column i toward column j. */
    private static void turn(int[] m, int i, int j, int angle) {
        int c = Trig.cos(angle);
        int s = Trig.sin(angle);
        for (int r = 0; r < 12; r += 4) {
            int a = m[r + i];
            int b = m[r + j];
            m[r + i] = mul(a, c) + mul(b, s);
            m[r + j] = mul(b, c) - mul(a, s);
        }
    }

    private static int mul(int a, int b) {
        return (int) ((long) a * b >> 16);
    }
}
