package unnamed;

public final class Phase {
    public static int[] cameraTarget = new int[3];
    public static int cameraDistance;
    public static int phaseOffset;
    public static boolean firstSelected, secondSelected;
    public static int getCameraPitch() { return 0; }
    public static int getCameraYaw() { return 0; }
    public static int getMode() { return 0; }
    public static int getPlayerCount() { return 0; }
    public static void setSeat(int seat) { }
    public static void setSide(int side) { }
}
