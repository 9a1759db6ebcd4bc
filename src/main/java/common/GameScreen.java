/*
 * Drives the application's screen as a state machine. The constructor makes this canvas current
 * and starts run(), which each frame acts on the static state, paints synchronously and sleeps to
 * pace itself. Key callbacks turn key codes into bit masks kept in keyState, the one-shot
 * keyPressLatch and a ring of snapshots read by pollKeys. Menus are Menu objects built from the
 * texts table of a language data file, and showMenu sizes the engine panel before state 10 draws
 * and navigates them. States 100 and 101 run engine updates and an eight-cell cursor grid. State 0
 * must run first, since it creates the engine and loads the images.
 */
package common;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ActionPlanner;
import unnamed.StartupPrompt;

public final class GameScreen extends Events implements Runnable {
   /**
    * Drawn at the bottom right of the state 2 screen. It is loaded together with menuBackground
    * and set to null by restartLevel until reloadImages runs.
    */
   private Image logoImage;
   /**
    * While true, each frame calls Events.command(2) and clears the flag once that call returns
    * nonzero.
    */
   private boolean paused;
   /**
    * Set by pause() when it switches to state 4, and cleared when a key press in state 4 restores
    * the saved state.
    */
   public static boolean suspended;
   /**
    * Loop condition of run(). Once it is false, the loop finishes its current frame and then
    * destroys the midlet.
    */
   public static boolean running;
   /**
    * A value of -1 means no slot. Otherwise, resuming from state 4 outside a paused match passes
    * it to Events.command(3, ...).
    */
   public static int savedSlot = -1;
   public static boolean vibrationOn = true;
   public static boolean effectsOn = false;
   public static boolean musicOn = false;
   /**
    * Decides whether the language branch of handleSelection shows soundPromptMenu or mainMenu, and
    * is cleared after the first pass.
    */
   private boolean firstRun;
   /**
    * Created in initialize. keyPressed checks it for null because keys can arrive before state 0
    * has run.
    */
   private static GameEngine engine;
   private static Display display;
   public static Main midlet;
   private static GameScreen instance;
   /**
    * Counts loop passes. State 2 uses frameCount % 32 < 16 to show its prompt for 16 frames and
    * hide it for the next 16.
    */
   private static int frameCount;
   /**
    * Cells of one fifth of the button sheet's width. drawButtons and drawMenu pick them by index
    * for the corner buttons and the scroll markers.
    */
   private static Sprite2[] buttonImages;
   /**
    * panelImage cut into a 4 by 2 grid. drawMenu indexes it through characterToCell.
    */
   private static Sprite2[] skinImages;
   private static Sprite2 cursorImage;
   private static Sprite2 panelImage;
   private static Image arrowImage;
   private static Image menuBackground;
   /**
    * Current screen, read by run, paint and the input handlers. Change it through setState so that
    * the side effects for states 100 and 101 take place.
    */
   private static int state;
   /**
    * Saved by pause() before it switches to state 4, and restored by state 4 when a key is held.
    */
   private static int previousState;
   /**
    * True while the pause menu, or a menu opened from it, is shown over a match. It selects the
    * pause-menu engine getters, hides menuBackground, and stops engine.updateGame in state 100.
    */
   private static boolean inGame;
   /**
    * Set when the first-play hint page is shown. showMenu then opens startMenu on its last item
    * with mainMenu as its back link, once.
    */
   private static boolean firstPlayHintShown;
   /**
    * Set when the idle limit has run out and restartLevel(0) was started. checkTimeout clears it
    * when the user returns to the menus.
    */
   private static boolean timedOut;
   public static boolean dirty;
   /**
    * Idle limit in milliseconds (20000) on the title screen or main menu before checkTimeout
    * restarts with level 0.
    */
   private static long timeoutMs;
   private String langCode;
   /**
    * Idle clock. It is reset by key presses, touchTime, the resume paths of states 4 and 5, and
    * checkTimeout.
    */
   private long lastInputTime;
   /**
    * Handshake flag: repaintAndWait sets it and waits, and paint clears it at the end of every
    * call, even after an exception.
    */
   private static boolean repaintPending;
   /**
    * Grid cell 0 to 7 in state 101. Cells 0 to 3 form the top row and cells 4 to 7 the bottom row.
    */
   private static int cursorIndex;
   /**
    * Records which text table is loaded: true for the _ingame file. Paint states 4 and 40 pick
    * different text indices by it.
    */
   private boolean ingameText;
   /**
    * Maps the first entry of an icon row to a caption text index, with -1 meaning no caption. For
    * example, entry 2 gives texts[151].
    */
   private static int[] iconTextMap;
   private StartupPrompt soundPrompt;
   /**
    * Drawn in drawMenu for one second after GameEngine.getCheatTime.
    */
   private static String cheatText;
   private static Menu rootMenu;
   private String[] pendingTexts;
   private static boolean loadingAssets;
   private static int rowHeight;
   /**
    * The menu that state 10 and the pause overlay draw and navigate. Only showMenu and the
    * saveWarningMenu branch of handleSelection change it.
    */
   private static Menu currentMenu;
   private static Menu mainMenu;
   private static Menu optionsMenu;
   private static Menu settingsMenu;
   private static Menu startMenu;
   private static Menu exitConfirm;
   private static Menu quitMatchConfirm;
   private static Menu soundPromptMenu;
   private static Menu rankingMenu;
   private static Menu rankingDifficultyMenu;
   private static Menu statusMenu;
   private static Menu pauseMenu;
   private static Menu helpMenu;
   private static Menu characterMenu;
   private static Menu highScoreMenu;
   private static Menu controlsMenu;
   private static Menu controlDetailMenu;
   private static Menu legendMenu;
   private static Menu saveWarningMenu;
   /**
    * Editable view of the control setting: keys cycle its value and selecting it stores the value.
    * toggleB is the same view, opened from help, which only accepts the back key.
    */
   private static ToggleMenu toggleA;
   private static ToggleMenu toggleB;
   /**
    * Rows shown at once, at most 4. showMenu computes it and updateScroll uses it.
    */
   private static int visibleRows;
   private static int listHeight;
   /**
    * The visible item window runs from firstVisibleItem up to, but not including, endVisibleItem,
    * as computed by updateScroll.
    */
   private static int firstVisibleItem;
   private static int endVisibleItem;
   /**
    * Icon rows for controlDetailMenu, one per item, chosen by buildIconMenu from the engine's
    * table set for the current character.
    */
   private static int[][] iconIndexes;
   /**
    * cellToCharacter and characterToCell are inverse permutations. For example, cell 3 maps to 7
    * and index 7 maps back to cell 3, and cell 5 maps to 3 and back.
    */
   private static int[] cellToCharacter;
   private static int[] characterToCell;
   private static int repaintCount;
   /**
    * Current text table. clearMenus and the resume paths set it to null, and loadTextFile refills
    * it.
    */
   public static String[] texts;
   /**
    * Bits of the keys currently held, set by keyPressed and cleared by keyReleased.
    */
   private static int keyState;
   /**
    * Bits pressed since the last successful consumeKey. Release does not clear them, so a press
    * shorter than one frame still counts.
    */
   private static int keyPressLatch;
   /**
    * Ring of ten keyState snapshots. keyPressed and keyReleased write at historyTail, and pollKeys
    * reads by advancing historyHead.
    */
   private static int[] keyHistory;
   private static int historyHead;
   private static int historyTail;
   private static long lastKeyTime;

   /**
    * Sets instance and display before the thread starts, because run() repaints through instance
    * straight away.
    */
   public GameScreen(Main midlet) {
      this.firstRun = true;
      this.langCode = "lang";
      this.lastInputTime = System.currentTimeMillis();
      this.ingameText = false;
      GameScreen.midlet = midlet;
      instance = this;
      display = Display.getDisplay(midlet);
      display.setCurrent(this);
      new Thread(this).start();
   }

