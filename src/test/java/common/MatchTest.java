package common;

import static common.Game.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Config;
import unnamed.Fighter;
import unnamed.HudPanel;
import unnamed.MathUtil;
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

    static Object match(String name) {
        return Game.get(GameEngine.class, engine(), name);
    }

    static void setMatch(String name, int value) throws Exception {
        Field field = GameEngine.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(engine(), value);
    }

    static Menu menu() {
        return (Menu) field("currentMenu");
    }

    static void await(String what, Game.Condition condition) {
        Game.waitFor(what, condition, 30000);
    }

    static void awaitState(final int state) {
        await("state " + state, () -> Game.state() == state);
    }

    static void awaitPhase(final int phase) {
        await("phase " + phase, () -> engine().getPhase() == phase);
    }

    static void choose(int item) {
        for (int i = 0; menu().selected != item; i++) {
            assertTrue("no item " + item + " in " + menu().titleLines[0], i < 12);
            press(DOWN);
        }
        press(FIRE);
    }

    /** From the main menu: Play, the mode (1..4), the first fighter of the grid, and the fight begins. */
    static void play(int mode) {
        choose(0);
        if (menu().titleLines[0].equals(GameScreen.texts[23])) press(FIRE);
        choose(engine().hasStoredData() ? mode : mode - 1);
        if (Game.state() == 10) press(FIRE);
        awaitState(101);
        press(FIRE);
        awaitState(100);
        awaitPhase(1);
    }

    /** Right soft key, "Main menu", "Yes". */
    static void quit() {
        press(RSK);
        choose(3);
        press(UP, FIRE);
        awaitState(10);
    }

    /** The time runs out while the player is ahead: the round, the match (one round) and the stage are won. */
    static void winByTime() {
        player(1).health = 100;
        Config.roundTimer = 30;
        awaitPhase(2);
        assertEquals(GameScreen.texts[6], match("message"));
        awaitPhase(3);
        assertEquals(GameScreen.texts[8], match("message"));
    }

    /** Arcade: the fighters fight under the HUD's clock; a time-out ends the round and the match. */
    @Test
    public void a_arcadeMatchEndsWithAResult() {
        Game.start();
        press(RSK);
        awaitState(2);
        press(FIRE);
        awaitState(10);
        choose(2);
        choose(0);
        press(FIRE, FIRE, RSK, RSK);
        assertEquals(1, GameEngine.getRounds());
        play(1);
        assertEquals(1, GameEngine.getGameType());
        assertEquals(1, GameEngine.displayMode);
        assertTrue(player(1) instanceof Fighter);
        assertEquals(player(1).characterId, engine().getFighterId(1));
        int clock = Config.roundTimer;
        final int x = player(1).worldX;
        await("the computer moves", () -> player(1).worldX != x);
        assertTrue(Config.roundTimer < clock);
        assertEquals(Config.roundTimer / 300, ((int[]) Game.get(HudPanel.class, null, "lastTimerDigits"))[0]);
        winByTime();
        awaitPhase(1);
        assertEquals(2, match("stage"));
        assertTrue(engine().hasStoredData());
    }

    /** Continue starts the saved stage. */
    @Test
    public void b_continueResumesTheSavedStage() {
        quit();
        press(FIRE);
        assertEquals(GameScreen.texts[19], menu().items[0]);
        press(FIRE);
        awaitState(100);
        awaitPhase(1);
        assertEquals(2, match("stage"));
        assertEquals(1, GameEngine.getMode());
        assertEquals((player(0).characterId + 2) % 8, player(1).characterId);
    }

    /** Clears the last stage in the given time and enters a name of three letters (up: next letter, right: next place). */
    static void clearLadder(int ticks, int... keys) throws Exception {
        setMatch("stage", 8);
        setMatch("fightTicks", ticks);
        winByTime();
        awaitPhase(4);
        press(keys);
        press(FIRE);
        awaitState(10);
        assertFalse(engine().hasStoredData());
    }

    /** The record's place: the names after two cleared ladders, the faster one first, in Rankings. */
    @Test
    public void c_nameEntryAndRankings() throws Exception {
        clearLadder(9000, UP);
        play(1);
        clearLadder(6000, RIGHT, UP, UP);
        choose(1);
        choose(0);
        choose(1);
        assertTrue(menu().items[0], menu().items[0].indexOf("ACA") >= 0);
        assertTrue(menu().items[1], menu().items[1].indexOf("BAA") >= 0);
        press(RSK, RSK, RSK);
    }

    /** The pause menu resumes, shows help and settings, and leaves for the main menu after a "Yes"; a hide pauses. */
    @Test
    public void d_pauseMenuAndHide() {
        play(1);
        press(RSK);
        assertSame(field("pauseMenu"), menu());
        choose(0);
        assertFalse(((Boolean) field("inGame")).booleanValue());
        press(RSK);
        choose(1);
        assertEquals(GameScreen.texts[11], menu().titleLines[0]);
        press(RSK);
        assertSame(field("pauseMenu"), menu());
        choose(2);
        assertEquals(GameScreen.texts[14], menu().titleLines[0]);
        press(RSK);
        choose(3);
        assertEquals(1, menu().selected);
        press(FIRE);
        assertSame(field("pauseMenu"), menu());
        press(RSK);
        assertEquals(100, Game.state());
        Game.screen().hideNotify();
        awaitState(4);
        int ticks = ((Integer) match("fightTicks")).intValue();
        Game.sleep(300);
        assertEquals(ticks, match("fightTicks"));
        press(FIRE);
        awaitState(100);
        quit();
    }

    /** Puts the player one unit before the other fighter and punches (key 1) until the condition holds. */
    static void punchUntil(String what, Game.Condition condition) {
        for (int i = 0; i < 20; i++) {
            player(0).worldX = player(1).worldX - 65536;
            player(0).worldZ = player(1).worldZ;
            Game.press(ONE);
            for (int t = 0; t < 25; t++) {
                if (condition.holds()) return;
                Game.sleep(20);
            }
        }
        fail(what);
    }

    /** Rules: a blow within reach takes its damage off the life and stuns; a guard blocks it; a high blow misses a crouch. */
    @Test
    public void e_practiceHitsAndBlocks() {
        play(3);
        assertEquals(3, GameEngine.displayMode);
        final Player dummy = player(1);
        assertFalse(dummy instanceof Fighter);
        punchUntil("a hit", () -> dummy.nextAction >> 16 == 12);
        assertEquals(200 - player(0).damage, dummy.health);
        assertTrue(dummy.hitVelX > 0);
        await("the life bar", () -> ((int[]) Game.get(HudPanel.class, null, "barDisplay"))[1] == dummy.health * 68 / 200);
        final int life = dummy.health;
        dummy.heldKeys = 0x400;
        punchUntil("a block", () -> dummy.nextAction >> 16 == 14);
        assertEquals(life, dummy.health);
        dummy.heldKeys = 0x2000;
        for (int i = 0; i < 4; i++) punchUntil("a punch", () -> player(0).activeStrikeMask != 0);
        assertEquals(life, dummy.health);
        quit();
    }

    /** Rules, and Survival: a knock-out and a ring-out end the round for the other side. */
    @Test
    public void f_roundsEndByKnockOutAndRingOut() {
        play(1);
        player(1).health = 5;
        punchUntil("a knock-out", () -> engine().getPhase() == 2);
        assertEquals(GameScreen.texts[4], match("message"));
        assertEquals(1, ((int[]) match("wins"))[0]);
        awaitPhase(1);
        player(1).worldX = 498073;
        awaitPhase(2);
        assertEquals(GameScreen.texts[5], match("message"));
        assertEquals(1, ((int[]) match("wins"))[0]);
        awaitPhase(1);
        assertEquals(3, match("stage"));
        quit();
        play(2);
        assertEquals(1, match("roundsToWin"));
        assertTrue(player(1) instanceof Fighter);
        quit();
    }

    /** The tutorial's command list lights its rows as the keys are entered, then goes on to the next move. */
    @Test
    public void g_tutorialLightsTheRowsAsTheyAreEntered() {
        play(4);
        assertEquals(4, GameEngine.displayMode);
        assertEquals(0, Config.currentSlot);
        press(ONE);
        assertTrue(GameEngine.hasTopMessage());
        await("the next move", () -> Config.currentSlot == 1);
        Config.currentSlot = 16;
        assertEquals(2, GameEngine.getCommandRows(player(0).characterId, 16).length);
        press(52);
        assertEquals(1, GameEngine.pathIndex);
        assertFalse(GameEngine.hasTopMessage());
        press(52);
        assertEquals(2, GameEngine.pathIndex);
        assertTrue(GameEngine.hasTopMessage());
        quit();
    }

    /** 20 s without a key on the main menu start a match of two computer fighters; 5 ends it. */
    @Test
    public void h_idleDemoRunsUntilFire() {
        awaitState(100);
        assertTrue(((Boolean) field("timedOut")).booleanValue());
        awaitPhase(1);
        assertTrue(player(0) instanceof Fighter && player(1) instanceof Fighter);
        press(FIRE);
        awaitState(10);
        assertSame(field("mainMenu"), menu());
    }

    /** Holds a key (the player's left side: 4 back, 6 forward) until the condition holds. */
    static void holdUntil(int key, String what, Game.Condition condition) {
        Game.screen().keyPressed(key);
        try {
            await(what, condition);
        } finally {
            Game.screen().keyReleased(key);
        }
    }

    /** A ring-out ends round 1 only: round 2 starts with the fighters in the ring and is fought. */
    @Test
    public void i_ringOutLeavesTheNextRoundToFight() throws Exception {
        play(1);
        setMatch("roundsToWin", 2);
        player(0).worldX = -430000;
        holdUntil(52, "a ring-out", () -> engine().getPhase() == 2);
        assertEquals(GameScreen.texts[5], match("message"));
        awaitPhase(1);
        Game.sleep(1000);
        assertEquals(1, engine().getPhase());
        assertEquals(1, ((int[]) match("wins"))[1]);
        quit();
    }

    /** Practice: a fighter walked out of the ring is put back in its start place and walks again. */
    @Test
    public void j_practiceBringsTheFighterBackIntoTheRing() {
        play(3);
        player(0).worldX = -430000;
        holdUntil(52, "the fighter back in the ring", () -> player(0).worldX > -200000);
        final int x = player(0).worldX;
        holdUntil(54, "a walk", () -> player(0).worldX > x + 16384);
    }

    /** A blow on one spot still pushes; a throw leaves the thrown one down, apart from the thrower. */
    @Test
    public void k_throwsAndBlowsLeaveTheFightersApart() {
        final Player dummy = player(1);
        await("the player stands", () -> player(0).nextAction >> 16 == 1);
        player(0).worldX = dummy.worldX;
        player(0).worldZ = dummy.worldZ;
        dummy.hitVelX = dummy.hitVelZ = 0;
        Game.press(ONE);
        await("a hit on one spot", () -> dummy.nextAction >> 16 == 12);
        assertTrue(dummy.hitVelX != 0 || dummy.hitVelZ != 0);
        await("the dummy stands", () -> dummy.nextAction >> 16 != 12);
        player(0).worldX = dummy.worldX - 65536;
        player(0).worldZ = dummy.worldZ;
        player(0).pendingAction = 0xF0000 | MathUtil.moveTable[127];
        await("the throw", () -> dummy.nextAction >> 16 == 16);
        Game.sleep(1000);
        await("the thrown one down", () -> dummy.nextAction >> 16 == 24);
        assertTrue(player(0).distance > 16384);
        quit();
    }

    /** A paint that fails (here on a missing image) leaves the game running: the next frames come and keys work. */
    @Test
    public void l_aFailedPaintLeavesTheGameRunning() throws Exception {
        awaitState(10);
        Field background = GameScreen.class.getDeclaredField("menuBackground");
        background.setAccessible(true);
        Object image = background.get(null);
        background.set(null, null);
        Game.sleep(300);
        background.set(null, image);
        int item = menu().selected;
        press(DOWN);
        assertEquals(item + 1, menu().selected);
    }
}
