package unnamed;

public final class Matrix {
    public static final int[] IDENTITY = {65536, 0, 0, 0, 0, 65536, 0, 0, 0, 0, 65536, 0};
    public static void transformRoot(int[] parent, int[] out, int rx, int ry, int rz, int[] pos) { }
    public static void transformJoint(int[] parent, int[] out, int rx, int ry, int rz, int[] offset) { }
    public static void transformHinge(int[] parent, int[] out, int angle, int[] offset) { }
    public static void translateJoint(int[] parent, int[] out, int[] offset) { }
    public static void rotateFrom(int[] m, int[] base, int rx, int ry, int rz) { }
}