   /**
    * Main loop: dispatches on state, counts the frame, paints and waits, then sleeps. Each pass
    * catches and prints its own exception, so one failing frame does not end the loop.
    */
   @Override
   public final void run() {
      running = true;
      // Startup sound prompt sized to the 240 by 320 screen, shown before any resources are
      // loaded.
      this.soundPrompt = new StartupPrompt(240, 320, true);
      setState(-4);

      while (running) {
         // Taken before the state logic, so the sleep below covers both update and paint time.
         long frameStart = System.currentTimeMillis();

         try {
            if (this.paused) {
               this.paused = Events.command(2) == 0;
            }

            switch (state) {
               case -4:
                  // select returns 1 or 2 to turn both sound flags on or off. It returns 3 when
                  // the prompt is finished; state -3 then moves to 0 on the next frame, so
                  // initialize runs one frame later.
                  switch (this.soundPrompt.select(keyPressLatch)) {
                     case 1:
                        effectsOn = true;
                        musicOn = true;
                        break;
                     case 2:
                        effectsOn = false;
                        musicOn = false;
                        break;
                     case 3:
                        setState(-3);
                        break;
                     default:
                        break;
                  }
                  break;
               case -3:
                  setState(0);
                  break;
               // Reached from the exit confirmation: saves settings and destroys the midlet within
               // the same frame.
               case -2:
                  engine.saveSettings();
                  exitApp();
                  break;
               case 0:
                  this.initialize();
                  break;
               // Title screen: a held 16 or 64 opens the main menu. The latch is cleared so the
               // same press is not also taken as a selection in state 10.
               case 2:
                  if (isHeld(16) || isHeld(64)) {
                     showMenu(mainMenu);
                     keyPressLatch = 0;
                  }

                  this.checkTimeout();
                  break;
               case 4:
                  // Suspend screen: waits until mask 16 or 64 is held. Then it clears all input so
                  // the resume key is not replayed, and returns to the state pause() saved.
                  if ((keyState & 16) == 0 && (keyState & 16) == 0 && (keyState & 64) == 0) {
                     break;
                  }

                  resetInput();
                  setState(previousState);
                  if (savedSlot != -1 && !inGame) {
                     Events.command(3, savedSlot);
                  }

                  this.lastInputTime = System.currentTimeMillis();
                  suspended = false;
                  break;
               // One-frame step after initialize or the sound prompt: calls Events.command(3, 0),
               // restarts the idle clock and moves to the title screen.
               case 5:
                  this.lastInputTime = System.currentTimeMillis();
                  Events.command(3, 0);
                  keyPressLatch = 0;
                  setState(2);
                  break;
               case 10:
                  this.handleInput();
                  break;
               // Return from a quit match. The engine frees its resources, the menu text table and
               // menus are rebuilt because restartLevel dropped them, and the images that
               // restartLevel set to null are reloaded.
               case 40:
                  System.out.println("Free Memory: " + freeMemoryText() + " / " + totalMemoryText());
                  engine.releaseResources();
                  System.out.println("Free Memory: " + freeMemoryText() + " / " + totalMemoryText());
                  setState(10);
                  this.loadTexts("/" + this.langCode + ".dat");
                  this.buildMenus();
                  showMenu(mainMenu);
                  this.reloadImages();
                  break;
               // Match running. Mask 128 opens the pause menu unless the idle restart is playing;
               // texts and menus are rebuilt first because restartLevel cleared them.
               case 100:
                  if (!timedOut && !inGame && consumeKey(128)) {
                     pauseMenu.selected = 0;
                     this.loadTexts("/" + this.langCode + ".dat");
                     this.buildMenus();
                     showMenu(pauseMenu);
                     inGame = true;
                     Events.command(1);
                  }

                  // While the pause menu is up, engine.updateGame is skipped, so play stays
                  // frozen.
                  if (inGame) {
                     this.handleInput();
                  } else {
                     engine.updateGame();
                  }

                  // During the idle restart, checkTimeout watches for a held 16 or 64 to return to
                  // the menus.
                  if (timedOut) {
                     this.checkTimeout();
                  }
                  break;
               // Eight-cell grid. Masks 1 and 2 both switch rows through (cursorIndex + 4) % 8, so
               // 1 becomes 5 and 5 becomes 1. Masks 8 and 4 step forward and back, wrapping from 7
               // to 0 and from 0 to 7.
               case 101:
                  if (consumeKey(1)) {
                     cursorIndex = (cursorIndex + 4) % 8;
                     Events.command(4, 0);
                  } else if (consumeKey(2)) {
                     cursorIndex = (cursorIndex + 4) % 8;
                     Events.command(4, 0);
                  } else if (consumeKey(8)) {
                     cursorIndex++;
                     if (cursorIndex > 7) {
                        cursorIndex = 0;
                     }

                     Events.command(4, 0);
                  } else if (consumeKey(4)) {
                     cursorIndex--;
                     if (cursorIndex < 0) {
                        cursorIndex = 7;
                     }

                     Events.command(4, 0);
                  } else if (consumeKey(16) || consumeKey(64)) {
                     Events.command(4, 1);
                     this.handleSelection(currentMenu, currentMenu.selected);
                  } else if (consumeKey(128)) {
                     if (currentMenu.backMenu != null) {
                        if (currentMenu == helpMenu
                           || currentMenu == characterMenu
                           || currentMenu == controlsMenu) {
                           setState(10);
                           showMenu(helpMenu);
                        } else {
                           setState(10);
                           showMenu(startMenu);
                        }
                     } else if (currentMenu == pauseMenu) {
                        setState(100);
                        inGame = false;
                        Events.command(2);
                        engine.onResume();
                     }
                  }

                  // Tells the engine which index the cursor cell maps to on every frame, so the
                  // engine stays in step with the cursor.
                  if (!inGame) {
                     engine.setMenuFighter(cellToCharacter[cursorIndex]);
                  } else {
                     engine.setPauseMenuFighter(cellToCharacter[cursorIndex]);
                  }
                  break;
               default:
                  break;
            }

            frameCount++;
         } catch (Exception e) {
            e.printStackTrace();
         }

         // Paints synchronously before elapsed time is measured, so a slow paint shortens the
         // sleep outside state 100.
         repaintAndWait();
         long elapsed = System.currentTimeMillis() - frameStart;
         // In a match, the loop sleeps the engine's frameBudget, capped at 55 ms, whatever the
         // elapsed time, and moves nextFrameDeadline forward by the same amount. Other states aim
         // for 30 ms per frame: 12 ms of work sleeps 18 ms, and 29 ms or more sleeps only 1 ms.
         if (state == 100) {
            try {
               if (GameEngine.frameBudget > 55L) {
                  GameEngine.frameBudget = 55L;
               }

               Thread.sleep(GameEngine.frameBudget);
               GameEngine.nextFrameDeadline = GameEngine.nextFrameDeadline + GameEngine.frameBudget;
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         } else if (elapsed < 29L) {
            try {
               Thread.sleep(30L - elapsed);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         } else {
            try {
               Thread.sleep(1L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }
      }

      // Reached once running is false: calls Events.command(1), then shuts the midlet down.
      Events.command(1);
      midlet.destroyApp(true);
      midlet.notifyDestroyed();
   }

   /**
    * Stores the new state. Only 100 and 101 have side effects: 100 resumes the engine, and 101
    * sizes and rebuilds the panel for the cursor grid.
    */
   public static void setState(int newState) {
      state = newState;
      switch (newState) {
         case 5:
            return;
         case 10:
            return;
         case 40:
            return;
         case 100:
            engine.onResume();
            break;
         case 101:
            // With rowHeight 20 the panel height is panelImage.height + 80 + 10 + 5, which is 95
            // more than the grid image. (rowHeight + 1 << 1) + 10 gives a channel of -52.
            engine.layoutPanel(240, 320, panelImage.height + (rowHeight << 2) + (rowHeight >> 1) + 5);
            engine.setChannel(-((rowHeight + 1 << 1) + (rowHeight >> 1)));
            engine.setChannel(10);
            engine.buildPanelImages(240, 320);
            return;
         default:
            break;
      }
   }

   /**
    * Draws the screen for the current state. repaintPending is cleared after the try block, so
    * repaintAndWait is released even when drawing throws.
    */
   @Override
   public final void paint(Graphics g) {
      try {
         switch (state) {
            case -4:
               this.soundPrompt.draw(g);
               break;
            case 2:
               // Anchor 20 is TOP|LEFT, so the background fills from the corner. The logo below
               // uses anchor 40, BOTTOM|RIGHT, placing its corner 5 pixels inside the screen edge.
               g.drawImage(menuBackground, 0, 0, 20);
               int textHeight = TextRenderer.lineHeights[0];
               if (frameCount % 32 < 16) {
                  engine.drawTextSized(g, texts[128], 120, 160 - (textHeight >> 1), 17);
               }
               g.drawImage(this.logoImage, 235, 315, 40);
               break;
            // Loading frame shown by refreshScreen. It falls back to a fixed string when no text
            // table is loaded yet.
            case 3:
               fillBackground(g, 0);
               engine.drawTextPlain(g, texts == null ? "\u8f7d\u5165..." : texts[127], 120, 280);
               break;
            // Subtraction binds tighter than the shift, so the y value is (320 - lineHeight) >> 1.
            // A 16-pixel line height gives 152.
            case 4:
               fillBackground(g, 0);
               TextRenderer.drawText(
                  0,
                  g,
                  this.ingameText ? texts[1] : texts[128],
                  120,
                  320 - TextRenderer.lineHeights[0] >> 1,
                  17
               );
               break;
            case 10:
               drawMenu(g);
               break;
            case 20:
               fillBackground(g, 0);
               StatusBar.drawUnderlinedLabel(g, 2, 320 - TextRenderer.lineHeights[1] >> 1);
               break;
            case 40:
               fillBackground(g, 0);
               TextRenderer.drawText(
                  0,
                  g,
                  this.ingameText ? texts[19] : texts[129],
                  120,
                  320 - TextRenderer.lineHeights[0] >> 1,
                  17
               );
               break;
            // During a match, the pause menu replaces the game picture. Otherwise mask 4 draws
            // image 2 at the right, or in engine phase 4, mask 3 draws images 1 and 0 in both
            // corners.
            case 100:
               if (inGame) {
                  drawMenu(g);
               } else {
                  engine.paint(g);
                  if (!timedOut) {
                     if (engine.getPhase() != 4) {
                        drawButtons(g, 4);
                     } else {
                        drawButtons(g, 3);
                     }
                  }
               }
               break;
            // Grid geometry. cellWidth is a quarter and cellHeight half of the panel image. For a
            // 200-pixel-wide panel, panelX is 21 and cell 6 gives cursorX 20 + 2 * 50 = 120, after
            // the one-pixel shift for columns 2 and 3. Cells 4 to 7 also move down by cellHeight.
            case 101:
               fillBackground(g, 13182);
               int titleY = engine.getCheckpointY() + (rowHeight >> 1);
               int panelX = 120 - (panelImage.getImage().getWidth() >> 1) + 1;
               // The increment and decrement cancel out, leaving cursorY at titleY + 2 * rowHeight
               // + 1.
               int cursorY = titleY + (rowHeight << 1) + 1 + 1;
               cursorY--;
               if (cursorIndex % 4 > 1) {
                  panelX--;
               }

               int cellWidth = panelImage.getImage().getWidth() >> 2;
               int cellHeight = panelImage.getImage().getHeight() >> 1;
               int cursorX = panelX + cursorIndex % 4 * cellWidth;
               if (cursorIndex > 3) {
                  cursorY += cellHeight;
               }

               // The panel's top edge lies at titleY + 2 * rowHeight + 1. The name of the mapped
               // index is drawn 4 pixels below the panel.
               int panelBottomY = panelImage.height + titleY + (rowHeight << 1) + 1;
               if (!inGame) {
                  fillBackground(g, 0);
                  g.drawImage(menuBackground, 0, 0, 20);
               }

               engine.drawPanelBorder(g);
               panelImage.drawAnchored(
                  g,
                  120 - (panelImage.getImage().getWidth() >> 1),
                  panelBottomY - panelImage.height
               );
               cursorImage.drawAnchored(g, cursorX, cursorY);
               if (currentMenu.titleLines != null) {
                  engine.drawText(g, texts[24], 120, titleY);
               }

               engine.drawTextAt(
                  g,
                  GameEngine.getName(inGame ? engine.getPauseMenuFighter() : engine.getMenuFighter()),
                  120,
                  panelBottomY + 4,
                  17
               );
               // The left button (bit 2) is always drawn. The right button (bit 1) is added only
               // when back is possible.
               int buttonMask = 0;
               if (currentMenu.backMenu != null || currentMenu == pauseMenu) {
                  buttonMask = 1;
               }

               drawButtons(g, buttonMask | 2);
               break;
            default:
               break;
         }

      } catch (Exception e) {
         e.printStackTrace();
      }

      repaintPending = false;
   }

   /**
    * Startup in a required order. The engine and resource group 1 must exist before the sprites
    * are cut. panelImage must be loaded before loadLanguage, whose buildMenus splits it.
    * buildMenus must create the toggles before buildSettings configures them.
    */
   private void initialize() {
      System.out.println("Application Initializing...");
      engine = GameEngine.create(this);
      refreshScreen();
      long startTime = System.currentTimeMillis();
      Resources.load(1);
      System.out.println(
         "Loading done. " + (int)(System.currentTimeMillis() - startTime) + "ms"
      );
      startTime = System.currentTimeMillis();
      engine.initView();
      engine.layoutPanel(240, 320, 320);
      engine.buildPanelImages(240, 320);
      Sprite2 buttonSheet = new Sprite2(Resources.loadBytes(65552));
      buttonImages = buttonSheet.split(buttonSheet.width / 5, buttonSheet.height);

      // An IOException is ignored, leaving both images null.
      try {
         menuBackground = Image.createImage("/vfm_menubg.png");
         this.logoImage = Image.createImage("/sega.png");
      } catch (IOException e) {
      }

      panelImage = new Sprite2(Resources.loadBytes(65550));
      cursorImage = new Sprite2(Resources.loadBytes(65551));
      System.out.println(
         "Images received. " + (int)(System.currentTimeMillis() - startTime) + "ms"
      );
      // A 12 by 12 region at x 36 of the first button cell, rotated with transform 5
      // (Sprite.TRANS_ROT90). It is used for the toggle arrows and the extra state 100 markers.
      arrowImage = Image.createImage(
         buttonImages[0].getImage(), 12 * 3, 0, 12, 12, 5
      );
      loadingAssets = false;
      repaintCount++;
      this.loadLanguage("lang.dat");
      buildSettings();
      Events.command(0);
      keyPressLatch = 0;
      setState(5);
   }

   /**
    * Drops most menus and the text table so that restartLevel can reload with less memory in use.
    * pauseMenu, controlsMenu, legendMenu, saveWarningMenu and the ranking and detail menus keep
    * their references.
    */
   public static void clearMenus() {
      mainMenu = null;
      currentMenu = null;
      statusMenu = null;
      characterMenu = null;
      toggleA = null;
      exitConfirm = null;
      quitMatchConfirm = null;
      helpMenu = null;
      rootMenu = null;
      optionsMenu = null;
      startMenu = null;
      rankingMenu = null;
      settingsMenu = null;
      toggleB = null;
      highScoreMenu = null;
      soundPromptMenu = null;
      texts = null;
   }

   /**
    * Starts a match. It shows the loading frame, releases menus and images, loads the in-game text
    * table, reloads resource group 1 and enters state 100 before the engine is initialised with
    * the given mode. Level 0 comes from the idle timeout, 5 from the continue item, and the others
    * from the grid confirm on startMenu.
    */
   private void restartLevel(int level) {
      refreshScreen();
      menuBackground = null;
      this.logoImage = null;
      clearMenus();
      this.loadIngameTexts();
      Events.command(1);
      System.gc();
      System.out.println("Free Memory: " + freeMemoryText() + " / " + totalMemoryText());
      Resources.load(1);
      setState(100);
      GameEngine.getInstance().init();
      GameEngine.getInstance().setMode(level);
   }

   /**
    * Returns to the title screen through state 5 with no pending key.
    */
   private void resetMenu() {
      keyPressLatch = 0;
      setState(5);
   }

   private void reloadImages() {
      try {
         menuBackground = Image.createImage("/vfm_menubg.png");
         this.logoImage = Image.createImage("/sega.png");
      } catch (IOException e) {
      }
   }

   /**
    * Clears the whole 240 by 320 screen with the given RGB colour.
    */
   private static void fillBackground(Graphics g, int color) {
      g.setColor(color);
      g.fillRect(0, 0, 240, 320);
   }

   /**
    * Shows the loading frame, then loads the text table from the root of the jar and rebuilds
    * every menu from it.
    */
   private void loadLanguage(String file) {
      refreshScreen();
      this.loadTexts("/" + file);
      this.buildMenus();
   }

   /**
    * Mask bits: 1 draws image 1 in the right corner, or failing that 4 draws image 2. Bit 2 draws
    * image 0 in the left corner, or failing that 8 draws image 6. Bit 16 adds image 4 two pixels
    * higher on the left. The right-hand x keeps one pixel of margin.
    */
   private static void drawButtons(Graphics g, int mask) {
      int rightX = 240 - buttonImages[0].width - 1;
      int buttonY = 320 - buttonImages[0].height;
      if ((mask & 1) != 0) {
         buttonImages[1].drawFrame(g, rightX, buttonY);
      } else if ((mask & 4) != 0) {
         buttonImages[2].drawFrame(g, rightX, buttonY);
      }

      if ((mask & 2) != 0) {
         buttonImages[0].drawFrame(g, 1, buttonY);
      } else if ((mask & 8) != 0) {
         buttonImages[6].drawFrame(g, 1, buttonY);
      }

      // In state 100, outside the pause menu, with engine mode 4 and lesson flag 0, two copies of
      // the rotated arrow are drawn in the bottom left, one-eighth of image 2's width apart.
      if (state == 100
         && GameEngine.getMode() == 4
         && !inGame
         && GameEngine.getLessonDone() == 0) {
         g.drawImage(arrowImage, 1, buttonY, 20);
         int arrowOffset = buttonImages[2].getImage().getWidth() >> 3;
         g.drawImage(arrowImage, arrowOffset + 1, buttonY, 20);
      }

      if ((mask & 16) != 0) {
         buttonImages[4].drawFrame(g, 1, buttonY - 2);
      }
   }

   /**
    * Forces one synchronous paint of the loading frame, then puts the state back. Restoring state
    * 100 or 101 runs their setState side effects again.
    */
   private static void refreshScreen() {
      int oldState = state;
      setState(3);
      repaintAndWait();
      setState(oldState);
   }

   /**
    * Builds all menus from the current texts, which must already be loaded. The third Menu
    * argument is the style: 0 for the main, pause and sound prompt menus, 1 for most lists, and 2
    * for text pages and details, which scroll by lines instead of wrapping.
    */
   private void buildMenus() {
      skinImages = panelImage.split(panelImage.width >> 2, panelImage.height >> 1);
      // texts[117] confirms and texts[118] cancels in every yes/no menu, as handleSelection shows.
      String[] confirmOptions = new String[] {texts[117], texts[118]};
      Vector menuItems = new Vector();
      Vector startItems = new Vector();
      Vector optionItems = new Vector();

      for (int i = 8; i <= 13; i++) {
         menuItems.addElement(texts[i]);
      }

      // With stored data, the start list gains texts[19] as its first item, so indices 1 to 4 line
      // up with modes 1 to 4, the same as indices 0 to 3 plus one without it.
      if (engine.hasStoredData()) {
         for (int i = 19; i <= 23; i++) {
            startItems.addElement(texts[i]);
         }
      } else {
         for (int i = 20; i <= 23; i++) {
            startItems.addElement(texts[i]);
         }
      }

      for (int i = 27; i <= 28; i++) {
         optionItems.addElement(texts[i]);
      }

      String[] mainMenuItems = new String[menuItems.size()];
      for (int i = 0; i < mainMenuItems.length; i++) {
         mainMenuItems[i] = (String)menuItems.elementAt(i);
      }

      mainMenu = new Menu(texts[7], mainMenuItems, 0);
      String[] startMenuItems = new String[startItems.size()];
      for (int i = 0; i < startMenuItems.length; i++) {
         startMenuItems[i] = (String)startItems.elementAt(i);
      }

      String[] optionMenuItems = new String[optionItems.size()];
      for (int i = 0; i < optionMenuItems.length; i++) {
         optionMenuItems[i] = (String)optionItems.elementAt(i);
      }

      String[] pauseMenuItems = new String[] {texts[19], texts[11], texts[14], texts[7]};
      String[] helpMenuItems = new String[] {texts[59], texts[60], texts[61], texts[62], texts[63]};
      String[] controlsItems = new String[] {
         texts[142], texts[143], texts[144], texts[145], texts[146], texts[147], texts[148], texts[149]
      };
      String[] toggleItems = new String[] {"Type C"};
      pauseMenu = new Menu(texts[15], pauseMenuItems, 0);
      startMenu = new Menu(texts[8], startMenuItems, 1);
      optionsMenu = new Menu(texts[10], optionMenuItems, 1);
      exitConfirm = new Menu(texts[114], confirmOptions, 1);
      quitMatchConfirm = new Menu(texts[115], confirmOptions, 1);
      soundPromptMenu = new Menu(texts[116], confirmOptions, 0);
      helpMenu = new Menu(texts[11], helpMenuItems, 1);
      toggleA = new ToggleMenu(texts[61], toggleItems, 1);
      toggleB = new ToggleMenu(texts[61], toggleItems, 1);
      controlsMenu = new Menu(texts[150], controlsItems, 1);
      legendMenu = newMenu(texts[5], texts[6], null, null);
      saveWarningMenu = newMenu(texts[26], texts[25], null, null);
      String[] rankingItems;
      (rankingItems = new String[2])[0] = texts[20];
      rankingItems[1] = texts[21];
      rankingMenu = new Menu(texts[9], rankingItems, 1);
      // Rebuilds settingsMenu and configures the toggles created above, so those toggles must
      // exist before this call.
      buildSettings();
      String speedText;
      // Values -1 and any unlisted value show texts[31], 0 shows texts[38], and 1, 3 and 5 show as
      // digits. handleSelection repeats this mapping after cycling.
      switch (engine.getContinues()) {
         case -1:
            speedText = texts[31];
            break;
         case 0:
            speedText = texts[38];
            break;
         case 1:
            speedText = "1";
            break;
         case 3:
            speedText = "3";
            break;
         case 5:
            speedText = "5";
            break;
         default:
            speedText = texts[31];
      }

      String totalText = Integer.toString(GameEngine.getRounds());
      String levelText;
      // A time limit of -1 shows texts[31]. Any other value shows as the number followed by
      // texts[32].
      if (GameEngine.getTimeLimit() == -1) {
         levelText = texts[31];
      } else {
         levelText = Integer.toString(GameEngine.getTimeLimit()) + " " + texts[32];
      }

      String seatText;
      switch (engine.getDifficulty()) {
         case 0:
            seatText = texts[34];
            break;
         case 1:
            seatText = texts[35];
            break;
         case 2:
            seatText = texts[36];
            break;
         default:
            seatText = texts[35];
      }

      // Each item reads "label: value". handleSelection finds the item with startsWith on the
      // label, so the labels must differ in their beginnings.
      String[] statusItems = new String[] {
         texts[29] + ": " + totalText,
         texts[30] + ": " + levelText,
         texts[33] + ": " + seatText,
         texts[37] + ": " + speedText
      };
      statusMenu = new Menu(texts[27], statusItems, 1);
   }

   /**
    * Builds the top-ten page. The score table index is mode * 3 + difficulty, so mode 1 at
    * difficulty 2 reads table 5. The engine must return at least 30 strings, read as 10 rows of
    * three fields whose middle field is parsed as an int for formatTime.
    */
   private static void buildHighScores(int mode) {
      String[] scores = engine.loadScores(mode * 3 + currentMenu.selected);
      String[] lines = new String[10];

      for (int i = 0; i < lines.length; i++) {
         lines[i] = new String(
            i
               + 1
               + ". "
               + scores[i * 3]
               + " "
               + new String(GameEngine.formatTime(Integer.parseInt(scores[i * 3 + 1])))
               + " "
               + scores[i * 3 + 2]
         );
      }

      String teamName = texts[9];
      // Called while rankingDifficultyMenu is current, so currentMenu.selected is the chosen
      // difficulty 0 to 2, titled from texts[34] to texts[36].
      String modeName = texts[mode + 20] + " " + texts[34 + currentMenu.selected];
      highScoreMenu = new Menu(new String[] {teamName, modeName}, lines, 2);
   }

   /**
    * Rebuilds settingsMenu with labels that show the current flags. handleSelection recognises
    * each item by exactly these texts. The crouch setting maps 0, 1 and 2 to texts 35, 46 and 47,
    * and any other value to texts[35].
    */
   private static void buildSettings() {
      String teamName;
      switch (engine.getCrouchSetting()) {
         case 0:
            teamName = texts[35];
            break;
         case 1:
            teamName = texts[46];
            break;
         case 2:
            teamName = texts[47];
            break;
         default:
            teamName = texts[35];
      }

      String[] settingsItems = new String[] {
         effectsOn ? texts[39] : texts[40],
         musicOn ? texts[41] : texts[42],
         vibrationOn ? texts[43] : texts[44],
         texts[45] + ": " + teamName,
         texts[61]
      };
      settingsMenu = new Menu(texts[14], settingsItems, 1);
      // Control setting 0, 1 or 2 selects step table A, B or C with text 48, 49 or 50. Any other
      // value leaves both toggles unchanged.
      if (GameEngine.getControlSetting() == 1) {
         toggleA.setValue(ActionPlanner.stepTableB);
         toggleA.setLabel(texts[49]);
         toggleB.setValue(ActionPlanner.stepTableB);
         toggleB.setLabel(texts[49]);
      } else if (GameEngine.getControlSetting() == 0) {
         toggleB.setValue(ActionPlanner.stepTableA);
         toggleB.setLabel(texts[48]);
         toggleA.setValue(ActionPlanner.stepTableA);
         toggleA.setLabel(texts[48]);
      } else if (GameEngine.getControlSetting() == 2) {
         toggleA.setValue(ActionPlanner.stepTableC);
         toggleA.setLabel(texts[50]);
         toggleB.setValue(ActionPlanner.stepTableC);
         toggleB.setLabel(texts[50]);
      }
   }

   /**
    * Resets both toggles to the stored control setting before either is shown, dropping any
    * cycling that was not confirmed.
    */
   private static void syncToggles() {
      if (GameEngine.getControlSetting() == 1) {
         toggleA.setValue(ActionPlanner.stepTableB);
         toggleB.setValue(ActionPlanner.stepTableB);
         toggleA.setLabel(texts[49]);
         toggleB.setLabel(texts[49]);
      } else if (GameEngine.getControlSetting() == 0) {
         toggleA.setValue(ActionPlanner.stepTableA);
         toggleB.setValue(ActionPlanner.stepTableA);
         toggleA.setLabel(texts[48]);
         toggleB.setLabel(texts[48]);
      } else if (GameEngine.getControlSetting() == 2) {
         toggleA.setValue(ActionPlanner.stepTableC);
         toggleB.setValue(ActionPlanner.stepTableC);
         toggleA.setLabel(texts[50]);
         toggleB.setLabel(texts[50]);
      }
   }

   /**
    * Builds the detail page for one control group of the current character. Item texts and icon
    * rows come from parallel engine tables, and indices outside 0 to 7 fall back to table set A.
    * showMenu later links the page back to controlsMenu, which is what makes isMenuWithIcons true.
    */
   private static void buildIconMenu(int textIndex, int group) {
      int team = inGame ? engine.getPauseMenuFighter() : engine.getMenuFighter();
      String[] items = new String[GameEngine.namesTables[team][group].length];

      for (int i = 0; i < items.length; i++) {
         items[i] = texts[GameEngine.namesTables[team][group][i]];
      }

      switch (team) {
         case 0:
            iconIndexes = GameEngine.tablesSetA[group];
            break;
         case 1:
            iconIndexes = GameEngine.tablesSetB[group];
            break;
         case 2:
            iconIndexes = GameEngine.tablesSetC[group];
            break;
         case 3:
            iconIndexes = GameEngine.tablesSetD[group];
            break;
         case 4:
            iconIndexes = GameEngine.tablesSetE[group];
            break;
         case 5:
            iconIndexes = GameEngine.tablesSetF[group];
            break;
         case 6:
            iconIndexes = GameEngine.tablesSetG[group];
            break;
         case 7:
            iconIndexes = GameEngine.tablesSetH[group];
            break;
         default:
            iconIndexes = GameEngine.tablesSetA[group];
      }

      controlDetailMenu = new Menu(new String[] {GameEngine.getName(team), texts[textIndex]}, items, 2);
   }

   /**
    * Makes a menu current and sizes the engine panel for it. A null menu is ignored. Menus other
    * than pauseMenu also switch to state 10, while the pause menu stays over state 100.
    */
   private static void showMenu(Menu menu) {
      if (menu == null) return;

      if (menu == startMenu && firstPlayHintShown) {
         menu.selected = startMenu.items.length - 1;
         menu.backMenu = mainMenu;
         firstPlayHintShown = false;
      }

      // A back link is fixed the first time a style 1 or 2 menu is shown, from whatever menu was
      // current then. legendMenu is relinked every time, so it returns to the detail page that
      // opened it.
      if (menu.style != 0 && menu.backMenu == null || menu == legendMenu) {
         menu.backMenu = currentMenu;
      }

      currentMenu = menu;
      rowHeight = 20;
      // Text pages with two title lines show 3 rows and all others at most 4. With four 20-pixel
      // rows, listHeight is 4 * 21 - 1 = 83.
      if (menu.style == 2) {
         if (menu.titleLines.length > 1) {
            visibleRows = Math.min(currentMenu.items.length, 3);
         } else {
            visibleRows = Math.min(currentMenu.items.length, 4);
         }

         listHeight = visibleRows * (TextRenderer.lineHeights[1] + 1) - 1;
      } else {
         visibleRows = Math.min(currentMenu.items.length, 4);
         listHeight = visibleRows * (rowHeight + 1) - 1;
      }

      int extraHeight = 0;
      if (currentMenu.style == 2) {
         extraHeight = 10;
      }

      if (currentMenu instanceof ToggleMenu) {
         extraHeight = rowHeight * 3 + (rowHeight >> 1);
      } else if (currentMenu == highScoreMenu) {
         extraHeight = (rowHeight << 1) + 1;
      }

      if (isMenuWithIcons()) {
         extraHeight = 25;
      }

      // Panel heights: 2 * listHeight + extra for untitled menus; 6 * 21 + 25 + 5 = 156 for icon
      // pages; and (rows + 3) * 21 + extra + 20 otherwise, which is 167 for a four-row style 1
      // list. Titled menus move the panel by -52 before the shift of 10.
      if (currentMenu.titleLines == null) {
         engine.layoutPanel(240, 320, (listHeight << 1) + extraHeight);
         engine.setChannel(-6 - visibleRows * (rowHeight + 1) / 2);
      } else if (isMenuWithIcons()) {
         engine.layoutPanel(240, 320, 6 * (rowHeight + 1) + extraHeight + 5);
         engine.setChannel(-((rowHeight + 1 << 1) + (rowHeight >> 1)));
      } else {
         engine.layoutPanel(240, 320, (visibleRows + 3) * (rowHeight + 1) + extraHeight + 20);
         engine.setChannel(-((rowHeight + 1 << 1) + (rowHeight >> 1)));
      }

      if (currentMenu != null) {
         engine.setChannel(10);
      }

      engine.buildPanelImages(240, 320);
      updateScroll();
      if (menu != pauseMenu) {
         setState(10);
      }
   }

   /**
    * True for a style 2 page whose back link is controlsMenu, which is how the control detail page
    * shown from the controls list ends up.
    */
   private static boolean isMenuWithIcons() {
      return currentMenu.style == 2 && currentMenu.backMenu == controlsMenu;
   }

   /**
    * Draws currentMenu on the panel: title lines, optional toggle pad, the visible item window,
    * scroll markers and corner buttons. The engine's checkpoint y is the top reference for all
    * rows.
    */
   private static void drawMenu(Graphics g) {
      fillBackground(g, 13182);
      if (!inGame && currentMenu != soundPromptMenu && currentMenu != null) {
         g.drawImage(menuBackground, 0, 0, 20);
      }

      engine.drawPanelBorder(g);
      if (currentMenu == characterMenu) {
         int team = inGame ? engine.getPauseMenuFighter() : engine.getMenuFighter();
         // The character page shows the grid cell of the current index at x 11, mapped back
         // through characterToCell.
         skinImages[characterToCell[team]].drawFrame(g, 11, engine.getCheckpointY() + 4);
      }

      int titleY = 0;
      if (currentMenu.titleLines[0] != null) {
         // Title lines are 29 pixels apart (rowHeight + 9), starting 10 pixels below the panel's
         // checkpoint y.
         for (int i = 0; i < currentMenu.titleLines.length; i++) {
            titleY = engine.getCheckpointY() + (rowHeight >> 1);
            engine.drawText(
               g, currentMenu.titleLines[i], 120, titleY + (rowHeight + 1 + 8) * i
            );
         }
      }

      // The first item row starts 38 pixels below the title. High score and icon pages leave one
      // extra row, and toggle pages move up by 10.
      int lineY = titleY + (rowHeight << 1) - 2;
      if (currentMenu == toggleA) {
         engine.drawKeyPad(toggleA.getValue(), lineY + 15, g);
      }

      if (currentMenu == toggleB) {
         engine.drawKeyPad(toggleB.getValue(), lineY + 15, g);
      }

      if (currentMenu == highScoreMenu || isMenuWithIcons()) {
         lineY += rowHeight + 1;
      } else if (currentMenu == rankingDifficultyMenu) {
         lineY += 1 + (rowHeight >> 1);
      }

      if (currentMenu instanceof ToggleMenu) {
         lineY -= rowHeight;
         lineY += 10;
      }

      if (currentMenu == null) {
         lineY = engine.getCheckpointY() + (rowHeight + 1 + (rowHeight >> 1));
      }

      // Arrows sit 10 pixels outside the first title on each side, anchored with 3
      // (HCENTER|VCENTER). The left arrow is drawn with transform 2 (Sprite.TRANS_MIRROR).
      if (currentMenu == toggleA) {
         g.drawImage(
            arrowImage,
            120 + (g.getFont().stringWidth(currentMenu.titleLines[0]) >> 1) + 10,
            lineY + (g.getFont().getHeight() >> 1),
            3
         );
         g.drawRegion(
            arrowImage,
            0,
            0,
            arrowImage.getWidth(),
            arrowImage.getHeight(),
            2,
            120 - (g.getFont().stringWidth(currentMenu.titleLines[0]) >> 1) - 10,
            lineY + (g.getFont().getHeight() >> 1),
            3
         );
      }

      lineY += 8;

      for (int i = firstVisibleItem; i < endVisibleItem; i++) {
         if (texts != null) {
            currentMenu.items[i].equals(texts[139]);
         }

         // In list menus only the selected row gets the highlight style. Text pages draw every
         // line plainly. An item equal to texts[139] gets its own yellow or red colouring.
         if (currentMenu.style == 2 || i != currentMenu.selected) {
            if (isMenuWithIcons()) {
               // The "n/total" counter uses anchor 24 in engine.getPanelX() - 5, because 240 -
               // (245 - x) equals x - 5. Each icon item takes up to three rows: name, key pad and
               // optional caption.
               engine.drawTextSized(
                  g, i + 1 + "/" + iconIndexes.length, 240 - (245 - engine.getPanelX()), titleY + 2, 24
               );
               engine.drawTextSized(g, currentMenu.items[i], 120, lineY, 17);
               lineY += rowHeight + 1;
               engine.drawKeyPad(g, 120, lineY, iconIndexes[i]);
               lineY += rowHeight + 1;
               if (iconTextMap[iconIndexes[i][0]] != -1) {
                  engine.drawTextDark(
                     g, texts[iconTextMap[iconIndexes[i][0]]], 120, lineY
                  );
               }
            } else if (currentMenu.items[i].equals(texts[139])) {
               engine.drawTextYellow(g, currentMenu.items[i], 120, lineY);
            } else {
               engine.drawTextDark(g, currentMenu.items[i], 120, lineY);
            }
         } else if (currentMenu.items[i].equals(texts[139])) {
            engine.drawTextRed(g, currentMenu.items[i], 120, lineY, 17);
         } else {
            engine.drawTextSized(g, currentMenu.items[i], 120, lineY, 17);
         }

         lineY += rowHeight + 1;
      }

      // Style 2 pages stop scrolling when the last four lines are visible, so the last reachable
      // selection is length - 4. Icon pages can reach every item.
      int itemCount = currentMenu.items.length;
      if (currentMenu.style == 2) {
         itemCount -= 3;
      }

      if (isMenuWithIcons()) {
         itemCount = currentMenu.items.length;
      }

      // The up marker (image 3) appears when the view can move up and the menu scrolls, meaning
      // style 2 or more than 4 items. Its y follows the number of title lines.
      if (currentMenu.selected > 0 && currentMenu.style == 2
         || currentMenu.items.length > 4 && currentMenu.selected > 0) {
         if (currentMenu.titleLines.length > 1) {
            buttonImages[3].drawFrame(
               g,
               240 - buttonImages[3].width >> 1,
               titleY + 2 * rowHeight - buttonImages[3].height + (rowHeight + 1)
            );
         } else if (currentMenu.titleLines[0] != null) {
            buttonImages[3].drawFrame(
               g,
               240 - buttonImages[3].width >> 1,
               titleY + 2 * rowHeight + 1 - buttonImages[3].height
            );
         } else {
            buttonImages[3].drawFrame(
               g,
               240 - buttonImages[3].width >> 1,
               engine.getCheckpointY() + rowHeight
            );
         }
      }

      // The down marker (image 2) sits just under the last drawn row. On icon pages whose row
      // starts below index 2, it sits one row higher.
      if (currentMenu.selected < itemCount - 1 && currentMenu.style == 2
         || currentMenu.selected < itemCount - 1 && currentMenu.items.length > 4) {
         if (isMenuWithIcons() && iconIndexes[currentMenu.selected][0] < 2) {
            buttonImages[2].drawFrame(
               g, 240 - buttonImages[2].width >> 1, lineY - 4 - rowHeight - 1
            );
         } else {
            buttonImages[2].drawFrame(
               g, 240 - buttonImages[2].width >> 1, lineY - 4
            );
         }
      }

      int buttonMask = 0;
      // The right button shows when a back key would act: a back link on a menu not titled
      // texts[23], or the pause menu. The left button shows when a select or forward key would
      // act.
      if (currentMenu.backMenu != null && !currentMenu.titleLines[0].equals(texts[23]) || currentMenu == pauseMenu) {
         buttonMask = 1;
      }

      if ((currentMenu.altMenu != null || currentMenu == saveWarningMenu || currentMenu.style != 2) && currentMenu != toggleB
         || currentMenu.titleLines[0].equals(texts[23])) {
         buttonMask |= 2;
      }

      if (isMenuWithIcons()) {
         buttonMask |= 16;
      }

      // 16777215 is white. The text is centred horizontally with anchor 36 (BOTTOM|LEFT), so y 30
      // is its bottom edge.
      if (System.currentTimeMillis() - GameEngine.getCheatTime() < 1000L) {
         g.setColor(16777215);
         g.drawString(cheatText, 120 - (g.getFont().stringWidth(cheatText) >> 1), 30, 36);
      }

      drawButtons(g, buttonMask);
   }

   /**
    * Menu navigation for one frame. consumeKey clears the whole latch when any bit matches, so at
    * most one key action runs per frame and other keys pressed in the same frame are dropped.
    */
   private void handleInput() {
      boolean scrolled = false;
      // toggleB only reacts to the back key. After showMenu the latch is already empty, so the
      // tests below find nothing.
      if (currentMenu == toggleB) {
         if (!consumeKey(128) || currentMenu.backMenu == null) {
            return;
         }

         currentMenu.selected = 0;
         showMenu(currentMenu.backMenu);
      }

      // On toggleA, masks 4 and 8 cycle the step table before the list keys are checked.
      if (currentMenu == toggleA) {
         if (consumeKey(4)) {
            Events.command(4, 0);
            cycleToggle(-1);
         } else if (consumeKey(8)) {
            Events.command(4, 0);
            cycleToggle(1);
         }
      }

      // Moving up clamps at 0 on text pages and wraps to the last item elsewhere. For example, in
      // a 6-item list, moving up from 0 selects 5.
      if (consumeKey(1)) {
         Events.command(4, 0);
         currentMenu.selected--;
         if (currentMenu.selected < 0) {
            if (currentMenu.style == 2) {
               currentMenu.selected = 0;
            } else {
               currentMenu.selected = currentMenu.items.length - 1;
               scrolled = true;
            }
         } else {
            scrolled = true;
         }
      } else if (consumeKey(2)) {
         Events.command(4, 0);
         int itemCount = currentMenu.items.length;
         if (isMenuWithIcons()) {
            currentMenu.selected++;
            if (currentMenu.selected >= itemCount) {
               currentMenu.selected = itemCount - 1;
            } else {
               scrolled = true;
            }
         } else if (currentMenu.style == 2) {
            itemCount -= 3;
            currentMenu.selected++;
            if (currentMenu.selected >= itemCount) {
               currentMenu.selected = Math.max(0, itemCount - 1);
            } else {
               scrolled = true;
            }
         } else {
            currentMenu.selected++;
            if (currentMenu.selected >= itemCount) {
               currentMenu.selected = 0;
            }

            scrolled = true;
         }
      } else if (consumeKey(16)) {
         if (currentMenu.altMenu != null) {
            Events.command(4, 1);
            currentMenu.altMenu.selected = 0;
            showMenu(currentMenu.altMenu);
         } else if (!isMenuWithIcons()) {
            this.handleSelection(currentMenu, currentMenu.selected);
         }
      } else if (consumeKey(64)) {
         if (currentMenu.altMenu != null) {
            Events.command(4, 1);
            currentMenu.altMenu.selected = 0;
            showMenu(currentMenu.altMenu);
         } else {
            this.handleSelection(currentMenu, currentMenu.selected);
         }
      } else if (consumeKey(128)) {
         if (currentMenu.backMenu != null && !currentMenu.titleLines[0].equals(texts[23])) {
            currentMenu.selected = 0;
            if (currentMenu == settingsMenu) {
               engine.saveSettings();
            } else {
               if (currentMenu == characterMenu || currentMenu == controlsMenu) {
                  setState(101);
                  return;
               }

               if (currentMenu != mainMenu
                  && currentMenu != startMenu
                  && currentMenu.titleLines[0].equals(texts[16])) {
                  exitApp();
               }
            }

            showMenu(currentMenu.backMenu);
         } else if (currentMenu == pauseMenu) {
            texts = null;
            System.gc();
            this.loadIngameTexts();
            setState(100);
            inGame = false;
            Events.command(2);
            engine.onResume();
         } else if (currentMenu != null && currentMenu.titleLines[0].equals(texts[17])) {
            showMenu(mainMenu);
         }
      }

      // The idle timeout only runs for ordinary menus in state 10, not on the sound prompt or over
      // a paused match.
      if (state == 10 && currentMenu != soundPromptMenu && currentMenu != null && currentMenu != pauseMenu) {
         this.checkTimeout();
      }

      if (scrolled) {
         updateScroll();
      }
   }

   /**
    * Marks all eight low key bits as held.
    */
   public static void resetKeys() {
      keyState = 255;
   }

   /**
    * Handles both directions of the idle restart. During the restart, a held 16 or 64 rebuilds
    * texts, menus and images and returns to the main menu, clearing keyState so the hold is not
    * seen again. Otherwise, more than 20000 ms without input on the title screen or main menu
    * starts restartLevel(0).
    */
   private void checkTimeout() {
      if ((isHeld(16) || isHeld(64)) && timedOut) {
         this.lastInputTime = System.currentTimeMillis();
         timedOut = false;
         dirty = false;
         this.loadTexts("/" + this.langCode + ".dat");
         this.buildMenus();
         keyState = 0;
         showMenu(mainMenu);
         System.out.println("Free Memory: " + freeMemoryText() + " / " + totalMemoryText());
         engine.releaseResources();
         System.out.println("Free Memory: " + freeMemoryText() + " / " + totalMemoryText());
         setState(10);
         Events.command(1);
         Events.command(3, 0);
         this.reloadImages();
         keyPressLatch = 0;
      } else if (System.currentTimeMillis() - this.lastInputTime > timeoutMs
         && !timedOut
         && (currentMenu == mainMenu || state == 2)) {
         timedOut = true;
         this.restartLevel(0);
      }
   }

   /**
    * Icon pages show only the selected item and text pages show up to four lines from the
    * selection. Lists centre the selection and clamp at the end. For 6 items and 4 rows, selection
    * 5 gives first 3 and end 7, clamped to items 2 to 5, while selection 2 gives items 0 to 3.
    */
   private static void updateScroll() {
      if (isMenuWithIcons()) {
         firstVisibleItem = currentMenu.selected;
         endVisibleItem = Math.min(currentMenu.selected + 1, currentMenu.items.length);
      } else if (currentMenu.style == 2) {
         firstVisibleItem = currentMenu.selected;
         endVisibleItem = Math.min(
            firstVisibleItem + 4, currentMenu.items.length
         );
      } else {
         firstVisibleItem = Math.max(0, currentMenu.selected - (visibleRows >> 1));
         endVisibleItem = firstVisibleItem + visibleRows;
         if (endVisibleItem >= currentMenu.items.length) {
            endVisibleItem = currentMenu.items.length;
            firstVisibleItem = Math.max(0, endVisibleItem - visibleRows);
         }
      }
   }

   /**
    * Acts on a selection in state 10 or on the paused match, matching the menu by identity and
    * then the item by its text. Item labels must therefore match the texts entries exactly and be
    * unique within a menu. In state 101 it finishes the grid for the menu that opened it.
    */
   private void handleSelection(Menu menu, int index) {
      boolean playSound = currentMenu != soundPromptMenu;
      if (state == 10 || state == 100 && inGame) {
         // saveWarningMenu is handled before any item text is read, so it gets no item string.
         String item = menu != saveWarningMenu ? menu.items[index] : null;
         if (menu == mainMenu) {
            if (item.equals(texts[8])) {
               // The first New Game shows a hint page, titled texts[23], that forwards to
               // startMenu. The engine's played flag makes this happen once.
               if (!engine.wasPlayed()) {
                  showMenu(
                     newMenu(texts[23], getText(2), null, startMenu)
                  );
                  firstPlayHintShown = true;
                  engine.setPlayed(true);
               } else {
                  showMenu(startMenu);
               }
            } else if (item.equals(texts[9])) {
               showMenu(rankingMenu);
            } else if (item.equals(texts[10])) {
               showMenu(optionsMenu);
            } else if (item.equals(texts[11])) {
               showMenu(helpMenu);
            } else if (item.equals(texts[12])) {
               showMenu(
                  newMenu(
                     texts[109],
                     formatText(111, new String[] {texts[1]}),
                     menu,
                     null
                  )
               );
            } else if (item.equals(texts[13])) {
               // Confirm menus open on item 1 (texts[118]), so an accidental select cancels.
               showMenu(exitConfirm);
               currentMenu.selected = 1;
            } else if (!item.equals(texts[138]) && item.equals(texts[139])) {
               engine.saveSettings();
               exitApp();
            }
         } else if (menu == startMenu) {
            // Continue restarts with mode 5, and only when stored data exists. Otherwise a new
            // game passes through the save warning, when there is stored data to overwrite, before
            // the grid opens.
            if (item.equals(texts[19])) {
               if (engine.hasStoredData()) {
                  this.restartLevel(5);
               }
            } else if (engine.hasStoredData() && (item.equals(texts[20]) || item.equals(texts[21]))) {
               showMenu(saveWarningMenu);
            } else {
               setState(101);
            }
         } else if (menu == optionsMenu) {
            if (item.equals(texts[27])) {
               showMenu(statusMenu);
            } else if (item.equals(texts[28])) {
               showMenu(settingsMenu);
            }
         } else if (menu == helpMenu) {
            if (item.equals(texts[59])) {
               showMenu(
                  newMenu(
                     texts[59],
                     formatText(3, new String[] {texts[1], null}),
                     menu,
                     null
                  )
               );
            } else if (item.equals(texts[60])) {
               showMenu(
                  newMenu(
                     texts[60],
                     formatText(4, new String[] {texts[1], null}),
                     menu,
                     null
                  )
               );
            } else if (item.equals(texts[61])) {
               syncToggles();
               showMenu(toggleB);
            } else if (item.equals(texts[63])) {
               // Both items open the grid. Its confirm then uses the help menu index: 3
               // (texts[62]) leads to controlsMenu and 4 (texts[63]) to the character details.
               setState(101);
            } else if (item.equals(texts[62])) {
               setState(101);
            }
         } else if (menu == pauseMenu) {
            if (item.equals(texts[14])) {
               showMenu(settingsMenu);
            } else if (item.equals(texts[7])) {
               showMenu(quitMatchConfirm);
               currentMenu.selected = 1;
            } else if (item.equals(texts[19])) {
               setState(100);
               inGame = false;
               Events.command(2);
               texts = null;
               System.gc();
               this.loadIngameTexts();
               engine.onResume();
            } else if (item.equals(texts[11])) {
               showMenu(helpMenu);
            }
         } else if (menu == statusMenu) {
            // Each status item cycles its engine value and passes the new "label: value" text to
            // setLabel, using the same value texts as buildMenus.
            if (item.startsWith(texts[37])) {
               engine.cycleContinues();
               String valueText;
               switch (engine.getContinues()) {
                  case -1:
                     valueText = texts[31];
                     break;
                  case 0:
                     valueText = texts[38];
                     break;
                  case 1:
                     valueText = "1";
                     break;
                  case 3:
                     valueText = "3";
                     break;
                  case 5:
                     valueText = "5";
                     break;
                  default:
                     valueText = texts[31];
               }

               menu.setLabel(texts[37] + ": " + valueText);
            } else if (item.startsWith(texts[29])) {
               GameEngine.cycleRounds();
               menu.setLabel(
                  texts[29] + ": " + GameEngine.getRounds()
               );
            } else if (item.startsWith(texts[30])) {
               GameEngine.cycleTimeLimit();
               if (GameEngine.getTimeLimit() == -1) {
                  menu.setLabel(texts[30] + ": " + texts[31]);
               } else {
                  menu.setLabel(
                     texts[30]
                        + ": "
                        + GameEngine.getTimeLimit()
                        + " "
                        + texts[32]
                  );
               }
            } else if (item.startsWith(texts[33])) {
               engine.cycleDifficulty();
               String valueText;
               switch (engine.getDifficulty()) {
                  case 0:
                     valueText = texts[34];
                     break;
                  case 1:
                     valueText = texts[35];
                     break;
                  case 2:
                     valueText = texts[36];
                     break;
                  default:
                     valueText = texts[35];
               }

               menu.setLabel(texts[33] + ": " + valueText);
            }
         } else if (menu == settingsMenu) {
            // Each settings item flips its flag and swaps to the opposite label, so the next
            // selection finds the other text. Turning effects on gives immediate feedback through
            // Events.command(4, 1).
            if (item.equals(texts[39])) {
               effectsOn = false;
               menu.setLabel(texts[40]);
            } else if (item.equals(texts[40])) {
               effectsOn = true;
               menu.setLabel(texts[39]);
               Events.command(4, 1);
            }

            if (item.equals(texts[41])) {
               musicOn = false;
               menu.setLabel(texts[42]);
               Events.command(1);
            } else if (item.equals(texts[42])) {
               musicOn = true;
               menu.setLabel(texts[41]);
               // Turning music on calls Events.command(2) only outside a match. Inside a match,
               // resuming from the pause menu makes that call.
               if (!inGame) {
                  Events.command(2);
               }
            } else if (item.equals(texts[43])) {
               vibrationOn = false;
               menu.setLabel(texts[44]);
            } else if (item.equals(texts[44])) {
               vibrationOn = true;
               menu.setLabel(texts[43]);
               Events.vibrate(250);
            } else if (item.equals(texts[61])) {
               syncToggles();
               showMenu(toggleA);
            } else if (item.indexOf(texts[45]) != -1) {
               menu.setLabel(engine.cycleCrouch());
            }
         } else if (menu == exitConfirm) {
            // Yes moves to state -2, which saves and exits on the next frame. No returns to
            // whichever menu the confirmation came from.
            if (item.equals(texts[117])) {
               setState(-2);
            } else if (item.equals(texts[118])) {
               if (inGame) {
                  showMenu(pauseMenu);
               } else {
                  showMenu(mainMenu);
               }
            }
         } else if (menu == quitMatchConfirm) {
            // Yes leaves the pause overlay and enters state 40, whose next frame tears down the
            // match and rebuilds the menus.
            if (item.equals(texts[117])) {
               setState(40);
               inGame = false;
               Events.command(3, 0);
            } else if (item.equals(texts[118])) {
               showMenu(pauseMenu);
            }
         } else if (isMenuWithIcons()) {
            showMenu(legendMenu);
         } else if (menu == saveWarningMenu) {
            // Restores startMenu as currentMenu so that the grid confirm in state 101 reaches the
            // startMenu branch below.
            currentMenu = currentMenu.backMenu;
            setState(101);
         } else if (menu == soundPromptMenu) {
            // Stores the chosen sound flags, refreshes the settings labels to match, and returns
            // to the title screen through state 5.
            if (item.equals(texts[117])) {
               effectsOn = true;
               musicOn = true;
            } else if (item.equals(texts[118])) {
               effectsOn = false;
               musicOn = false;
            }

            buildSettings();
            Events.command(0);
            this.resetMenu();
         } else if (menu == null) {
            String fileName = (String)null;
            this.langCode = fileName.substring(0, fileName.indexOf("."));
            this.loadLanguage((String)null);
            this.pendingTexts = null;
            if (this.firstRun) {
               showMenu(soundPromptMenu);
               currentMenu.selected = 1;
               this.firstRun = false;
            } else {
               showMenu(mainMenu);
            }
         } else if (menu == rankingMenu) {
            // The difficulty list reuses texts 34 to 36 as its items, and its title repeats the
            // chosen ranking item.
            showMenu(rankingDifficultyMenu = new Menu(new String[] {texts[9], rankingMenu.items[index]}, new String[] {texts[34], texts[35], texts[36]}, 1));
         } else if (menu == rankingDifficultyMenu) {
            buildHighScores(rankingMenu.selected);
            showMenu(highScoreMenu);
         } else if (menu == toggleA) {
            // Confirming toggleA stores the control setting that matches the shown step table. The
            // confirmation page that follows forwards to settingsMenu.
            if (toggleA.getValue() == ActionPlanner.stepTableA) {
               showMenu(
                  newMenu(
                     texts[61],
                     texts[51] + " " + texts[48] + " " + texts[52],
                     menu,
                     settingsMenu
                  )
               );
               GameEngine.setControlSetting(0);
            } else if (toggleA.getValue() == ActionPlanner.stepTableC) {
               showMenu(
                  newMenu(
                     texts[61],
                     texts[51] + " " + texts[50] + " " + texts[52],
                     menu,
                     settingsMenu
                  )
               );
               GameEngine.setControlSetting(2);
            } else if (toggleA.getValue() == ActionPlanner.stepTableB) {
               showMenu(
                  newMenu(
                     texts[61],
                     texts[51] + " " + texts[49] + " " + texts[52],
                     menu,
                     settingsMenu
                  )
               );
               GameEngine.setControlSetting(1);
            }
         } else if (menu == controlsMenu) {
            // Item texts[142 + i] opens control group i, so the controls list order must match the
            // engine's group tables.
            if (item.equals(texts[142])) {
               buildIconMenu(142, 0);
            } else if (item.equals(texts[143])) {
               buildIconMenu(143, 1);
            } else if (item.equals(texts[144])) {
               buildIconMenu(144, 2);
            } else if (item.equals(texts[145])) {
               buildIconMenu(145, 3);
            } else if (item.equals(texts[146])) {
               buildIconMenu(146, 4);
            } else if (item.equals(texts[147])) {
               buildIconMenu(147, 5);
            } else if (item.equals(texts[148])) {
               buildIconMenu(148, 6);
            } else if (item.equals(texts[149])) {
               buildIconMenu(149, 7);
            }

            showMenu(controlDetailMenu);
         } else {
            playSound = false;
         }

         if (playSound) {
            Events.command(4, 1);
         }
      } else if (state == 101) {
         // startMenu.selected equals the mode when stored data adds the continue item, and is one
         // less without it. For example, the first new-game item gives mode 1 either way.
         if (menu == startMenu) {
            if (engine.hasStoredData()) {
               this.restartLevel(menu.selected);
               return;
            }

            this.restartLevel(menu.selected + 1);
            return;
         }

         if ((menu == helpMenu && index == 3 || menu == controlsMenu) && state == 101) {
            showMenu(controlsMenu);
            return;
         }

         if ((menu == helpMenu && menu.selected == 4 || menu == characterMenu) && state == 101) {
            int team = inGame ? engine.getPauseMenuFighter() : engine.getMenuFighter();
            // Each field reads from a block of eight texts, one per index, starting at 69, 77, 85,
            // 93 and 101. Index 2 therefore uses texts 71, 79, 87, 95 and 103.
            String[] details = new String[] {
               texts[64] + ": " + texts[team + 69],
               texts[65] + ": " + texts[team + 77],
               texts[66] + ": " + texts[team + 85],
               texts[67] + ": " + texts[team + 93],
               texts[68] + ": " + texts[team + 101]
            };
            characterMenu = new Menu(GameEngine.getName(team), details, 2);
            showMenu(characterMenu);
         }
      }
   }

   /**
    * Builds a style 2 text page. The message is wrapped to the screen width, and both links are
    * set before showMenu, so the page keeps them instead of taking currentMenu.
    */
   private static Menu newMenu(String title, String message, Menu backMenu, Menu forwardMenu) {
      Menu menu = new Menu(title, wrapText(message, 240, 1), 2);
      menu.backMenu = backMenu;
      menu.altMenu = forwardMenu;
      return menu;
   }

   /**
    * A direction of 1 cycles A to B to C to A. Any other direction goes the other way, C to B to A
    * to C. Each step also updates the label to texts 48, 49 or 50.
    */
   private static void cycleToggle(int dir) {
      if (dir == 1) {
         if (toggleA.getValue() == ActionPlanner.stepTableA) {
            toggleA.setValue(ActionPlanner.stepTableB);
            toggleA.setLabel(texts[49]);
         } else if (toggleA.getValue() == ActionPlanner.stepTableB) {
            toggleA.setValue(ActionPlanner.stepTableC);
            toggleA.setLabel(texts[50]);
         } else if (toggleA.getValue() == ActionPlanner.stepTableC) {
            toggleA.setValue(ActionPlanner.stepTableA);
            toggleA.setLabel(texts[48]);
         }
      } else if (toggleA.getValue() == ActionPlanner.stepTableC) {
         toggleA.setValue(ActionPlanner.stepTableB);
         toggleA.setLabel(texts[49]);
      } else if (toggleA.getValue() == ActionPlanner.stepTableA) {
         toggleA.setValue(ActionPlanner.stepTableC);
         toggleA.setLabel(texts[50]);
      } else if (toggleA.getValue() == ActionPlanner.stepTableB) {
         toggleA.setValue(ActionPlanner.stepTableA);
         toggleA.setLabel(texts[48]);
      }
   }

   /**
    * Lets other code restart the idle clock without a key press.
    */
   public final void touchTime() {
      this.lastInputTime = System.currentTimeMillis();
   }

   /**
    * Reads a big-endian int count followed by that many DataInputStream.readUTF strings. Any
    * exception stops the read silently. texts is assigned before the loop, so a failure partway
    * leaves the remaining entries null.
    */
   private static void loadTextFile(String path) {
      System.out.println("Initialize Texts... " + path);

      try {
         InputStream in = instance.getClass().getResourceAsStream(path);
         DataInputStream stream = new DataInputStream(in);
         texts = new String[stream.readInt()];

         for (int i = 0; i < texts.length; i++) {
            texts[i] = stream.readUTF();
         }

         stream.close();
      } catch (Exception e) {
         return;
      }
   }

   /**
    * Marks the menu table as loaded, which paint states 4 and 40 use to choose their text indices.
    */
   private void loadTexts(String path) {
      this.ingameText = false;
      loadTextFile(path);
   }

   /**
    * Loads "<langCode>_ingame.dat" and marks that table as loaded, so paint uses its indices.
    */
   public final void loadIngameTexts() {
      this.ingameText = true;
      loadTextFile("/" + this.langCode + "_ingame.dat");
   }

   /**
    * Indices past the end return "No text: n" instead of throwing.
    */
   public static String getText(int index) {
      return index < texts.length ? texts[index] : "No text: " + index;
   }

   /**
    * Fills successive %U placeholders in the order of the values. Values left over when no
    * placeholder remains are ignored. For example, "%U wins" with {"A"} gives "A wins".
    */
   private static String formatText(int index, String[] values) {
      String result = new String(getText(index));
      if (values.length == 1) {
         result = replaceFirst(result, "%U", values[0]);
      } else {
         for (int i = 0; i < values.length; i++) {
            result = replaceFirst(result, "%U", values[i]);
         }
      }

      return result;
   }

   /**
    * Replaces only the first literal match. For example, ("a%Ub", "%U", "X") gives "aXb", and a
    * string with no match is returned unchanged.
    */
   private static String replaceFirst(String source, String search, String replacement) {
      String result;
      int position;
      if ((position = source.indexOf(search)) != -1) {
         result = source.substring(0, position)
            + replacement
            + source.substring(position + search.length());
      } else {
         result = source;
      }

      return result;
   }

   // Splits text into lines no wider than 240 pixels in font 1, honouring explicit newlines.
   private static String[] wrapText(String text, int maxWidth, int fontId) {
      // Grows a candidate line break by break until it overflows, then falls back to the last
      // break that fitted. For "ab cd" when "ab cd" is too wide: "ab" fits, "ab cd" overflows, so
      // "ab" is emitted and the next line starts at index 3 with "cd". The text must not be empty,
      // because findBreak reads its first character.
      Vector lines = new Vector();
      int start = 0;
      int textLength = text.length();
      String currentLine = null;

      while (true) {
         int pos = start;
         int newline = text.indexOf('\n', pos);

         while (true) {
            int lastBreak = pos;
            String previousLine = currentLine;
            pos = findBreak(text, pos);
            // An explicit newline ends the candidate early. It is skipped after the line is
            // emitted.
            if (newline > -1 && newline < pos) {
               pos = newline;
            }

            currentLine = text.substring(start, pos).trim();
            if (TextRenderer.measureWidth(1, currentLine) > 240) {
               // A single word wider than the line is cut one character at a time until the prefix
               // fits, and the remainder starts the next line.
               if (lastBreak == start) {
                  int cut = currentLine.length() - 1;

                  while (cut > 0) {
                     String part = currentLine.substring(0, cut);
                     if (TextRenderer.measureWidth(1, part) <= 240) {
                        pos = lastBreak + cut;
                        currentLine = part;
                        break;
                     }

                     cut--;
                  }
               } else {
                  pos = lastBreak;
                  currentLine = previousLine;
               }
            } else if (pos == newline) {
               pos++;
            } else if (pos < textLength) {
               continue;
            }

            lines.addElement(currentLine);
            start = pos;
            if (pos < textLength) {
               break;
            }

            String[] result = new String[lines.size()];
            lines.copyInto(result);
            return result;
         }
      }
   }

   /**
    * Returns the end of the next breakable chunk. After a CJK character that is the next index.
    * Otherwise it is just past the next space, or the end of the text, stopping early at any CJK
    * character. For example, findBreak("ab cd", 0) gives 3.
    */
   private static int findBreak(String text, int start) {
      if (isCjkChar(text.charAt(start))) {
         return start + 1;
      } else {
         int space;
         // Steps past a space at index 0, the only position where indexOf can return 0.
         for (; (space = text.indexOf(' ', start)) == 0; start++) {
         }

         int limit = space;
         if (limit == -1) {
            limit = text.length();
         } else {
            limit++;
         }

         int pos = start + 1;

         while (pos < limit) {
            if (isCjkChar(text.charAt(pos))) {
               return pos;
            }

            pos++;
         }

         return limit;
      }
   }

   // CJK ideographs and full-width forms, after which a line may break anywhere.
   private static boolean isCjkChar(int ch) {
      return ch >= 11904 && ch < 44032 || ch >= 63744 && ch < 64256 || ch >= 65280 && ch < 65504;
   }

   /**
    * Runs the garbage collector first so the figure reflects live data, then reports kibibytes, so
    * 1048576 bytes reads "1024 K".
    */
   private static String freeMemoryText() {
      System.gc();
      return (Runtime.getRuntime().freeMemory() >> 10) + " K";
   }

   private static String totalMemoryText() {
      return (Runtime.getRuntime().totalMemory() >> 10) + " K";
   }

   /**
    * Empties the history ring and both masks, and restarts the 55 ms grouping window used by the
    * key callbacks.
    */
   public static void resetInput() {
      for (int i = 0; i < keyHistory.length; i++) {
         keyHistory[i] = 0;
      }

      lastKeyTime = System.currentTimeMillis();
      historyHead = 0;
      historyTail = 0;
      keyState = 0;
      keyPressLatch = 0;
   }

   private static boolean isHeld(int mask) {
      return (keyState & mask) != 0;
   }

   /**
    * Returns the next queued key snapshot, moving the head around the ten-slot ring, or the live
    * keyState when the queue is empty. Polling also restarts the 55 ms grouping window.
    */
   public static int pollKeys() {
      lastKeyTime = System.currentTimeMillis();
      if (historyHead != historyTail) {
         historyHead = historyHead == keyHistory.length - 1 ? 0 : historyHead + 1;
         return keyHistory[historyHead];
      } else {
         return keyState;
      }
   }

   /**
    * Reports whether any bit of mask was pressed. A match empties the whole latch, not just those
    * bits.
    */
   private static boolean consumeKey(int mask) {
      if ((keyPressLatch & mask) != 0) {
         keyPressLatch = 0;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Records the key for the engine on the pause menu, and sends it to submitScore in engine phase
    * 4. Otherwise the key joins keyState and the latch, except in state 5, and restarts the idle
    * clock.
    */
   @Override
   public final void keyPressed(int keycode) {
      if (inGame && currentMenu == pauseMenu) {
         engine.recordKey(keycode);
      }

      try {
         if (engine != null && engine.getPhase() == 4 && state != 4) {
            engine.submitScore(keycode);
         } else if (state != 5) {
            int mask = this.mapKey(keycode);
            keyState |= mask;
            keyPressLatch |= mask;
            // A new ring slot is used only if more than 55 ms have passed since the last poll or
            // reset. Faster changes overwrite the current slot, merging into one snapshot.
            if (System.currentTimeMillis() - lastKeyTime > 55L) {
               historyTail++;
               if (historyTail == keyHistory.length) {
                  historyTail = 0;
               }
            }

            keyHistory[historyTail] = keyState;
            this.lastInputTime = System.currentTimeMillis();
         }
      } catch (Exception e) {
      }
   }

   /**
    * Clears the key's bits from keyState and records the result in the history ring under the same
    * 55 ms rule. The latch keeps the press.
    */
   @Override
   public final void keyReleased(int keycode) {
      try {
         int mask = this.mapKey(keycode);
         keyState &= ~mask;
         if (System.currentTimeMillis() - lastKeyTime > 55L) {
            historyTail++;
            if (historyTail == keyHistory.length) {
               historyTail = 0;
            }
         }

         keyHistory[historyTail] = keyState;
      } catch (Exception e) {
      }
   }

   /**
    * Requests a repaint and waits until paint has cleared the flag, so each frame is fully drawn
    * before the loop continues.
    */
   private static void repaintAndWait() {
      repaintPending = true;
      instance.repaint();
      instance.serviceRepaints();

      while (repaintPending) {
         Thread.yield();
      }
   }

   /**
    * Does nothing in state 11. It suspends to state 4, remembering the current state, only from
    * states 0 and above that have a text table or a running match, so startup and the sound prompt
    * are not interrupted. It also calls Events.command(1) whenever it acts.
    */
   public static void pause() {
      if (state != 11) {
         keyPressLatch = 0;
         if (state != 4 && state > -1 && (texts != null || state == 100)) {
            previousState = state;
            setState(4);
            suspended = true;
         }

         Events.command(1);
      }
   }

   /**
    * Calls Events.command(1) before shutting down the midlet, the same sequence the end of run()
    * uses.
    */
   private static void exitApp() {
      Events.command(1);
      midlet.destroyApp(true);
      midlet.notifyDestroyed();
   }

   static {
      new Random();
      // -1 until run() starts the sound prompt with state -4. pause() ignores negative states.
      state = -1;
      inGame = false;
      firstPlayHintShown = false;
      timedOut = false;
      dirty = false;
      timeoutMs = 20000L;
      cursorIndex = 0;
      iconTextMap = new int[] {
         -1, -1, 151, 152, 153, 154, 155, 156, 157, 158, 159, 160, 161, 162, 163, 164
      };
      cheatText = new String("Cheat Activated");
      cellToCharacter = new int[] {0, 2, 1, 7, 6, 3, 4, 5};
      characterToCell = new int[] {0, 2, 1, 5, 6, 7, 4, 3};
      keyHistory = new int[10];
      historyHead = 0;
      historyTail = 0;
      lastKeyTime = System.currentTimeMillis();
   }
}
