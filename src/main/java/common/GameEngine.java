/*
 * Keeps the game's settings, ranking tables and saved ladder progress in record stores, and runs a
 * two-fighter match for the menus and the game canvas. create builds the single instance and loads
 * the settings. The menu code then reads and cycles settings, and draws panels, keypads and move
 * lists through HudPanel and TextRenderer. For a match, init must come before setMode, which
 * starts or restores a ladder through startMatch and startRound. Each tick, updateGame reads keys,
 * lets ActionPlanner, Fighter and MovementController move both Players, resolves blows in strike
 * and steps a phase value (0 intro, 1 fight, 2 round end, 3 match end, 4 name entry); paint then
 * draws the result.
 */
package common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import unnamed.ActionPlanner;
import unnamed.Config;
import unnamed.Effects;
import unnamed.Fighter;
import unnamed.MathUtil;
import unnamed.HudPanel;
import unnamed.MovementController;
import unnamed.MatchCamera;
import unnamed.Player;
import unnamed.RoundState;
import unnamed.Trig;

/**
 * One instance serves both the menu side and the match side. Most settings are instance fields,
 * but rounds, time limit and control type are static, so they outlive a new instance made by
 * create.
 */
public final class GameEngine {

    // ---- shared ----

    private static GameEngine instance;

    /**
     * Used only to turn raw key codes into key bits during name entry.
     */
    private final GameScreen screen;

    private GameEngine(GameScreen screen) {
        this.screen = screen;
    }

    /**
     * Replaces any earlier instance and loads stored settings into it before returning;
     * getInstance returns null until this has run once.
     */
    public static GameEngine create(GameScreen screen) {
        instance = new GameEngine(screen);
        instance.loadSettings();
        return instance;
    }

    public static GameEngine getInstance() {
        return instance;
    }

    // ---- menu side ----

    // Move-list cells, as HudPanel.drawSymbols reads them: direction slots from bit 16 (up, clockwise, 8 = twice
    // forward), buttons A, B, C from bit 25.
    private static final int UP = 1 << 16, FORWARD = 1 << 18, DOWN_FORWARD = 1 << 19, DOWN = 1 << 20, BACK = 1 << 22, FORWARD_TWICE = 1 << 24;
    /**
     * These button bits sit at 25..27, so the shift by 17 in train turns them into 0x100, 0x200
     * and 0x400, the button bits of a player's held keys.
     */
    private static final int A = 1 << 25, B = 1 << 26, C = 1 << 27;

    // Per group: the moves { note kind, cells... } and the text indexes of their names. Group 6, the special
    // moves, is each fighter's own: the commands of its ActionPlanner route table that need no condition.
    private static final int[][][] MOVES = {
        {{0, A}, {0, FORWARD | A}, {0, BACK | A}},
        {{0, B}, {0, FORWARD | B}, {0, BACK | B}},
        {{0, DOWN | A}, {0, DOWN | B}, {0, DOWN_FORWARD | A}, {0, DOWN_FORWARD | B}},
        {{0, UP | A}, {0, UP | B}},
        {{0, C}, {0, DOWN | C}},
        {{0, UP}, {0, FORWARD_TWICE}, {0, BACK, BACK}},
        null,
        {{2, A | C}}
    };
    /**
     * Parallel to MOVES, one text index per move in the same order; group 6 stays null here and
     * moveList fills it with the fighter's own SPECIAL_NAMES row.
     */
    private static final int[][] MOVE_NAMES = {{165, 166, 167}, {168, 169, 170}, {171, 172, 173, 174}, {175, 176}, {177, 178}, {179, 180, 181}, null, {182}};
    /**
     * Cells shared by several fighters' special lists; each is one move, whose first int is the
     * note kind and whose other ints are command rows.
     */
    private static final int[] DASH_ELBOW = {0, FORWARD_TWICE | A}, DASH_KNEE = {0, FORWARD_TWICE | B}, GROUND_PUNCH = {3, DOWN, FORWARD | A};
    private static final int[] SWEEP = {0, DOWN | B | C}, STOMP = {4, DOWN | B}, FLYING_KICK = {0, B | C};
    /**
     * One row per characterId 0..7, read as group 6 by moveList; its order must match the row of
     * SPECIAL_NAMES with the same index.
     */
    private static final int[][][] SPECIALS = {
        {DASH_ELBOW, DASH_KNEE, GROUND_PUNCH},
        {{0, FORWARD_TWICE | A | B | C}, SWEEP, {0, BACK, DOWN, FORWARD}, {0, FORWARD, DOWN, BACK}, DASH_KNEE, {0, BACK, BACK | B}},
        {DASH_ELBOW, STOMP, {0, FORWARD, BACK | A}},
        {DASH_ELBOW, {0, BACK, FORWARD | A}},
        {FLYING_KICK, SWEEP, DASH_KNEE, STOMP},
        {SWEEP, DASH_KNEE, STOMP, {4, DOWN_FORWARD | B}},
        {FLYING_KICK, SWEEP},
        {FLYING_KICK, SWEEP, GROUND_PUNCH}
    };
    private static final int[][] SPECIAL_NAMES = {{183, 184, 185}, {186, 187, 188, 189, 184, 190}, {183, 191, 192}, {183, 193}, {194, 187, 184, 191}, {187, 184, 191, 195}, {194, 187}, {194, 187, 185}};
    /**
     * Indexed by characterId 0..7; getName and the ranking rows take the fighter's name from here.
     */
    private static final String[] NAMES = {"Ren", "Mara", "Bruno", "Lin", "Kai", "Sasha", "Otto", "Nadia"};
    /**
     * One character per keypad cell, in the order that drawKeyPad walks the layout array.
     */
    private static final String KEYS = "123456789*0#";
    /**
     * The settings and rankings store; ladder progress lives apart, under SAVE, so that save can
     * delete it whole.
     */
    private static final String STORE = "game";

