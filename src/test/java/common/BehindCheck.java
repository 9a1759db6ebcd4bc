package common;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import unnamed.ResourceLoaderCanvas;

/**
 * Test-only MIDlet. It begins behind the loader's protection check: it makes a loader with the no-arg
 * constructor (which loads no logo) current, gives it the frame timing that the other constructor sets
 * (the no-arg constructor leaves it 0, and its loop would never end), and starts it. The loader's own loop
 * then decodes its codes and launches the game as the program joins it.
 */
public class BehindCheck extends Main {

    public void startApp() {
        ResourceLoaderCanvas.midlet = this;
        ResourceLoaderCanvas loader = new ResourceLoaderCanvas();
        try {
            set(loader, "frameDelay", new Integer(50));
            set(loader, "maxElapsed", new Long(2000L));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Display.getDisplay(this).setCurrent(loader);
        // its loop spins on isShown(), which a compiled spin may read once: start it once it is shown
        new Thread() {
            public void run() {
                while (!loader.isShown()) Game.sleep(10);
                loader.startThread();
            }
        }.start();
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = ResourceLoaderCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
