/*
 * Static int fields shared across the program; each starts at zero and has no accessor.
 */
package unnamed;

public final class Config {
    public static int hitAccum, hitPushScale, hitSlideScale, blockAccum, blockPushScale, blockSlideScale, frictionScale, gravity, slideFriction;
    public static int roundTimer, currentSlot, gameFlags, lockIndex;
}
