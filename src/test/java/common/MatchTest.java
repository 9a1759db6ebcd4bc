package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Config;
import unnamed.Fighter;
import unnamed.Player;

/** The match through the running game, with keys as a user presses them; the tests run in name order on one game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchTest {

    static final int UP = 50, DOWN = 56, RIGHT = 54, FIRE = 53, ONE = 49, LSK = -6, RSK = -7;

    static GameEngine engine() {
        return GameEngine.getInstance();
    }

    static Player player(int side) {
        return engine().players[side];
    }

    static Object field(String name) {
        return Game.get(GameScreen.class, null, name);
    }

    static Object engineField(String name) {
        return Game.get(GameEngine.class, engine(), name);
    }

    static Menu menu() {
        return (Menu) field("currentMenu");
    }

    static void await(String what, Game.Condition condition) {
        Game.waitFor(what, condition, 30000);
    }

    static void awaitState(final int state) {
        await("state " + state, new Game.Condition() {
            public boolean holds() {
                return Game.state() == state;
            }
        });
    }

    static void awaitPhase(final int phase) {
        await("phase " + phase, new Game.Condition() {
            public boolean holds() {
                return engine().getPhase() == phase;
            }
        });
    }

    static void choose(int item) {
        while (menu().selected != item) Game.press(DOWN);
        Game.press(FIRE);
    }

    /** From the main menu: Play, the start menu's item, the first fighter of the grid, and the fight begins. */
    static void play(int item) {
        Game.press(FIRE);
        if (menu().titleLines[0].equals(GameScreen.texts[23])) Game.press(FIRE);
        choose(item);
        if (Game.state() == 10) Game.press(FIRE);
        awaitState(101);
        Game.press(FIRE);
        awaitState(100);
        awaitPhase(1);
    }

    /** Right soft key, "Main menu", "Yes". */
    static void quit() {
        Game.press(RSK);
        choose(3);
        Game.press(UP);
        Game.press(FIRE);
        awaitState(10);
    }

    /** Job 1, Arcade: the fighters fight under the HUD's clock; a time-out ends the round and the match. */
    @Test
    public void a_arcadeMatchEndsWithAResult() {
        Game.start();
        Game.press(RSK);
        awaitState(2);
        Game.press(FIRE);
        awaitState(10);
        choose(2);
        choose(0);
        Game.press(FIRE);
        Game.press(FIRE);
        Game.press(RSK);
        Game.press(RSK);
        assertEquals(1, GameEngine.getSpeedTotal());
        play(0);
        assertEquals(1, GameEngine.getGameType());
        assertEquals(1, GameEngine.displayMode);
        assertTrue(player(1) instanceof Fighter);
        assertEquals(player(0).characterId, engine().getPlayerSeat(0));
        int clock = Config.roundTimer;
        final int x = player(1).worldX;
        await("the computer moves", new Game.Condition() {
            public boolean holds() {
                return player(1).worldX != x;
            }
        });
        assertTrue(Config.roundTimer < clock);
        player(1).health = 100;
        Config.roundTimer = 30;
        awaitPhase(2);
        assertEquals(GameScreen.texts[6], engineField("message"));
        awaitPhase(3);
        assertEquals(GameScreen.texts[8], engineField("message"));
        awaitPhase(1);
        assertEquals(2, engineField("stage"));
        assertTrue(engine().hasStoredData());
    }

    /** Job 3: Continue starts the saved stage. */
    @Test
    public void b_continueResumesTheSavedStage() {
        quit();
        Game.press(FIRE);
        assertEquals(GameScreen.texts[19], menu().items[0]);
        Game.press(FIRE);
        awaitState(100);
        awaitPhase(1);
        assertEquals(2, engineField("stage"));
        assertEquals(1, GameEngine.getMode());
        assertEquals((player(0).characterId + 2) % 8, player(1).characterId);
    }
}
