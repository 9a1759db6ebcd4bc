package common;

import static common.Game.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.ActionPlanner;
import unnamed.StartupPrompt;

/** The menus through the running game, with keys as a user presses them; the tests run in name order on one game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, FIRE = 53, LSK = -6, RSK = -7;

    static Object field(String name) {
        return Game.get(GameScreen.class, null, name);
    }

    static Menu menu() {
        return (Menu) field("currentMenu");
    }

    static String text(int index) {
        return GameScreen.texts[index];
    }

    static GameEngine engine() {
        return GameEngine.getInstance();
    }

    /** Moves down a list to the item and selects it. */
    static void choose(int index) {
        for (int i = 0; i < 8 && menu().selected != index; i++) Game.press(DOWN);
        assertEquals(index, menu().selected);
        Game.press(FIRE);
    }

    static void awaitState(final int state) {
        Game.waitFor("state " + state, new Game.Condition() {
            public boolean holds() {
                return Game.state() == state;
            }
        }, 20000);
    }

    static void set(Class type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static int[] paintAt(int frame) throws Exception {
        set(GameScreen.class, "frameCount", new Integer(frame));
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        Game.screen().paint(g);
        int[] pixels = new int[240 * 60];
        image.getRGB(pixels, 0, 240, 0, 130, 240, 60);
        return pixels;
    }

    /** A hide while the sound prompt shows must not switch pause-on-hide off. */
    @Test
    public void a_hideDuringTheSoundPromptKeepsPauseOnHide() {
        Game.start();
        assertEquals(-4, Game.state());
        Game.screen().hideNotify();
        assertFalse(GameScreen.suspended);
    }

    /** The prompt's "no", the blinking title, and a key that opens the main menu only. */
    @Test
    public void b_soundPromptTitleAndMainMenu() throws Exception {
        Game.start();
        GameScreen.effectsOn = GameScreen.musicOn = true;
        press(RSK);
        awaitState(2);
        assertFalse(GameScreen.effectsOn || GameScreen.musicOn);
        assertFalse(Arrays.equals(paintAt(4), paintAt(20)));
        press(FIRE);
        awaitState(10);
        Game.sleep(100);
        assertSame(field("mainMenu"), menu());
        assertEquals(0, menu().selected);
    }

    /** Play: the first-play hint, the start menu, a mode, the 4x2 grid, and back. */
    @Test
    public void c_playShowsTheHintThenTheModesAndTheFighterGrid() {
        assertFalse(engine().wasPlayed());
        press(FIRE);
        assertEquals(text(23), menu().titleLines[0]);
        assertEquals(text(2), join(menu().items));
        assertTrue(engine().wasPlayed());
        press(FIRE);
        assertSame(field("startMenu"), menu());
        assertEquals(3, menu().selected);
        press(DOWN, FIRE);
        assertEquals(101, Game.state());
        assertEquals(0, engine().getMenuFighter());
        press(RIGHT);
        assertEquals(2, engine().getMenuFighter());
        press(DOWN);
        assertEquals(3, engine().getMenuFighter());
        press(UP, LEFT);
        assertEquals(0, engine().getMenuFighter());
        press(RSK);
        assertEquals(10, Game.state());
        assertSame(field("startMenu"), menu());
        press(RSK);
        assertSame(field("mainMenu"), menu());
    }

    /** Rankings: mode, difficulty, and a table of ten rows in record order. */
    @Test
    public void d_rankingsShowTenRowsOfTheChosenTable() {
        engine().addScore(1, "BOB", 2400, 3);
        engine().addScore(1, "ANN", 1500, 1);
        choose(1);
        assertSame(field("rankingMenu"), menu());
        press(FIRE, DOWN, FIRE);
        Menu table = menu();
        assertEquals(text(9), table.titleLines[0]);
        assertEquals(text(20) + " " + text(35), table.titleLines[1]);
        assertEquals(10, table.items.length);
        assertEquals("1. ANN 0:50 Mara", table.items[0]);
        assertEquals("2. BOB 1:20 Lin", table.items[1]);
        assertEquals("10. --- 9:59 ---", table.items[9]);
        press(RSK, RSK, RSK);
        assertSame(field("mainMenu"), menu());
        assertEquals(1, menu().selected);
    }

    /** Records: shortest time first, equal times in arrival order, the eleventh row drops out, other tables untouched. */
    @Test
    public void e_recordsKeepTheShortestTimeFirst() {
        int[] times = {900, 300, 600, 300, 30, 60, 90, 120, 150, 180, 17000};
        for (int i = 0; i < times.length; i++) engine().addScore(5, "R" + i, times[i], i % 8);
        String[] rows = engine().loadScores(5);
        assertEquals("R4", rows[0]);
        assertEquals("30", rows[1]);
        assertEquals("R1", rows[18]);
        assertEquals("R3", rows[21]);
        assertEquals("R0", rows[27]);
        assertEquals("---", engine().loadScores(4)[0]);
        assertEquals("1:05", GameEngine.formatTime(1950));
    }

    /** Options: the four game settings cycle in place; settings toggle, and the control type is chosen. */
    @Test
    public void f_optionsCycleGameSettingsAndChooseTheControls() {
        choose(2);
        choose(0);
        Menu game = menu();
        assertEquals(text(27), game.titleLines[0]);
        press(FIRE, DOWN, FIRE, FIRE, DOWN, FIRE, DOWN, FIRE);
        assertArrayEquals(new String[] {"Rounds: 3", "Time: No limit", "Difficulty: Hard", "Continues: 5"}, game.items);
        assertEquals(3, GameEngine.getRounds());
        assertEquals(-1, GameEngine.getTimeLimit());
        assertEquals(2, engine().getDifficulty());
        assertEquals(5, engine().getContinues());
        press(RSK);
        choose(1);
        Menu settings = menu();
        assertEquals(text(14), settings.titleLines[0]);
        press(FIRE, DOWN, FIRE, DOWN, FIRE, DOWN, FIRE);
        assertTrue(GameScreen.effectsOn && GameScreen.musicOn);
        assertFalse(GameScreen.vibrationOn);
        assertEquals(2, engine().getCrouchSetting());
        assertArrayEquals(new String[] {text(39), text(41), text(44), "Crouch: Toggle", text(61)}, settings.items);
        press(DOWN, FIRE);
        Menu chooser = menu();
        assertTrue(chooser instanceof ToggleMenu);
        assertSame(ActionPlanner.stepTableA, ((ToggleMenu) chooser).getValue());
        press(RIGHT);
        assertSame(ActionPlanner.stepTableB, ((ToggleMenu) chooser).getValue());
        assertEquals(text(49), chooser.items[0]);
        press(FIRE);
        assertEquals(1, GameEngine.getControlSetting());
        assertEquals(text(51) + " " + text(49) + " " + text(52), join(menu().items));
        press(FIRE);
        assertSame(settings, menu());
        press(RSK, RSK);
        assertSame(field("mainMenu"), menu());
    }

    /** Settings and the first-play flag come back from the record store in a new engine. */
    @Test
    public void g_settingsAndTheFirstPlayFlagSurviveARestart() throws Exception {
        set(GameEngine.class, "roundsSetting", new Integer(2));
        set(GameEngine.class, "timeLimit", new Integer(60));
        set(GameEngine.class, "controlSetting", new Integer(0));
        GameScreen.vibrationOn = true;
        GameEngine old = engine();
        GameEngine engine = GameEngine.create(Game.screen());
        set(GameEngine.class, "instance", old);
        assertNotSame(old, engine);
        assertEquals(3, GameEngine.getRounds());
        assertEquals(-1, GameEngine.getTimeLimit());
        assertEquals(1, GameEngine.getControlSetting());
        assertEquals(2, engine.getDifficulty());
        assertEquals(5, engine.getContinues());
        assertEquals(2, engine.getCrouchSetting());
        assertFalse(GameScreen.vibrationOn);
        assertTrue(engine.wasPlayed());
    }

    /** Help: two text pages, the control type viewer, the move list and a fighter profile. */
    @Test
    public void h_helpShowsPagesControlsMoveListAndProfiles() {
        choose(3);
        Menu help = menu();
        assertEquals(text(11), help.titleLines[0]);
        choose(0);
        assertTrue(join(menu().items).startsWith("In " + text(1) + " two fighters"));
        press(RSK);
        choose(1);
        assertEquals(text(60), menu().titleLines[0]);
        press(RSK);
        choose(2);
        assertSame(field("toggleB"), menu());
        assertSame(ActionPlanner.stepTableB, ((ToggleMenu) menu()).getValue());
        press(RIGHT, FIRE);
        assertSame(field("toggleB"), menu());
        press(RSK);
        choose(3);
        assertEquals(101, Game.state());
        press(RIGHT, RIGHT, FIRE);
        assertSame(field("controlsMenu"), menu());
        press(UP, UP, FIRE);
        Menu moves = menu();
        assertArrayEquals(new String[] {"Mara", text(148)}, moves.titleLines);
        assertArrayEquals(new String[] {"Triple strike", "Sweep", "Spinning fist", "Spinning heel", "Dash knee", "Turning kick"}, moves.items);
        assertSame(GameEngine.tablesSetB[6], field("iconIndexes"));
        press(DOWN);
        assertEquals(1, moves.selected);
        press(LSK);
        assertEquals(text(5), menu().titleLines[0]);
        press(RSK);
        assertSame(moves, menu());
        press(RSK, RSK);
        assertEquals(101, Game.state());
        press(RSK);
        choose(4);
        press(FIRE);
        Menu profile = menu();
        assertSame(field("characterMenu"), profile);
        assertEquals("Mara", profile.titleLines[0]);
        assertArrayEquals(new String[] {"Age: 21", "Country: Italy", "Style: Kickboxing", "Job: Student", "Hobby: Music"}, profile.items);
        press(RSK, RSK);
        assertSame(help, menu());
        press(RSK);
        assertSame(field("mainMenu"), menu());
    }

    /** About; down on a page shorter than three lines keeps a valid line. */
    @Test
    public void i_aboutPageKeepsAValidLine() {
        choose(4);
        assertEquals(text(109), menu().titleLines[0]);
        assertEquals(text(1), menu().items[0]);
        assertTrue(menu().items.length < 3);
        press(DOWN);
        assertEquals(0, menu().selected);
        press(RSK);
        assertSame(field("mainMenu"), menu());
    }

    /** The rules: lists wrap both ways, pages stop at their ends, the root menu has no back, text wraps to 240 pixels. */
    @Test
    public void j_listsWrapPagesStopAndTextWraps() {
        choose(0);
        press(RSK);
        press(UP);
        assertEquals(5, menu().selected);
        press(DOWN, RSK);
        assertSame(field("mainMenu"), menu());
        assertEquals(0, menu().selected);
        choose(3);
        choose(0);
        Menu page = menu();
        String[] lines = page.items;
        assertTrue(lines.length > 4);
        for (int i = 0; i < lines.length; i++) assertTrue(lines[i], TextRenderer.measureWidth(1, lines[i]) <= 240);
        assertEquals(GameScreen.getText(3).replace("%U", text(1)), join(lines));
        press(UP);
        assertEquals(0, page.selected);
        for (int i = 0; i < lines.length; i++) press(DOWN);
        assertEquals(lines.length - 4, page.selected);
        press(RSK, RSK);
        assertSame(field("mainMenu"), menu());
    }

    /** Exit: the confirmation defaults to No; Yes saves the settings and ends the program. */
    @Test
    public void k_exitConfirmsThenSavesAndEnds() throws Exception {
        choose(5);
        assertEquals(text(114), menu().titleLines[0]);
        assertEquals(1, menu().selected);
        press(FIRE);
        assertSame(field("mainMenu"), menu());
        choose(2);
        choose(0);
        press(FIRE);
        assertEquals("Rounds: 1", menu().items[0]);
        press(RSK, RSK);
        choose(5);
        press(UP, FIRE);
        Game.waitFor("the end", new Game.Condition() {
            public boolean holds() {
                return !GameScreen.running;
            }
        }, 5000);
        set(GameEngine.class, "roundsSetting", new Integer(2));
        GameEngine.create(Game.screen());
        assertEquals(1, GameEngine.getRounds());
    }

    /** The sound prompt answers once for the key that chose (5 or left soft key: on, right soft key: off), then finishes. */
    @Test
    public void l_soundPromptAnswersOnceThenFinishes() {
        StartupPrompt yes = new StartupPrompt(240, 320, true);
        assertEquals(0, yes.select(0));
        assertEquals(1, yes.select(16));
        assertEquals(3, yes.select(16));
        StartupPrompt no = new StartupPrompt(240, 320, true);
        assertEquals(2, no.select(128));
        assertEquals(3, no.select(0));
    }

    static String join(String[] lines) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.length; i++) text.append(i == 0 ? "" : " ").append(lines[i]);
        return text.toString();
    }
}
