package common;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void gameStartsBehindTheCheck() {
        Game.start();
        assertTrue(Game.state() == -4 || Game.state() >= -3);
    }
}
