package unnamed;

/**
 * The camera of a match: it looks at cameraTarget from cameraDistance, at a pitch and a yaw (16-bit angles).
 * The yaw (cameraYaw) keeps the line between the fighters across the screen, so MovementController tells
 * the screen sides from it. After setOrbit(1) the camera turns slowly around the fighter in the seat given
 * to setSeat (the winner's victory pose).
 */
public final class MatchCamera {
    public static int[] cameraTarget = new int[3];
    public static int cameraDistance;
    public static int cameraYaw;
    public static boolean firstSelected, secondSelected;
    private static int seat;
    private static int orbit;

    public static int getCameraPitch() { return 63716; }
    public static int getCameraYaw() { return cameraYaw; }
    public static int getMode() { return 0; }
    public static int getPlayerCount() { return 1; }
    public static void setSeat(int seat) { MatchCamera.seat = seat; }
    public static void setOrbit(int orbit) { MatchCamera.orbit = orbit; }

    /** Moves the camera for this tick; a and b are the fighters in seats 0 and 1. */
    public static void follow(Player a, Player b) {
        if (orbit != 0) {
            Player winner = seat == 0 ? a : b;
            cameraTarget[0] = winner.boneX[0];
            cameraTarget[2] = winner.boneZ[0];
            cameraDistance = 196608;
            cameraYaw = cameraYaw + 182 & 0xffff;
            return;
        }
        cameraTarget[0] = a.boneX[0] + b.boneX[0] >> 1;
        cameraTarget[1] = 58982;
        cameraTarget[2] = a.boneZ[0] + b.boneZ[0] >> 1;
        cameraDistance = a.distance + (a.distance >> 3) + 150000;
        // the yaw that shows a on the left, or the opposite one if that is nearer (the fighters changed sides)
        int yaw = -MovementController.angleBetween(a.boneX[0], a.boneZ[0], b.boneX[0], b.boneZ[0]) - 16384;
        int turn = (short) (yaw - cameraYaw);
        if (turn > 16384 || turn < -16384) turn = (short) (turn + 32768);
        cameraYaw = cameraYaw + (turn >> 3) & 0xffff;
    }
}