    /**
     * Must stay declared above the tablesSet fields: static fields start in text order, and
     * moveList writes into this array while those fields are built.
     */
    public static int[][][] namesTables = new int[8][][];
    /**
     * One move list per fighter, 0 to 7; getCommandRows picks one by characterId and flattens its
     * groups.
     */
    public static int[][][] tablesSetA = moveList(0), tablesSetB = moveList(1), tablesSetC = moveList(2), tablesSetD = moveList(3),
            tablesSetE = moveList(4), tablesSetF = moveList(5), tablesSetG = moveList(6), tablesSetH = moveList(7);

    /**
     * Default values until loadSettings finds a stored record.
     */
    private static int roundsSetting = 2;
    private static int timeLimit = 60;
    private static int controlSetting;
    private int difficulty = 1;
    private int continuesSetting = 3;
    private int crouchSetting = 1;
    private boolean played;
    private int menuFighter;
    private int pauseMenuFighter;
    private HudPanel menuHud;
    private Image panelRow;
    private int panelHeight;
    private int panelOffset;
    private int panelMargin;
    private int panelTop;
    private int panelWidth;

    /**
     * Builds eight groups whose arrays are shared with MOVES and SPECIALS rather than copied, so
     * changing a cell through one list changes it in every fighter's list.
     */
    private static int[][][] moveList(int fighter) {
        int[][][] groups = new int[8][][];
        namesTables[fighter] = new int[8][];
        for (int g = 0; g < 8; g++) {
            groups[g] = g == 6 ? SPECIALS[fighter] : MOVES[g];
            namesTables[fighter][g] = g == 6 ? SPECIAL_NAMES[fighter] : MOVE_NAMES[g];
        }
        return groups;
    }

    public void initView() {
        menuHud = new HudPanel(this, 0);
    }

    /**
     * Only the height is kept; setChannel and buildPanelImages supply the rest of the panel's
     * place.
     */
    public void layoutPanel(int screenWidth, int screenHeight, int panelHeight) {
        this.panelHeight = panelHeight;
    }

    // Called twice after a layout: first the panel's offset from the screen's middle, then its side margin.
    public void setChannel(int value) {
        // The sign picks the field: a negative value is the offset above the middle, and zero or
        // more is the margin.
        if (value < 0) {
            panelOffset = value;
        } else {
            panelMargin = value;
        }
    }

    public void buildPanelImages(int screenWidth, int screenHeight) {
        // With a 320 high screen, offset -60 and margin 10 on a 240 wide screen, the panel starts
        // at y 100 and is 220 wide.
        panelTop = (screenHeight >> 1) + panelOffset;
        panelWidth = screenWidth - (panelMargin << 1);
        int[] row = new int[panelWidth];
        // Every pixel of the row takes the same ARGB value, and the image keeps its alpha, so the
        // panel darkens what lies under it rather than hiding it.
        for (int i = 0; i < row.length; i++) row[i] = 0xa0000030;
        panelRow = Image.createRGBImage(row, panelWidth, 1, true);
    }

