package unnamed;

public final class RoundState {
    public static int roundCount, lifeOne, lifeTwo, maxLifeOne, maxLifeTwo, winsOne, winsTwo, gameMode, scale;
}
