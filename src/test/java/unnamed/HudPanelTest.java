package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

import common.Game;
import common.GameEngine;

public class HudPanelTest {

    /** The left life bar drains 2 px an update and stops on the life it shows, as the right one does. */
    @Test
    public void leftBarSettlesOnTheLife() throws Exception {
        Game.start();
        Field type = GameEngine.class.getDeclaredField("gameType");
        type.setAccessible(true);
        type.setInt(null, 1);
        HudPanel hud = new HudPanel(null, 0);
        hud.resetHud(0, 0, 2, 0, 0);
        for (int i = 0; i < 10; i++) hud.update(0, 0, 199, 199, 0, 0);
        int[] bars = (int[]) Game.get(HudPanel.class, null, "barDisplay");
        assertEquals(199 * 68 / 200, bars[0]);
        assertEquals(bars[1], bars[0]);
    }
}