    public void drawPanelBorder(Graphics g) {
        // The one-pixel row image is drawn once per line of the panel's height; buildPanelImages
        // must have run first, or panelRow is null.
        for (int y = 0; y < panelHeight; y++) g.drawImage(panelRow, panelMargin, panelTop + y, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
        g.drawRect(panelMargin, panelTop, panelWidth - 1, panelHeight - 1);
    }

    /**
     * Returns the panel's top edge.
     */
    public int getCheckpointY() { return panelTop; }
    public int getPanelX() { return panelMargin + panelWidth; }
    public void drawText(Graphics g, String text, int x, int y) { drawTextAt(g, text, x, y, Graphics.TOP | Graphics.HCENTER); }
    public void drawTextAt(Graphics g, String text, int x, int y, int anchor) { TextRenderer.drawText(0, g, text, x, y, anchor); }
    public void drawTextSized(Graphics g, String text, int x, int y, int anchor) { TextRenderer.drawText(1, g, text, x, y, anchor); }
    public void drawTextPlain(Graphics g, String text, int x, int y) { drawSmall(g, 0xffffff, text, x, y, Graphics.TOP | Graphics.HCENTER); }
    public void drawTextDark(Graphics g, String text, int x, int y) { drawSmall(g, 0xb0b0b0, text, x, y, Graphics.TOP | Graphics.HCENTER); }
    public void drawTextYellow(Graphics g, String text, int x, int y) { drawSmall(g, 0xffff00, text, x, y, Graphics.TOP | Graphics.HCENTER); }
    public void drawTextRed(Graphics g, String text, int x, int y, int anchor) { drawSmall(g, 0xff0000, text, x, y, anchor); }

    /**
     * Font 2 of TextRenderer is drawn in the colour set here; the other text methods leave the
     * colour as it is.
     */
    private static void drawSmall(Graphics g, int color, String text, int x, int y, int anchor) {
        g.setColor(color);
        TextRenderer.drawText(2, g, text, x, y, anchor);
    }

    // A control layout: the icon of each key of the keypad, in the keypad's order 1 2 3 / 4 5 6 / 7 8 9 / * 0 #.
    public void drawKeyPad(int[] layout, int y, Graphics g) {
        for (int i = 0; i < 12; i++) {
            // Three columns 64 apart and rows 24 apart: cell 4, the key 5, goes at x 88 and y +
            // 28.
            int x = 24 + i % 3 * 64;
            int top = y + 4 + i / 3 * 24;
            g.setColor(0xffffff);
            g.drawRoundRect(x, top, 60, 20, 6, 6);
            TextRenderer.drawText(2, g, KEYS.substring(i, i + 1), x + 6, top + 3, Graphics.TOP | Graphics.LEFT);
            // layout must hold at least 12 entries, one icon per cell; menuHud comes from
            // initView, which must have run.
            menuHud.drawIcon(layout[i], x + 20, top + 4, false, g);
        }
    }

    public void drawKeyPad(Graphics g, int x, int y, int[] icons) {
        menuHud.drawSymbols(g, x, y, icons);
    }

    // Game settings: rounds to win 1..3, round time in seconds (-1 none), difficulty 0..2, continues (-1 endless).
    public static int getRounds() { return roundsSetting; }
    /**
     * Steps 2, 3, 1, 2 and so on.
     */
    public static void cycleRounds() { roundsSetting = roundsSetting % 3 + 1; }
    public static int getTimeLimit() { return timeLimit; }
    /**
     * Steps 60, 90, -1 (no limit), 30, 60.
     */
    public static void cycleTimeLimit() { timeLimit = timeLimit == 90 ? -1 : timeLimit < 0 ? 30 : timeLimit + 30; }
    public int getDifficulty() { return difficulty; }
    public void cycleDifficulty() { difficulty = (difficulty + 1) % 3; }
    public int getContinues() { return continuesSetting; }
    /**
     * Steps 3, 5, -1 (endless), 0, 1, 3; starting from the default 3, the 0 and 1 values are
     * reached only after -1.
     */
    public void cycleContinues() { continuesSetting = continuesSetting < 0 ? 0 : continuesSetting == 0 ? 1 : continuesSetting == 5 ? -1 : continuesSetting + 2; }

    // The crouch setting for ActionPlanner.setCrouchMode: 0 plain, 1 down held on for a second, 2 down toggles.
    public int getCrouchSetting() { return crouchSetting; }

    public String cycleCrouch() {
        crouchSetting = (crouchSetting + 1) % 3;
        // The label is the setting's name text, then text 35 for mode 0 or text 46 or 47 for modes
        // 1 and 2.
        return GameScreen.texts[45] + ": " + GameScreen.texts[crouchSetting == 0 ? 35 : 45 + crouchSetting];
    }

    // The control type: 0, 1, 2 = ActionPlanner.stepTableA, B, C.
    public static int getControlSetting() { return controlSetting; }
    public static void setControlSetting(int controlSetting) { GameEngine.controlSetting = controlSetting; }
    public boolean wasPlayed() { return played; }

    public void setPlayed(boolean played) {
        // Writes all settings at once, not just this flag.
        this.played = played;
        saveSettings();
    }

    public boolean hasStoredData() {
        // Opens the ladder progress store without creating it, so this is true only while save has
        // left a saved ladder that setMode(5) can continue.
        try {
            RecordStore.openRecordStore(SAVE, false).closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    // The record store: record 1 the settings, record 2 the six ranking tables of ten rows (name, time, fighter).
    // Music and effects are not kept: the sound prompt sets them at every start.
    public void saveSettings() {
        // Each value is written as one signed byte, so -1 for no time limit or endless continues
        // reads back as -1; a setting must stay within -128..127.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(roundsSetting);
            out.writeByte(timeLimit);
            out.writeByte(controlSetting);
            out.writeByte(difficulty);
            out.writeByte(continuesSetting);
            out.writeByte(crouchSetting);
            out.writeBoolean(played);
            out.writeBoolean(GameScreen.vibrationOn);
        } catch (Exception e) {
        }
        writeRecord(1, bytes.toByteArray());
    }

    private void loadSettings() {
        try {
            // Fields are read in the same order saveSettings writes them. Any failure, such as no
            // record yet, stops the reads there and leaves the remaining fields as they were.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(readRecord(1)));
            roundsSetting = in.readByte();
            timeLimit = in.readByte();
            controlSetting = in.readByte();
            difficulty = in.readByte();
            continuesSetting = in.readByte();
            crouchSetting = in.readByte();
            played = in.readBoolean();
            GameScreen.vibrationOn = in.readBoolean();
        } catch (Exception e) {
        }
    }

    private static byte[] readRecord(int id) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // Asking for a record past the last one gives null rather than an error.
            byte[] data = id <= store.getNumRecords() ? store.getRecord(id) : null;
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    private static void writeRecord(int id, byte[] data) {
        try {
            // Empty records are added until the id exists, so record 2 can be written before
            // record 1 has ever been saved.
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            while (store.getNumRecords() < id) store.addRecord(null, 0, 0);
            store.setRecord(id, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    // All 60 rows, three strings each: the stored ones, or "---" rows of 9:59.
    private static String[] readScores() {
        // With no ranking record, in stays null and every read fails; a short record fails
        // partway. In both cases, each row that could not be read gets the default.
        String[] rows = new String[180];
        DataInputStream in = null;
        byte[] data = readRecord(2);
        if (data != null) in = new DataInputStream(new ByteArrayInputStream(data));
        for (int i = 0; i < 180; i += 3) {
            try {
                rows[i] = in.readUTF();
                rows[i + 1] = in.readUTF();
                rows[i + 2] = in.readUTF();
            } catch (Exception e) {
                rows[i] = rows[i + 2] = "---";
                // 17970 ticks is 599 seconds, which formatTime shows as 9:59, so any finished
                // ladder time below that takes the row.
                rows[i + 1] = "17970";
            }
        }
        return rows;
    }

    // table = ranking mode (0, 1: start modes 1, 2) * 3 + difficulty; rows = name, time, fighter name.
    public String[] loadScores(int table) {
        // Six tables of ten rows of three strings make up the 180 strings; table 4 is strings
        // 120..149.
        String[] rows = new String[30];
        System.arraycopy(readScores(), table * 30, rows, 0, 30);
        return rows;
    }

    // Puts a record into its table, shortest time first (after equal ones); the last row drops out.
    void addScore(int table, String name, int time, int fighter) {
        String[] rows = readScores();
        // The scan passes every row whose time is at most the new one, so a tie goes after the
        // rows already there.
        int at = table * 30;
        while (at < table * 30 + 30 && Integer.parseInt(rows[at + 1]) <= time) at += 3;
        // The time is no shorter than all ten rows, so the table stays as it is.
        if (at == table * 30 + 30) return;
        // Moves the rows from the insert point down by one row inside this table only; the last
        // row is overwritten. Inserting at table 0's first row copies strings 0..26 to 3..29.
        System.arraycopy(rows, at, rows, at + 3, table * 30 + 27 - at);
        rows[at] = name;
        rows[at + 1] = String.valueOf(time);
        rows[at + 2] = getName(fighter);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // All 180 strings are written back, so the other five tables are kept.
            for (int i = 0; i < rows.length; i++) out.writeUTF(rows[i]);
        } catch (Exception e) {
        }
        writeRecord(2, bytes.toByteArray());
    }

    // A time in ticks (30 a second) as m:ss.
    public static String formatTime(int time) {
        // 1830 ticks give 61 seconds, which gives "1:01"; the seconds are padded to two digits.
        int seconds = time / 30;
        return seconds / 60 + (seconds % 60 < 10 ? ":0" : ":") + seconds % 60;
    }

    public static String getName(int characterId) { return NAMES[characterId]; }
    public int getMenuFighter() { return menuFighter; }
    public void setMenuFighter(int characterId) { menuFighter = characterId; }
    public int getPauseMenuFighter() { return pauseMenuFighter; }
    public void setPauseMenuFighter(int characterId) { pauseMenuFighter = characterId; }
    /**
     * Zero until recordKey completes the key sequence; after that, the time it was completed.
     */
    public static long getCheatTime() { return cheatTime; }

    // ---- match side ----

    public static long frameBudget;
    /**
     * paint sets frameBudget to what is left of a 33 ms frame measured from nextFrameDeadline;
     * onResume restarts that clock.
     */
    public static long nextFrameDeadline;
    /**
     * displayMode, lessonState and pathIndex are public static values that setMode resets along
     * with the match mode.
     */
    public static int displayMode;
    public static int lessonState;
    public static int pathIndex;

    /**
     * Seat 0 is the player's fighter and seat 1 the opponent; startMatch fills both seats for
     * every match.
     */
    public Player[] players = new Player[2];

    /**
     * Full health, which round starts, training refills and the key sequence restore.
     */
    private static final int FULL_LIFE = 200;
    /**
     * Ladder progress: at most one record of six ints written by save and read by setMode(5).
     */
    private static final String SAVE = "progress";
    private static int matchMode;
    private static int gameType;
    private static int lessonDone;
    private static int controlState;
    private static int messageTicks;
    private static long cheatTime;
    private SceneRenderer sceneRenderer;
    private HudPanel hud;
    private MeshSet[] models = new MeshSet[2];
    private ActionPlanner planner;
    private MovementController mover;
    /**
     * 0 round intro, 1 fight, 2 round over, 3 match over, 4 name entry; show sets it and restarts
     * phaseTicks.
     */
    private int phase;
    private int phaseTicks;
    private int ownFighter;
    private int stage;
    private int round;
    private int[] wins = new int[2];
    private int roundsToWin;
    private int continues;
    private int life;
    private int fightTicks;
    private int winner;
    /**
     * Per seat: whether the current move has already landed, so that one move deals damage once.
     */
    private boolean[] struck = new boolean[2];
    private String message;
    /**
     * The three letters of the ranking name, edited by submitScore while phase is 4.
     */
    private char[] entry;
    private int entryPos;
    private boolean entryDone;
    private int lessonTicks;
    private int cheatStep;
    private int lastKeys;

    /**
     * Must run before setMode, since startMatch and startRound use the renderer, HUD, planner and
     * mover made here.
     */
    public void init() {
        sceneRenderer = new SceneRenderer();
        hud = new HudPanel(this, 0);
        planner = new ActionPlanner();
        mover = new MovementController();
        phase = 0;
        message = null;
    }

    /**
     * 0 the demo, 1 and 2 the ladders of eight stages (2: one round a stage, the life carried on), 3 practice,
     * 4 the tutorial (command training), 5 the saved ladder continued.
     */
    public void setMode(int mode) {
        // Defaults for a new ladder; mode 5 overwrites them from the saved record.
        ownFighter = getMenuFighter();
        stage = 1;
        fightTicks = 0;
        continues = getContinues();
        life = FULL_LIFE;
        // The ints are read in the order save writes them; the stored mode replaces 5, so a
        // continued ladder plays as mode 1 or 2.
        if (mode == 5) {
            try {
                RecordStore store = RecordStore.openRecordStore(SAVE, false);
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                store.closeRecordStore();
                mode = in.readInt();
                ownFighter = in.readInt();
                stage = in.readInt();
                fightTicks = in.readInt();
                continues = in.readInt();
                life = in.readInt();
            } catch (Exception e) {
                // A missing or broken save starts a fresh mode 1 ladder with the defaults set
                // above.
                mode = 1;
            }
        }
        matchMode = mode;
        // The demo plays as game type 1, and the other modes keep their own number.
        gameType = mode == 0 ? 1 : mode;
        displayMode = gameType;
        // Resets the tutorial state, so the command list starts at its first move.
        Config.currentSlot = pathIndex = messageTicks = lessonDone = lessonState = controlState = 0;
        startMatch();
    }

    private void startMatch() {
        // The opponent moves through the fighters stage by stage: fighter 2 meets fighter 3 on
        // stage 1, and fighter 7 meets fighter 0 on stage 1.
        int other = (ownFighter + stage) & 7;
        if (matchMode == 0) {
            ownFighter = (int) (System.currentTimeMillis() >> 3) & 7;
            // The offset is 1..4 and is wrapped by & 7, so the demo never pits a fighter against
            // itself.
            other = ownFighter + 1 + ((int) System.currentTimeMillis() & 3) & 7;
        }
        // A Fighter is driven by decideAction, a plain Player by the keys. Seat 0 is a Fighter
        // only in the demo; seat 1 is one in modes 0..2 and a Player in practice and the tutorial.
        players[0] = matchMode == 0 ? new Fighter(getDifficulty()) : new Player();
        players[1] = matchMode < 3 ? new Fighter(getDifficulty()) : new Player();
        // The stage look cycles through four kinds: stages 1 and 5 share kind 0.
        int kind = matchMode == 0 ? other & 3 : stage - 1 & 3;
        for (int i = 0; i < 2; i++) {
            Player p = players[i];
            p.characterId = i == 0 ? ownFighter : other;
            p.side = i;
            p.moveTable = MathUtil.moveTable;
            p.friction = 65536;
            // Only a new Player with type 0 is changed: seat 0 gets type 1, which updateGame reads
            // as the keypad's player.
            if (p.controlType == 0) p.controlType = i == 0 ? 1 : 0;
            p.health = i == 0 ? life : FULL_LIFE;
            models[i] = new MeshSet();
            // The second flag is false only for seat 1 when both seats share a fighter.
            models[i].loadModel(p.characterId, i == 0 || ownFighter != other);
            sceneRenderer.setModel(models[i], i);
        }
        sceneRenderer.setupCameraAndLights(kind);
        sceneRenderer.setupStage(kind);
        // These run only after both players and models are in place, since they read the seats
        // just filled.
        MovementController.loadSides();
        planner.initPlayers();
        planner.setCrouchMode(getCrouchSetting());
        for (int i = 0; i < 2; i++) {
            if (players[i] instanceof Fighter) {
                ((Fighter) players[i]).setOpponent(players[1 - i]);
                ((Fighter) players[i]).resetState();
            }
        }
        // Mode 2 always plays one round per stage; other modes use the rounds setting, raised to
        // at least 1.
        roundsToWin = matchMode == 2 ? 1 : getRounds();
        if (roundsToWin < 1) roundsToWin = 1;
        wins[0] = wins[1] = 0;
        round = 0;
        hud.resetHud(0, 0, roundsToWin, 0, 0);
        Events.command(3, 1 + kind);
        startRound();
    }

    private void startRound() {
        round++;
        RoundState.roundCount = stage;
        // A 60-second limit gives 1800 ticks. With no limit, or in practice and tutorial, the
        // timer holds 2970 ticks, and updateGame never counts it down while the limit is negative.
        Config.roundTimer = getTimeLimit() < 0 || matchMode > 2 ? 2970 : getTimeLimit() * 30;
        placeFighters();
        hud.refillBars();
        planner.resetHold();
        MatchCamera.setOrbit(0);
        MatchCamera.cameraYaw = 0;
        MovementController.matchOver = false;
        winner = 0;
        // The round number is shown during phase 0; updateGame changes the text at tick 40 and
        // starts the fight at tick 60.
        show(GameScreen.getText(2) + " " + round, 0);
    }

    // Both fighters in their start places, standing; the root too, which a new move's place is taken from.
    private void placeFighters() {
        for (int i = 0; i < 2; i++) {
            Player p = players[i];
            // In mode 2, health is carried from stage to stage, so it is not refilled here.
            if (matchMode != 2) p.health = FULL_LIFE;
            p.stateFlags = 0x1000000;
            p.worldX = i == 0 ? -65536 : 65536;
            p.worldY = 0;
            p.worldZ = 0;
            p.boneX[0] = p.worldX;
            p.boneZ[0] = p.worldZ;
            p.angle = i == 0 ? 49152 : 16384;
            p.velX = p.velY = p.velZ = p.accelX = p.accelZ = 0;
            p.ringOut = false;
            // A new round starts with the move in slot 1 of the player's move table.
            p.pendingAction = p.moveTable[1];
            if (p instanceof Fighter) ((Fighter) p).startRound();
            struck[i] = false;
        }
    }

    /**
     * The message stays on screen until a later show or phase change clears it.
     */
    private void show(String text, int nextPhase) {
        message = text;
        phase = nextPhase;
        phaseTicks = 0;
    }

    public void onResume() {
        // Restarting the frame clock and the hold state keeps the time spent paused out of the
        // next frame budget and input.
        nextFrameDeadline = System.currentTimeMillis();
        if (planner != null) planner.resetHold();
    }

    public void updateGame() {
        // While a name is entered, the match stands still; once submitScore confirms, the record
        // is stored once and the game goes back to the menus.
        if (phase == 4) {
            if (entryDone) {
                // The table is (ladder mode - 1) * 3 + difficulty, so a mode 2 ladder on
                // difficulty 1 goes to table 4.
                addScore((matchMode - 1) * 3 + getDifficulty(), new String(entry), fightTicks, ownFighter);
                toMenus();
            }
            return;
        }
        Player a = players[0];
        Player b = players[1];
        phaseTicks++;
        int keys = GameScreen.pollKeys();
        // Input and AI decisions count only while fighting; in the other phases, the fighters
        // finish the moves they already have.
        if (phase == 1) {
            if (a.controlType == 1) planner.applyInput(a, keys, getControlSetting());
            if (a instanceof Fighter) ((Fighter) a).decideAction();
            if (b instanceof Fighter) ((Fighter) b).decideAction();
            planner.assignPlayers(0);
            planner.assignPlayers(1);
        }
        // Movement runs in every phase, so knockdowns and the round-end sides keep moving after
        // the fight stops.
        mover.advance(0);
        mover.advance(1);
        mover.stepSide(0);
        mover.stepSide(1);
        if (phase == 1) {
            // Both directions are tested every tick, so trading blows on the same tick can hurt
            // both fighters.
            strike(a, b);
            strike(b, a);
            fightTicks++;
            if (matchMode > 2) {
                train(a, b, keys);
            } else {
                // Counts down only under a real time limit, and stops at 0, which ends the round.
                if (Config.roundTimer > 0 && getTimeLimit() >= 0) Config.roundTimer--;
                boolean out0 = (a.stateFlags & 0x8000000) != 0 || a.ringOut;
                boolean out1 = (b.stateFlags & 0x8000000) != 0 || b.ringOut;
                if (out0 || out1 || Config.roundTimer == 0) {
                    // If both or neither fighter is out, which includes time running out, more
                    // health wins and equal health is a draw (0). Otherwise the fighter who is out
                    // loses: a ring-out of a alone gives winner 2.
                    winner = out0 == out1 ? a.health > b.health ? 1 : a.health < b.health ? 2 : 0 : out0 ? 2 : 1;
                    if (winner != 0) wins[winner - 1]++;
                    Events.command(4, 4);
                    // Text 7 for a draw, 6 for a win on health, 5 for a ring-out and 4 for a
                    // knockout.
                    show(GameScreen.getText(out0 == out1 ? winner == 0 ? 7 : 6 : a.ringOut || b.ringOut ? 5 : 4), 2);
                }
            }
        } else if (phase == 0) {
            // The intro text changes at tick 40, and the fight starts at tick 60 with no message.
            if (phaseTicks == 40) message = GameScreen.getText(3);
            if (phaseTicks == 60) show(null, 1);
        } else if (phase == 2) {
            // The round's winner is passed to MovementController each tick; a new round starts
            // when it sets matchOver or after 150 ticks, whichever comes first.
            if (winner != 0) MovementController.selectSide(winner);
            if (MovementController.matchOver || phaseTicks > 150) {
                MovementController.selectSide(0);
                if (wins[0] < roundsToWin && wins[1] < roundsToWin) {
                    startRound();
                } else {
                    // The demo shows no result text; the match ends 90 ticks after this in
                    // endMatch.
                    show(matchMode == 0 ? null : GameScreen.getText(wins[0] > wins[1] ? 8 : 9), 3);
                }
            }
        } else if (phase == 3 && phaseTicks > 90) {
            endMatch();
        }
        // Fighter takes its own life from lifeOne on seat 1 and from lifeTwo on seat 0
        RoundState.lifeOne = b.health;
        RoundState.lifeTwo = a.health;
        RoundState.maxLifeOne = RoundState.maxLifeTwo = FULL_LIFE;
        RoundState.winsOne = wins[0];
        RoundState.winsTwo = wins[1];
        RoundState.gameMode = gameType;
        // Kept after train has run, so train's check of keys & ~lastKeys sees only keys that went
        // down this tick.
        lastKeys = keys;
        MatchCamera.follow(a, b);
        hud.update(0, 0, a.health, b.health, wins[0], wins[1]);
    }

    // The match is over: the next stage of a ladder, the name entry after the last one, or back to the menus.
    private void endMatch() {
        // The demo goes straight on to another random match.
        if (matchMode == 0) {
            startMatch();
        } else if (wins[0] > wins[1]) {
            if (matchMode == 2) life = players[0].health;
            // Eight stages make a ladder. After stages 1..7, progress is saved before the next
            // match; after stage 8, the save is deleted.
            if (++stage <= 8) {
                save(true);
                startMatch();
            } else {
                save(false);
                String[] rows = loadScores((matchMode - 1) * 3 + getDifficulty());
                // rows[28] is the time of the tenth row. A time no shorter than that would not
                // enter the table, so the name entry is skipped.
                if (fightTicks >= Integer.parseInt(rows[28])) {
                    toMenus();
                    return;
                }
                entry = "AAA".toCharArray();
                entryPos = 0;
                entryDone = false;
                show(GameScreen.getText(10), 4);
            }
        } else {
            // Only a mode 1 ladder with continues left, or endless ones (-1), keeps its save. -1
            // is never counted down, and reaching 0 deletes the save on the next loss.
            boolean more = continues != 0 && matchMode == 1;
            if (continues > 0) continues--;
            save(more);
            toMenus();
        }
    }

    private void toMenus() {
        // Resets the phase so the next match starts from the intro.
        phase = 0;
        GameScreen.setState(40);
        Events.command(3, 0);
    }

    private void save(boolean keep) {
        try {
            // The store is always deleted first, so it never holds more than the one record
            // setMode(5) reads, and passing false just removes progress.
            RecordStore.deleteRecordStore(SAVE);
        } catch (Exception e) {
        }
        if (!keep) return;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(matchMode);
            out.writeInt(ownFighter);
            out.writeInt(stage);
            out.writeInt(fightTicks);
            out.writeInt(continues);
            out.writeInt(life);
            RecordStore store = RecordStore.openRecordStore(SAVE, true);
            store.addRecord(bytes.toByteArray(), 0, bytes.size());
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    // A blow of a lands on v while its active frames (activeStrikeMask) reach v in front of it: once a move.
    private void strike(Player a, Player v) {
        // A move with no active frames clears the landed mark, so the next move can land again.
        if (a.activeStrikeMask == 0) {
            struck[a.side] = false;
            return;
        }
        // No hit when this move already landed, v is out of reach, the attacker's condition bit
        // 0x40000000 is set, or v is already knocked out.
        if (struck[a.side] || a.distance > a.reach || (a.conditionFlags & 0x40000000) != 0 || (v.stateFlags & 0x8000000) != 0) {
            return;
        }
        if (a.hitLevel == 1 && (v.stateFlags & 0x20002000) == 0x2000) return; // a high blow misses a crouching fighter
        // Set before the block test, so a blocked blow also counts as the move's one contact.
        struck[a.side] = true;
        int d = a.distance;
        int dx = v.boneX[0] - a.boneX[0];
        int dz = v.boneZ[0] - a.boneZ[0];
        if (d == 0) { // on one spot: the push goes the way the attacker faces
            d = 65536;
            dx = -Trig.sin(a.angle);
            dz = Trig.cos(a.angle);
        }
        // The push is the unit vector from a to v scaled by knockback: v straight ahead at
        // distance 65536 with knockback 20000 gives hitVelX 20000. The long cast keeps dx *
        // knockback from overflowing.
        v.hitVelX = (int) ((long) dx * a.knockback / d);
        v.hitVelZ = (int) ((long) dz * a.knockback / d);
        v.hitVelY = 0;
        // Action code 10 stops every blow except hit level 3, and code 11 stops every blow, unless
        // v's condition bit 0x40000000 is set.
        int code = v.nextAction >> 16 & 0xff;
        if ((code == 10 && a.hitLevel != 3 || code == 11) && (v.conditionFlags & 0x40000000) == 0) {
            v.timer = a.blockStun;
            v.pendingAction = 0xE0000 | BLOCKED;
            Events.command(4, 3);
        } else {
            // Health is clamped at 0; reaching it sets the knocked-out flag that ends the round
            // and blocks further hits.
            v.health -= a.damage;
            if (v.health <= 0) {
                v.health = 0;
                v.stateFlags |= 0x8000000;
            }
            v.timer = a.hitStun;
            // A knockout, or a hit while v has flag 0x20000000, lifts v and starts move 54 of its
            // table; other hits take the HIT reaction.
            if (v.health == 0 || (v.stateFlags & 0x20000000) != 0) {
                v.hitVelY = 6554;
                v.pendingAction = 0xD0000 | v.moveTable[54];
            } else {
                v.pendingAction = 0xC0000 | HIT;
            }
            a.hitCount++;
            Effects.play(v.side);
        }
        v.stateFlags |= 0x4000000;
        a.stateFlags |= 0x4000000;
    }

    // Training: the other fighter's life comes back, and in command training the list follows the keys.
    private void train(Player a, Player b, int keys) {
        // Seat 1 refills when its refill timer runs out or its health is gone. Its knocked-out
        // flag is cleared, so practice never ends a round.
        if (b.lifeRefillTimer > 0 && --b.lifeRefillTimer == 0 || b.health <= 0) b.health = FULL_LIFE;
        b.stateFlags &= ~0x8000000;
        // A knockout of the player, or a ring-out of either seat, puts both fighters back at their
        // start places instead.
        if ((a.stateFlags & 0x8000000) != 0 || a.ringOut || b.ringOut) placeFighters();
        if (matchMode != 4) return;
        // The lesson is the move at slot currentSlot in the player's flattened move list. Past the
        // last move, the list is empty and the tutorial starts over at slot 0.
        int[] rows = getCommandRows(a.characterId, Config.currentSlot);
        if (rows.length == 0) {
            Config.currentSlot = 0;
            return;
        }
        // After a lesson is done, its message shows for 30 ticks and then the next lesson starts.
        if (messageTicks > 0) {
            if (--messageTicks == 0) nextLesson();
            return;
        }
        // Key bit 64, pressed this tick, skips to the next lesson.
        if ((keys & ~lastKeys & 64) != 0) {
            nextLesson();
            return;
        }
        // More than 30 ticks without the next step resets a started command to its first row.
        if (pathIndex > 0 && ++lessonTicks > 30) pathIndex = 0;
        int row = rows[pathIndex];
        int fwd = (a.stateFlags & 0x40000) != 0 ? 0x4000 : 0x8000;
        // The row's button bits shifted down by 17: a row with A and C wants held keys 0x100 and
        // 0x400.
        int want = row >> 17 & 0x700;
        int dir = 0;
        // Each set slot bit 16..24 picks its key code; with several set, the highest slot wins.
        for (int slot = 0; slot < 9; slot++) {
            if ((row & 0x10000 << slot) != 0) dir = DIRECTIONS[slot];
        }
        // The generic forward 0x10000 and back 0x20000 become the facing's key: when fwd is
        // 0x4000, back is 0x8000. A down-forward row (slot 3) facing 0x8000 wants 0x2000 | 0x8000,
        // and a row with no direction wants any.
        dir = dir & 0x3000 | ((dir & 0x10000) != 0 ? fwd : 0) | ((dir & 0x20000) != 0 ? fwd ^ 0xC000 : 0);
        // A step counts when a direction or button was pressed this tick while the held keys match
        // the wanted direction and include every wanted button.
        if ((a.pressedKeys & 0xF700) != 0 && (dir == 0 || (a.heldKeys & 0xF000) == dir) && (a.heldKeys & want) == want) {
            lessonTicks = 0;
            if (++pathIndex == rows.length) {
                messageTicks = 30;
                lessonDone = 1;
                lessonState = 2;
            }
        }
        // Reads 1 while a command is partly entered.
        controlState = pathIndex > 0 ? 1 : 0;
    }

    /**
     * Moves to the next slot and clears the progress of the command just trained.
     */
    private void nextLesson() {
        Config.currentSlot++;
        pathIndex = 0;
        lessonDone = 0;
        lessonState = 0;
        controlState = 0;
    }

    public void paint(Graphics g) {
        g.setColor(0);
        // Clears a fixed 240 by 320 area before the scene is drawn over it.
        g.fillRect(0, 0, 240, 320);
        for (int i = 0; i < 2; i++) {
            Player p = players[i];
            models[i].applyMatrices(p.skeleton);
            // the shadow: under the root, on the ring or on the floor outside it, fainter as the root is higher
            int x = p.shadow[0] = p.boneX[0];
            int z = p.shadow[2] = p.boneZ[0];
            // Inside the ring edge (±458752 on x and z), the shadow lies at height 0; outside it
            // lies at -32768. shadow[6] holds the root's height above the shadow.
            p.shadow[1] = x > 458752 || x < -458752 || z > 458752 || z < -458752 ? -32768 : 0;
            p.shadow[6] = p.boneY[0] - p.shadow[1];
        }
        // Scene, shadows and models are drawn between beginFrame and endFrame; the HUD and texts
        // go on top afterwards.
        sceneRenderer.beginFrame(g);
        sceneRenderer.renderMesh();
        sceneRenderer.renderShadow(0);
        sceneRenderer.renderShadow(1);
        for (int i = 0; i < 2; i++) {
            if (sceneRenderer.hasModel(i)) sceneRenderer.renderModels(i);
        }
        sceneRenderer.endFrame();
        hud.paint(g);
        if (messageTicks > 0) drawTextSized(g, GameScreen.getText(11), 120, 4, Graphics.TOP | Graphics.HCENTER);
        if (message != null) drawTextSized(g, message, 120, 140, Graphics.TOP | Graphics.HCENTER);
        if (phase == 4) {
            for (int i = 0; i < 3; i++) {
                drawTextSized(g, String.valueOf(entry[i]), 100 + i * 20, 170, Graphics.TOP | Graphics.HCENTER);
                // The underline marks the letter that submitScore is editing.
                if (i == entryPos) g.fillRect(94 + i * 20, 190, 12, 2);
            }
        }
        long now = System.currentTimeMillis();
        // A deadline of 1000 and a time of 1020 leave 13 ms; a frame longer than 33 ms gives 0.
        frameBudget = nextFrameDeadline + 33 - now;
        if (frameBudget < 0) frameBudget = 0;
        nextFrameDeadline = now;
    }

    public int getPhase() { return phase; }

    /** Name entry: up/down change the letter, left/right move, 5 or the left soft key confirms. */
    public void submitScore(int keyCode) {
        int key = screen.mapKey(keyCode);
        if ((key & 3) != 0) {
            // Key bit 1 adds one letter and bit 2 adds 25, which is one back: A goes to B or to Z.
            entry[entryPos] = (char) ((entry[entryPos] - 'A' + ((key & 1) != 0 ? 1 : 25)) % 26 + 'A');
        } else if ((key & 4) != 0 && entryPos > 0) {
            entryPos--;
        } else if ((key & 8) != 0 && entryPos < 2) {
            entryPos++;
        } else if ((key & 80) != 0) {
            entryDone = true;
        }
    }

    /** Keys typed in the pause menu: 2 8 4 6 1 3 7 9 refills the life of the player's fighter. */
    public void recordKey(int keyCode) {
        // A matching key advances the sequence. A wrong key restarts it, counting as step 1 if it
        // is the sequence's first key: 2, 8, 2 leaves cheatStep at 1.
        cheatStep = keyCode == CHEAT[cheatStep] ? cheatStep + 1 : keyCode == CHEAT[0] ? 1 : 0;
        if (cheatStep == CHEAT.length) {
            cheatStep = 0;
            cheatTime = System.currentTimeMillis();
            players[0].health = FULL_LIFE;
        }
    }

    /**
     * After this, init and setMode must run again before updateGame or paint; the static mode
     * values read 0 meanwhile.
     */
    public void releaseResources() {
        sceneRenderer = null;
        hud = null;
        models[0] = models[1] = null;
        players[0] = players[1] = null;
        planner = null;
        mover = null;
        phase = 0;
        matchMode = gameType = displayMode = 0;
        message = null;
        System.gc();
    }

    public static int getMode() { return matchMode; }
    public static int getLessonDone() { return lessonDone; }
    public static int getGameType() { return gameType; }
    public static int getControlState() { return controlState; }
    public static boolean hasTopMessage() { return messageTicks > 0; }

    /** The command rows of a fighter's move: the moves of its move list in order, without the note word. */
    public static int[] getCommandRows(int characterId, int slot) {
        // Slots count across the groups in order: for fighter 0, slot 5 passes group 0's three
        // moves and lands on group 1's third, giving one row, BACK | B.
        int[][][] moves = new int[][][][] {tablesSetA, tablesSetB, tablesSetC, tablesSetD,
                tablesSetE, tablesSetF, tablesSetG, tablesSetH}[characterId];
        for (int group = 0; group < moves.length; group++) {
            if (slot < moves[group].length) {
                int[] rows = new int[moves[group][slot].length - 1];
                System.arraycopy(moves[group][slot], 1, rows, 0, rows.length);
                return rows;
            }
            slot -= moves[group].length;
        }
        // A slot past the last move gives an empty array, which train takes as the end of the
        // tutorial list.
        return new int[0];
    }

    public int getFighterId(int side) { return players[side].characterId; }

    // The keys of a command row's direction slots 0..8 (up, clockwise to up-back, twice forward): 0x10000 is
    // forward and 0x20000 back, turned to right or left by the facing.
    private static final int[] DIRECTIONS = {0x1000, 0x11000, 0x10000, 0x12000, 0x2000, 0x22000, 0x20000, 0x21000, 0x10000};
    /**
     * The reaction slots a hit or a blocked blow sends a fighter to through pendingAction.
     */
    private static final int HIT = 16, BLOCKED = 17;
    /**
     * The key sequence recordKey matches, in this order.
     */
    private static final int[] CHEAT = {Canvas.KEY_NUM2, Canvas.KEY_NUM8, Canvas.KEY_NUM4, Canvas.KEY_NUM6, Canvas.KEY_NUM1, Canvas.KEY_NUM3, Canvas.KEY_NUM7, Canvas.KEY_NUM9};
}
