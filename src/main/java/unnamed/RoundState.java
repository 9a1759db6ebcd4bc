package unnamed;

public final class RoundState {
    public static int roundCount, timeLeft, lifeOne, lifeTwo, maxLifeOne, maxLifeTwo, winsOne, winsTwo, gameMode, scale;
}
