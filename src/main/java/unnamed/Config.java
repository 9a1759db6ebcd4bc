package unnamed;

public final class Config {
    public static int frameDelay, walkSpeed, jumpSpeed, stepSpeed, dashSpeed, gravity, pushSpeed, friction, knockback;
    public static int hitAccum, hitPushScale, hitSlideScale, blockAccum, blockPushScale, blockSlideScale, frictionScale, slideFriction;
    public static int roundTimer, timerTicks, currentSlot, gameFlags, lockIndex;
}
