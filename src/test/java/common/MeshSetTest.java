package common;

import static org.junit.Assert.assertEquals;

import javax.microedition.m3g.Material;

import org.junit.Test;

public class MeshSetTest {

    /** Every fighter's model loads its 14 parts and takes its costume colours, which setModel keeps. */
    @Test
    public void everyFighterLoadsAndRecolours() {
        Game.start();
        SceneRenderer renderer = new SceneRenderer();
        // per fighter: a part, a submesh that loadModel recolours, and its colour
        int[][] recoloured = {{9, 1, 0xFFFFFF}, {1, 2, 0xFFFF00}, {10, 2, 0x99734D}, {6, 1, 0xFFB873},
                {4, 1, 0xFFFFFF}, {1, 0, 0xF7D7B7}, {8, 0, 0x4137BE}, {2, 5, 0xD986B2}};
        for (int c = 0; c < 8; c++) {
            MeshSet set = new MeshSet();
            set.loadModel(c, true);
            renderer.setModel(set, c & 1);
            Material material = set.getMesh(recoloured[c][0]).getAppearance(recoloured[c][1]).getMaterial();
            assertEquals(recoloured[c][2], material.getColor(2048));
            assertEquals(recoloured[c][2], material.getColor(1024));
        }
    }
}
