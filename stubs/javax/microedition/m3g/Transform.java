package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing, it keeps what it is given. */
public class Transform {
    private float[] m = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    public void setIdentity() { set(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}); }
    public void set(float[] matrix) { System.arraycopy(matrix, 0, m, 0, 16); }
    public void postTranslate(float tx, float ty, float tz) { post(new float[] {1, 0, 0, tx, 0, 1, 0, ty, 0, 0, 1, tz, 0, 0, 0, 1}); }

    public void postRotate(float angle, float ax, float ay, float az) {
        // A zero axis yields NaN entries here; JSR-184 throws IllegalArgumentException when the
        // angle is nonzero.
        float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        float x = ax / len, y = ay / len, z = az / len;
        float s = (float) Math.sin(Math.toRadians(angle)), c = (float) Math.cos(Math.toRadians(angle)), t = 1 - c;
        post(new float[] {
            t * x * x + c, t * x * y - s * z, t * x * z + s * y, 0,
            t * x * y + s * z, t * y * y + c, t * y * z - s * x, 0,
            t * x * z - s * y, t * y * z + s * x, t * z * z + c, 0,
            0, 0, 0, 1});
    }

    private void post(float[] r) {
        float[] p = new float[16];
        for (int i = 0; i < 16; i++)
            for (int k = 0; k < 4; k++) p[i] += m[i & ~3 | k] * r[k * 4 + (i & 3)];
        m = p;
    }
}
