package unnamed;

/** Fixed-point trigonometry: 16.16 values, 16-bit angles (65536 = full turn). */
public final class Trig {
    public static int sin(int angle) {
        return (int) Math.floor(Math.sin((angle & 0xffff) * Math.PI / 32768) * 65536 + 0.5);
    }

    public static int cos(int angle) {
        return sin(angle + 16384);
    }

    /** Square root of a 16.16 value, as 16.16; 0 for values not above 0. */
    public static int sqrt(int value) {
        return value <= 0 ? 0 : (int) (Math.sqrt(value) * 256);
    }

    /** Arc tangent in radians (CLDC has no Math.atan): two half-angle steps, then the series. */
    public static float atan(float x) {
        if (x < 0) return -atan(-x);
        if (x > 1) return (float) (Math.PI / 2) - atan(1 / x);
        double t = x / (1 + Math.sqrt(1 + x * x));
        t = t / (1 + Math.sqrt(1 + t * t));
        double t2 = t * t;
        return (float) (4 * t * (1 - t2 * (1.0 / 3 - t2 * (0.2 - t2 / 7))));
    }

    /** World position of point p in bone matrix m, in out[3], out[7], out[11]. */
    public static void transformPoint(int[] m, int[] out, int[] p) {
        Matrix.translateJoint(m, out, p);
    }
}
