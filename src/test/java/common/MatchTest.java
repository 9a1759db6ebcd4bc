package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Config;
import unnamed.Player;

/** The match through the running game, with keys as a user presses them; the tests run in name order on one game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchTest {

    static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, FIRE = 53, LSK = -6, RSK = -7;

    static GameEngine engine() {
        return GameEngine.getInstance();
    }

    static Menu menu() {
        return (Menu) Game.get(GameScreen.class, null, "currentMenu");
    }

    static void awaitState(final int state) {
        Game.waitFor("state " + state, new Game.Condition() {
            public boolean holds() {
                return Game.state() == state;
            }
        }, 20000);
    }

    /** From the main menu: Play, the mode (start menu item), the first fighter, into the match. */
    static void play(int item) {
        Game.press(FIRE);
        if (menu().titleLines[0].equals(GameScreen.texts[23])) Game.press(FIRE);
        while (menu().selected != item) Game.press(DOWN);
        Game.press(FIRE);
        awaitState(101);
        Game.press(FIRE);
        awaitState(100);
    }

    static void toMainMenu() {
        Game.press(RSK);
        while (menu().selected != 3) Game.press(DOWN);
        Game.press(FIRE);
        Game.press(FIRE);
        awaitState(10);
    }

    @Test
    public void a_arcadeMatch() {
        Game.start();
        Game.press(FIRE);
        awaitState(2);
        Game.press(FIRE);
        awaitState(10);
        play(0);
        Game.sleep(4000);
        Player[] p = engine().players;
        System.out.println("phase " + engine().getPhase() + " clock " + Config.roundTimer + " x " + p[0].worldX + " " + p[1].worldX + " h " + p[0].health + " " + p[1].health);
        toMainMenu();
    }
}
