/*
 * MIDlet lifecycle entry that routes startApp by SplashScreen.State: state 0 builds the splash,
 * any state other than 2 re-shows it, and state 2 starts a ResourceLoaderCanvas thread on the
 * first pass and calls the empty resumeGame afterwards. InitConstructor clears the display and
 * splash, then re-enters startApp. pauseApp and destroyApp act only on GameScreen's static fields.
 */
package common;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.ReCallStartApp;
import unnamed.ResourceLoaderCanvas;
import unnamed.SplashScreen;

public class Main extends MIDlet implements ReCallStartApp {

    public static Main instance;
    public static int launchCount = 0;

    public void startApp() {
        if (SplashScreen.State == 0) {
            SplashScreen.Instance = new SplashScreen(this, this);
            return;
        }
        if (SplashScreen.State != 2) {
            SplashScreen.Instance.showNotify();
            return;
        }
        // launchCount is static, so the loader thread starts at most once per VM even if a new
        // Main instance arrives.
        if (launchCount == 0) {
            new ResourceLoaderCanvas(this).startThread();
            launchCount++;
        } else {
            resumeGame();
        }
    }

    protected void pauseApp() {
        if (!GameScreen.suspended) {
            GameScreen.pause();
        }
    }

    protected void destroyApp(boolean unconditional) {
        GameScreen.running = false;
    }

    public void startGame() {
        instance = this;
        new GameScreen(this);
    }

    public void resumeGame() {
    }

    public void restartGame() {
        startGame();
    }

    public void resumeAfterPause() {
        resumeGame();
    }

    public void InitConstructor() {
        Display.getDisplay(this).setCurrent(null);
        SplashScreen.Instance = null;
        System.gc();
        startApp();
    }
}
