package common;

import javax.microedition.lcdui.Graphics;

import unnamed.Player;

public final class GameEngine {

    // ---- shared ----

    private static GameEngine instance;

    private final GameScreen screen;

    private GameEngine(GameScreen screen) {
        this.screen = screen;
    }

    public static GameEngine create(GameScreen screen) {
        instance = new GameEngine(screen);
        return instance;
    }

    public static GameEngine getInstance() {
        return instance;
    }

    // ---- menu side (issue 3) ----

    public static int[][][] namesTables;
    public static int[][][] tablesSetA, tablesSetB, tablesSetC, tablesSetD, tablesSetE, tablesSetF, tablesSetG, tablesSetH;

    public void initView() { }
    public void layoutPanel(int screenWidth, int screenHeight, int panelHeight) { }
    public void setChannel(int value) { }
    public void buildPanelImages(int screenWidth, int screenHeight) { }
    public void drawPanelBorder(Graphics g) { }
    public int getCheckpointY() { return 0; }
    public int getPanelX() { return 0; }
    public void drawText(Graphics g, String text, int x, int y) { }
    public void drawTextAt(Graphics g, String text, int x, int y, int anchor) { }
    public void drawTextSized(Graphics g, String text, int x, int y, int anchor) { }
    public void drawTextPlain(Graphics g, String text, int x, int y) { }
    public void drawTextDark(Graphics g, String text, int x, int y) { }
    public void drawTextYellow(Graphics g, String text, int x, int y) { }
    public void drawTextRed(Graphics g, String text, int x, int y, int anchor) { }
    public void drawKeyPad(int[] layout, int y, Graphics g) { }
    public void drawKeyPad(Graphics g, int x, int y, int[] icons) { }
    public static int getSpeedTotal() { return 0; }
    public static void bumpEnemyLevel() { }
    public static int getLevelSpeed() { return 0; }
    public static void cycleLevel() { }
    public int getSeatScore() { return 0; }
    public void advanceSpeed() { }
    public int getSpeedValue() { return 0; }
    public void cycleSpeed() { }
    public int getTeamCount() { return 0; }
    public String toggleDuck() { return null; }
    public static int getLevel() { return 0; }
    public static void setLevel(int level) { }
    public boolean wasPlayed() { return false; }
    public void setPlayed(boolean played) { }
    public boolean hasStoredData() { return false; }
    public void saveSettings() { }
    public String[] loadScores(int table) { return null; }
    public static String formatTime(int time) { return null; }
    public static String getName(int characterId) { return null; }
    public int getOwnScore() { return 0; }
    public void setOwnScore(int characterId) { }
    public int getOwnTeam() { return 0; }
    public void setOwnTeam(int characterId) { }
    public static long getStartTime() { return 0; }

    // ---- match side (issue 5) ----

    public static long frameBudget;
    public static long nextFrameDeadline;
    public static int displayMode;
    public static int mainSound;
    public static int pathIndex;

    public Player[] players = new Player[2];

    public void init() { }
    public void setMode(int mode) { }
    public void onResume() { }
    public void updateGame() { }
    public void paint(Graphics g) { }
    public int getPhase() { return 0; }
    public void submitScore(int keyCode) { }
    public void recordKey(int keyCode) { }
    public void releaseResources() { }
    public static int getMode() { return 0; }
    public static int getHoldFlag() { return 0; }
    public static int getGameType() { return 0; }
    public static int getControlState() { return 0; }
    public static boolean hasTopMessage() { return false; }
    public static int[] getCellData(int characterId, int slot) { return null; }
    public int getPlayerSeat(int side) { return 0; }
}
