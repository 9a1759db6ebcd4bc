package common;

import java.lang.reflect.Field;

import org.microemu.app.Headless;

/** The running game for tests: started once per JVM in the headless emulator, behind the check. */
public final class Game {

    private static boolean started;

    public static synchronized void start() {
        if (!started) {
            started = true;
            System.setProperty("java.awt.headless", "true");
            new Thread() {
                public void run() {
                    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "common.BehindCheck"});
                }
            }.start();
        }
        waitFor("the sound prompt or later", new Condition() {
            public boolean holds() {
                return screen() != null && state() != -1;
            }
        }, 60000);
    }

    public interface Condition {
        boolean holds();
    }

    public static void waitFor(String what, Condition condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            sleep(20);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static GameScreen screen() {
        return (GameScreen) get(GameScreen.class, null, "instance");
    }

    public static int state() {
        return ((Integer) get(GameScreen.class, null, "state")).intValue();
    }

    private static int frame() {
        return ((Integer) get(GameScreen.class, null, "frameCount")).intValue();
    }

    /** Presses and releases each key as a user does, and lets the game run two frames over it (or end). */
    public static void press(int... keyCodes) {
        for (int keyCode : keyCodes) {
            final int frame = frame() + 2;
            screen().keyPressed(keyCode);
            sleep(80);
            screen().keyReleased(keyCode);
            sleep(80);
            waitFor("a frame over the key", () -> frame() > frame || !GameScreen.running, 30000);
        }
    }

    public static Object get(Class type, Object target, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
