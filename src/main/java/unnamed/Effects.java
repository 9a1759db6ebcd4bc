package unnamed;

public final class Effects {
    public static int[][] poseA = new int[13][3], poseB = new int[13][3], poseC = new int[13][3], poseD = new int[13][3];
    public static int[] baseOffsets = new int[13];
    public static void play(int seat) { }
}
