/*
 * Boots the real MIDlet through the headless emulator and polls static fields until the splash has
 * shown and the loader's MIDlet has lost its emulator context. It then checks that no game screen
 * follows.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.ResourceLoaderCanvas;
import unnamed.SplashScreen;

public class StartTest {

    /** The real start: the splash shows, then the loader's protection check ends the MIDlet; no game is made. */
    @Test
    public void startShowsTheSplashThenTheCheckEndsTheMidlet() {
        // Headless.main runs on its own thread so the test thread stays free to poll. The
        // arguments pass emulator options and name common.Main as the MIDlet to run.
        new Thread() {
            public void run() {
                Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "common.Main"});
            }
        }.start();
        Game.waitFor("the splash", new Game.Condition() {
            public boolean holds() {
                return SplashScreen.Instance != null && SplashScreen.State == 1;
            }
        }, 20000);
        // The midlet must be set and MIDletBridge must give it no context. Requiring both keeps
        // the wait from passing before the loader has stored its midlet.
        Game.waitFor("the loader", new Game.Condition() {
            public boolean holds() {
                return ResourceLoaderCanvas.midlet != null && MIDletBridge.getMIDletContext(ResourceLoaderCanvas.midlet) == null;
            }
        }, 20000);
        assertEquals(2, SplashScreen.State);
        assertTrue(ResourceLoaderCanvas.midlet instanceof Main);
        // The half-second pause gives a late screen time to appear before asserting that none did.
        Game.sleep(500);
        assertNull(Game.screen());
    }
}
