package unnamed;

import common.Events;

/**
 * The 13 contact points of each fighter in world space (16.16): poseA/poseB are the previous and current
 * points of seat 0, poseC/poseD those of seat 1 (MovementController.stepSide writes them). baseOffsets is
 * each point's thickness, taken off its height before the floor tests.
 */
public final class Effects {
    public static int[][] poseA = new int[13][3], poseB = new int[13][3], poseC = new int[13][3], poseD = new int[13][3];
    public static int[] baseOffsets = new int[13];

    /** A blow lands on the fighter in this seat: the hit sound, and a short vibration when it is on. */
    public static void play(int seat) {
        Events.command(4, 2);
        Events.vibrate(60);
    }
}
