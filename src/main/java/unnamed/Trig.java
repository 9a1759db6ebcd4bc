package unnamed;

public final class Trig {
    public static int sin(int angle) { return 0; }
    public static int cos(int angle) { return 0; }
    public static int sqrt(int value) { return 0; }
    public static float atan(float x) { return 0; }
    public static void lookupBone(int[] m, int[] out, int[] p) { }
}
