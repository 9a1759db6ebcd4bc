/*
 * Builds up to 14 M3G meshes from one of eight packed model resources and holds one Transform per
 * mesh. loadModel decodes the chosen resource, files each root Mesh under its user ID, and can
 * optionally recolour chosen submesh appearances. It then resets every transform to identity.
 * applyMatrices later overwrites those transforms from an AnimationPlayer's fixed-point frame
 * rows, so it needs loadModel to have run first. The matrix scratch buffer is static and shared by
 * every MeshSet.
 */
package common;

import java.io.IOException;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Transform;

import unnamed.AnimationPlayer;

public final class MeshSet {

    /**
     * Returns the mesh filed under user ID index, or null if the loaded data had no mesh with that
     * ID; an index outside 0..13 throws ArrayIndexOutOfBoundsException.
     */
    public final Mesh getMesh(int index)
    {
        return meshes[index];
    }
    /**
     * Returns the transform for mesh slot index; it is null until loadModel has run, and after
     * that it is identity until applyMatrices fills it.
     */
    public final Transform getTransform(int index)
    {
        return transforms[index];
    }

    /**
     * Slots indexed by each mesh's M3G user ID, not by its position in the loaded file; a later
     * loadModel overwrites only the IDs that its data contains.
     */
    private Mesh[] meshes;
    /**
     * Field initializers run top to bottom, so this must stay above transforms; moved below it,
     * transforms would be sized from a still-zero meshCount.
     */
    private int meshCount = 14;
    /**
     * Scratch 4x4 row-major matrix reused for every mesh and by every instance, so calls to
     * applyMatrices on different MeshSets must not overlap.
     */
    private static float[] matrixBuffer = new float[16];
    /**
     * Entries stay null until loadModel replaces each one with a fresh Transform.
     */
    private Transform[] transforms = new Transform[meshCount];

    /**
     * Sizes the mesh table from meshCount, which is already 14 because field initializers run
     * before the constructor body.
     */
    public MeshSet()
    {
        meshes = new Mesh[meshCount];
    }

    /**
     * Decodes the resource for modelId 0 to 7 and stores each root object as a Mesh under its user
     * ID. When addMaterial is set, it recolours that model's appearances. Every path that
     * completes returns true, and it resets all 14 transforms to identity.
     */
    public final boolean loadModel(int modelId, boolean addMaterial)
    {
        Object3D[] loadedObjects = null;
        try
        {
            byte[] modelData = null;
            // Each model id maps to its own resource number; the mapping is not in id order, so a
            // new model needs both a case here and a case in the material switch below.
            switch (modelId)
            {
                case 0:
                    modelData = Resources.loadData(65556);
                    break;
                case 1:
                    modelData = Resources.loadData(65560);
                    break;
                case 2:
                    modelData = Resources.loadData(65559);
                    break;
                case 3:
                    modelData = Resources.loadData(65566);
                    break;
                case 4:
                    modelData = Resources.loadData(65558);
                    break;
                case 5:
                    modelData = Resources.loadData(65564);
                    break;
                case 6:
                    modelData = Resources.loadData(65561);
                    break;
                case 7:
                    modelData = Resources.loadData(65563);
                    break;
            }
            // Offset 0 decodes from the start of the buffer, and Loader returns only the root
            // objects of the M3G data.
            loadedObjects = Loader.load(modelData, 0);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        int i = 0;
        // Every root object must be a Mesh, or the cast fails, and its user ID must lie in 0..13
        // to fit the table. Two roots with the same ID leave the later one in the slot.
        while (i < loadedObjects.length)
        {
            Mesh mesh = (Mesh) loadedObjects[i];
            meshes[mesh.getUserID()] = mesh;
            i++;
        }
        // From here on, objects[n] means the n-th root in load order, which need not be the mesh
        // whose user ID is n; getMesh(n) and objects[n] can differ.
        if (addMaterial)
        {
            Object3D[] objects = loadedObjects;
            Appearance appearance = null;
            Material material = null;
            Appearance appearance2 = null;
            Material material2 = null;
            Appearance appearance3 = null;
            // Shared plain black and plain white materials
            Material material3 = new Material();
            // In M3G, 2048 is Material.DIFFUSE, 1024 is AMBIENT and 8192 is SPECULAR; EMISSIVE
            // (4096) is never set, so it keeps its default. Every material below follows this
            // three-call pattern.
            material3.setColor(2048, 0);
            material3.setColor(1024, 0);
            material3.setColor(8192, 0);
            Material material4 = new Material();
            material4.setColor(2048, 0xFFFFFF);
            material4.setColor(1024, 0xFFFFFF);
            material4.setColor(8192, 0xFFFFFF);
            switch (modelId)
            {
                // Model 0 recolours in place: it takes the materials the file already attached and
                // sets roots 0 and 9 (appearance 1) to white and roots 4 and 6 to black. Because
                // material3 is reassigned to root 6's own material, the shared black material
                // built above goes unused here.
                case 0:
                    Mesh mesh = (Mesh) objects[0];
                    appearance2 = mesh.getAppearance(0);
                    material = appearance2.getMaterial();
                    material.setColor(2048, 0xFFFFFF);
                    material.setColor(1024, 0xFFFFFF);
                    material.setColor(8192, 0xFFFFFF);
                    Mesh mesh2 = (Mesh) objects[4];
                    appearance = mesh2.getAppearance(0);
                    material2 = appearance.getMaterial();
                    material2.setColor(2048, 0);
                    material2.setColor(1024, 0);
                    material2.setColor(8192, 0);
                    Mesh mesh3 = (Mesh) objects[6];
                    appearance3 = mesh3.getAppearance(0);
                    material3 = appearance3.getMaterial();
                    material3.setColor(2048, 0);
                    material3.setColor(1024, 0);
                    material3.setColor(8192, 0);
                    Mesh mesh4 = (Mesh) objects[9];
                    appearance = mesh4.getAppearance(1);
                    material = appearance.getMaterial();
                    material.setColor(2048, 0xFFFFFF);
                    material.setColor(1024, 0xFFFFFF);
                    material.setColor(8192, 0xFFFFFF);
                    break;
                // Model 1 builds three new materials. material4 is reassigned to root 0's own
                // material and blackened in place, so the shared white material is not used in
                // this case. The shared black material goes to appearance 1 of root 1 and
                // appearance 3 of root 2.
                case 1:
                    Material material5 = new Material();
                    material5.setColor(2048, 0xFFFF00);
                    material5.setColor(1024, 0xFFFF00);
                    material5.setColor(8192, 0xFFFF00);
                    Material material6 = new Material();
                    material6.setColor(2048, 0xAEC2C1);
                    material6.setColor(1024, 0xAEC2C1);
                    material6.setColor(8192, 0xAEC2C1);
                    Material material7 = new Material();
                    material7.setColor(2048, 0x391D29);
                    material7.setColor(1024, 0x391D29);
                    material7.setColor(8192, 0x391D29);
                    Mesh mesh5 = (Mesh) objects[0];
                    Appearance appearance4 = mesh5.getAppearance(0);
                    material4 = appearance4.getMaterial();
                    material4.setColor(2048, 0);
                    material4.setColor(1024, 0);
                    material4.setColor(8192, 0);
                    Mesh mesh6 = (Mesh) objects[1];
                    // getAppearance takes a submesh index, so each index used in these cases must
                    // exist in that mesh of the loaded file, or M3G throws
                    // IndexOutOfBoundsException.
                    appearance4 = mesh6.getAppearance(2);
                    appearance4.setMaterial(material5);
                    Appearance appearance5 = mesh6.getAppearance(1);
                    appearance5.setMaterial(material3);
                    Mesh mesh7 = (Mesh) objects[2];
                    appearance5 = mesh7.getAppearance(0);
                    appearance5.setMaterial(material7);
                    Appearance appearance6 = mesh7.getAppearance(3);
                    appearance6.setMaterial(material3);
                    Appearance appearance7 = mesh7.getAppearance(4);
                    appearance7.setMaterial(material7);
                    Mesh mesh8 = (Mesh) objects[7];
                    appearance7 = mesh8.getAppearance(0);
                    appearance7.setMaterial(material5);
                    Mesh mesh9 = (Mesh) objects[9];
                    appearance2 = mesh9.getAppearance(0);
                    appearance2.setMaterial(material6);
                    Mesh mesh10 = (Mesh) objects[12];
                    appearance6 = mesh10.getAppearance(0);
                    appearance6.setMaterial(material6);
                    break;
                // Model 2 uses only its own three new materials. One is spread over roots 1, 4 and
                // 6, one over roots 7, 8, 9, 11 and 12, and one over submeshes of roots 10 and 13.
                case 2:
                    Material material9 = new Material();
                    material9.setColor(2048, 0x354F36);
                    material9.setColor(1024, 0x354F36);
                    material9.setColor(8192, 0x354F36);
                    Material material10 = new Material();
                    material10.setColor(2048, 0x656064);
                    material10.setColor(1024, 0x656064);
                    material10.setColor(8192, 0x656064);
                    Material material11 = new Material();
                    material11.setColor(2048, 0x99734D);
                    material11.setColor(1024, 0x99734D);
                    material11.setColor(8192, 0x99734D);
                    Mesh mesh11 = (Mesh) objects[1];
                    Appearance appearance8 = mesh11.getAppearance(0);
                    appearance8.setMaterial(material9);
                    Mesh mesh12 = (Mesh) objects[4];
                    appearance8 = mesh12.getAppearance(0);
                    appearance8.setMaterial(material9);
                    Mesh mesh13 = (Mesh) objects[6];
                    appearance8 = mesh13.getAppearance(0);
                    appearance8.setMaterial(material9);
                    Mesh mesh14 = (Mesh) objects[7];
                    appearance8 = mesh14.getAppearance(1);
                    appearance8.setMaterial(material10);
                    Mesh mesh15 = (Mesh) objects[8];
                    appearance8 = mesh15.getAppearance(0);
                    appearance8.setMaterial(material10);
                    Mesh mesh16 = (Mesh) objects[9];
                    appearance8 = mesh16.getAppearance(0);
                    appearance8.setMaterial(material10);
                    Mesh mesh17 = (Mesh) objects[11];
                    appearance8 = mesh17.getAppearance(0);
                    appearance8.setMaterial(material10);
                    Mesh mesh18 = (Mesh) objects[12];
                    appearance8 = mesh18.getAppearance(0);
                    appearance8.setMaterial(material10);
                    Mesh mesh19 = (Mesh) objects[10];
                    appearance8 = mesh19.getAppearance(0);
                    appearance8.setMaterial(material11);
                    appearance8 = mesh19.getAppearance(2);
                    appearance8.setMaterial(material11);
                    Mesh mesh20 = (Mesh) objects[13];
                    appearance8 = mesh20.getAppearance(1);
                    appearance8.setMaterial(material11);
                    appearance8 = mesh20.getAppearance(2);
                    appearance8.setMaterial(material11);
                    break;
                // Model 3 puts the shared white material4 on roots 1, 4 and 6 and on appearance 3
                // of roots 8 and 11. One new material covers most remaining submeshes, and the
                // other goes to appearance 1 of roots 6 and 5.
                case 3:
                    Material material13 = new Material();
                    material13.setColor(2048, 0x282828);
                    material13.setColor(1024, 0x282828);
                    material13.setColor(8192, 0x282828);
                    Material material14 = new Material();
                    material14.setColor(2048, 0xFFB873);
                    material14.setColor(1024, 0xFFB873);
                    material14.setColor(8192, 0xFFB873);
                    Mesh mesh21 = (Mesh) objects[1];
                    Appearance appearance9 = mesh21.getAppearance(0);
                    appearance9.setMaterial(material4);
                    Mesh mesh22 = (Mesh) objects[4];
                    appearance9 = mesh22.getAppearance(0);
                    appearance9.setMaterial(material4);
                    Mesh mesh23 = (Mesh) objects[6];
                    appearance9 = mesh23.getAppearance(0);
                    appearance9.setMaterial(material4);
                    appearance9 = mesh23.getAppearance(1);
                    appearance9.setMaterial(material14);
                    Mesh mesh24 = (Mesh) objects[9];
                    appearance9 = mesh24.getAppearance(1);
                    appearance9.setMaterial(material13);
                    Mesh mesh25 = (Mesh) objects[12];
                    appearance9 = mesh25.getAppearance(1);
                    appearance9.setMaterial(material13);
                    Mesh mesh26 = (Mesh) objects[10];
                    appearance9 = mesh26.getAppearance(0);
                    appearance9.setMaterial(material13);
                    appearance9 = mesh26.getAppearance(1);
                    appearance9.setMaterial(material13);
                    Mesh mesh27 = (Mesh) objects[13];
                    appearance9 = mesh27.getAppearance(0);
                    appearance9.setMaterial(material13);
                    appearance9 = mesh27.getAppearance(1);
                    appearance9.setMaterial(material13);
                    Mesh mesh28 = (Mesh) objects[7];
                    appearance9 = mesh28.getAppearance(0);
                    appearance9.setMaterial(material13);
                    appearance9 = mesh28.getAppearance(1);
                    appearance9.setMaterial(material13);
                    Mesh mesh29 = (Mesh) objects[8];
                    appearance9 = mesh29.getAppearance(0);
                    appearance9.setMaterial(material13);
                    appearance9 = mesh29.getAppearance(1);
                    appearance9.setMaterial(material13);
                    appearance9 = mesh29.getAppearance(3);
                    appearance9.setMaterial(material4);
                    Mesh mesh30 = (Mesh) objects[11];
                    appearance9 = mesh30.getAppearance(0);
                    appearance9.setMaterial(material13);
                    appearance9 = mesh30.getAppearance(1);
                    appearance9.setMaterial(material13);
                    appearance9 = mesh30.getAppearance(3);
                    appearance9.setMaterial(material4);
                    Mesh mesh31 = (Mesh) objects[5];
                    appearance9 = mesh31.getAppearance(1);
                    appearance9.setMaterial(material14);
                    break;
                // Model 4 blackens root 0's own material in place. It gives the shared white
                // material to roots 4, 6, 9 and 12, and the shared black material to all three
                // listed appearances of roots 10 and 13.
                case 4:
                    Material material15 = new Material();
                    material15.setColor(2048, 0xFFD6B8);
                    material15.setColor(1024, 0xFFD6B8);
                    material15.setColor(8192, 0xFFD6B8);
                    Mesh mesh32 = (Mesh) objects[0];
                    appearance3 = mesh32.getAppearance(0);
                    material = appearance3.getMaterial();
                    material.setColor(2048, 0);
                    material.setColor(1024, 0);
                    material.setColor(8192, 0);
                    Mesh mesh33 = (Mesh) objects[4];
                    appearance = mesh33.getAppearance(1);
                    appearance.setMaterial(material4);
                    Mesh mesh34 = (Mesh) objects[6];
                    appearance = mesh34.getAppearance(1);
                    appearance.setMaterial(material4);
                    Mesh mesh35 = (Mesh) objects[9];
                    appearance = mesh35.getAppearance(0);
                    appearance.setMaterial(material4);
                    Mesh mesh36 = (Mesh) objects[12];
                    appearance = mesh36.getAppearance(0);
                    appearance.setMaterial(material4);
                    Mesh mesh37 = (Mesh) objects[10];
                    appearance = mesh37.getAppearance(0);
                    appearance.setMaterial(material3);
                    appearance = mesh37.getAppearance(1);
                    appearance.setMaterial(material3);
                    appearance = mesh37.getAppearance(2);
                    appearance.setMaterial(material3);
                    Mesh mesh38 = (Mesh) objects[13];
                    appearance = mesh38.getAppearance(0);
                    appearance.setMaterial(material3);
                    appearance = mesh38.getAppearance(1);
                    appearance.setMaterial(material3);
                    appearance = mesh38.getAppearance(2);
                    appearance.setMaterial(material3);
                    break;
                // Model 5's first material is the only one whose diffuse value differs from its
                // ambient and specular values. It covers roots 7, 8, 9, 11 and 12, while the
                // second covers root 1 and appearance 3 of root 2.
                case 5:
                    Material material17 = new Material();
                    material17.setColor(2048, 0x0923AC);
                    material17.setColor(1024, 0x2D4AE2);
                    material17.setColor(8192, 0x2D4AE2);
                    Material material18 = new Material();
                    material18.setColor(2048, 0xF7D7B7);
                    material18.setColor(1024, 0xF7D7B7);
                    material18.setColor(8192, 0xF7D7B7);
                    Mesh mesh39 = (Mesh) objects[7];
                    appearance2 = mesh39.getAppearance(0);
                    appearance2.setMaterial(material17);
                    Mesh mesh40 = (Mesh) objects[8];
                    appearance2 = mesh40.getAppearance(0);
                    appearance2.setMaterial(material17);
                    Mesh mesh41 = (Mesh) objects[9];
                    appearance2 = mesh41.getAppearance(0);
                    appearance2.setMaterial(material17);
                    Mesh mesh42 = (Mesh) objects[11];
                    appearance2 = mesh42.getAppearance(0);
                    appearance2.setMaterial(material17);
                    Mesh mesh43 = (Mesh) objects[12];
                    appearance2 = mesh43.getAppearance(0);
                    appearance2.setMaterial(material17);
                    Mesh mesh44 = (Mesh) objects[1];
                    appearance2 = mesh44.getAppearance(0);
                    appearance2.setMaterial(material18);
                    Mesh mesh45 = (Mesh) objects[2];
                    appearance2 = mesh45.getAppearance(3);
                    appearance2.setMaterial(material18);
                    break;
                // Model 6 uses one new material on roots 1 to 7 and another on roots 8, 9, 11 and
                // 12, and puts the shared black material on one appearance each of roots 4, 6, 7,
                // 9 and 12.
                case 6:
                    Material material19 = new Material();
                    material19.setColor(2048, 0xA64D15);
                    material19.setColor(1024, 0xA64D15);
                    material19.setColor(8192, 0xA64D15);
                    Material material20 = new Material();
                    material20.setColor(2048, 0x4137BE);
                    material20.setColor(1024, 0x4137BE);
                    material20.setColor(8192, 0x4137BE);
                    Mesh mesh46 = (Mesh) objects[1];
                    appearance = mesh46.getAppearance(0);
                    appearance.setMaterial(material19);
                    Mesh mesh47 = (Mesh) objects[2];
                    appearance = mesh47.getAppearance(2);
                    appearance.setMaterial(material19);
                    Mesh mesh48 = (Mesh) objects[3];
                    appearance = mesh48.getAppearance(0);
                    appearance.setMaterial(material19);
                    Mesh mesh49 = (Mesh) objects[4];
                    appearance = mesh49.getAppearance(2);
                    appearance.setMaterial(material3);
                    appearance = mesh49.getAppearance(0);
                    appearance.setMaterial(material19);
                    Mesh mesh50 = (Mesh) objects[5];
                    appearance = mesh50.getAppearance(0);
                    appearance.setMaterial(material19);
                    Mesh mesh51 = (Mesh) objects[6];
                    appearance = mesh51.getAppearance(2);
                    appearance.setMaterial(material3);
                    appearance = mesh51.getAppearance(0);
                    appearance.setMaterial(material19);
                    Mesh mesh52 = (Mesh) objects[7];
                    appearance = mesh52.getAppearance(2);
                    appearance.setMaterial(material19);
                    appearance = mesh52.getAppearance(0);
                    appearance.setMaterial(material3);
                    Mesh mesh53 = (Mesh) objects[8];
                    appearance = mesh53.getAppearance(0);
                    appearance.setMaterial(material20);
                    Mesh mesh54 = (Mesh) objects[9];
                    appearance = mesh54.getAppearance(0);
                    appearance.setMaterial(material20);
                    appearance = mesh54.getAppearance(2);
                    appearance.setMaterial(material3);
                    Mesh mesh55 = (Mesh) objects[11];
                    appearance = mesh55.getAppearance(0);
                    appearance.setMaterial(material20);
                    Mesh mesh56 = (Mesh) objects[12];
                    appearance = mesh56.getAppearance(0);
                    appearance.setMaterial(material20);
                    appearance = mesh56.getAppearance(2);
                    appearance.setMaterial(material3);
                    break;
                // Model 7 gives a single new material to most listed appearances and the shared
                // black material to appearance 1 of root 1 and appearance 0 of roots 4 and 6.
                case 7:
                    Material material21 = new Material();
                    material21.setColor(2048, 0xD986B2);
                    material21.setColor(1024, 0xD986B2);
                    material21.setColor(8192, 0xD986B2);
                    Mesh mesh57 = (Mesh) objects[1];
                    appearance = mesh57.getAppearance(0);
                    appearance.setMaterial(material21);
                    appearance = mesh57.getAppearance(1);
                    appearance.setMaterial(material3);
                    Mesh mesh58 = (Mesh) objects[2];
                    appearance = mesh58.getAppearance(3);
                    appearance.setMaterial(material21);
                    appearance = mesh58.getAppearance(5);
                    appearance.setMaterial(material21);
                    Mesh mesh59 = (Mesh) objects[3];
                    appearance = mesh59.getAppearance(0);
                    appearance.setMaterial(material21);
                    Mesh mesh60 = (Mesh) objects[4];
                    appearance = mesh60.getAppearance(0);
                    appearance.setMaterial(material3);
                    appearance = mesh60.getAppearance(2);
                    appearance.setMaterial(material21);
                    Mesh mesh61 = (Mesh) objects[5];
                    appearance = mesh61.getAppearance(0);
                    appearance.setMaterial(material21);
                    Mesh mesh62 = (Mesh) objects[6];
                    appearance = mesh62.getAppearance(0);
                    appearance.setMaterial(material3);
                    appearance = mesh62.getAppearance(2);
                    appearance.setMaterial(material21);
                    Mesh mesh63 = (Mesh) objects[7];
                    appearance = mesh63.getAppearance(0);
                    appearance.setMaterial(material21);
                    Mesh mesh64 = (Mesh) objects[8];
                    appearance = mesh64.getAppearance(0);
                    appearance.setMaterial(material21);
                    Mesh mesh65 = (Mesh) objects[9];
                    appearance = mesh65.getAppearance(1);
                    appearance.setMaterial(material21);
                    Mesh mesh66 = (Mesh) objects[11];
                    appearance = mesh66.getAppearance(0);
                    appearance.setMaterial(material21);
                    Mesh mesh67 = (Mesh) objects[12];
                    appearance = mesh67.getAppearance(0);
                    appearance.setMaterial(material21);
            }
        }
        // This runs whether or not addMaterial is set. It replaces every transform with a new
        // identity Transform, so frames applied before a reload are discarded.
        for (int j = 0; j < meshCount; j++) {
            transforms[j] = new Transform();
        }

        // Any modelId outside 0..7 never reaches this point.
        return true;
    }

    // Converts the 16.16 fixed-point 3x4 matrices into one transform per mesh;
    // the source rows before meshes 5 and 7 are skipped.
    public final void applyMatrices(AnimationPlayer player)
    {
        // i walks the 14 mesh transforms while j walks the player's frame rows, and the two drift
        // apart by one at each skip.
        int i = 0;
        int j = 0;
        while (i < meshCount) {
            // The skips make i 0..4 read rows 0..4, i 5..6 read rows 6..7 and i 7..13 read rows
            // 9..15. player.frames therefore needs at least 16 rows of 12 ints, with rows 5 and 8
            // left unused.
            if (i == 5 || i == 7) {
                j++;
            }
            // Each 16.16 value divided by 65536 gives its float, so 65536 becomes 1.0 and 32768
            // becomes 0.5. The 12 values fill the first three rows of the row-major matrix.
            matrixBuffer[0] = player.frames[j][0] / 65536.0F;
            matrixBuffer[1] = player.frames[j][1] / 65536.0F;
            matrixBuffer[2] = player.frames[j][2] / 65536.0F;
            matrixBuffer[3] = player.frames[j][3] / 65536.0F;
            matrixBuffer[4] = player.frames[j][4] / 65536.0F;
            matrixBuffer[5] = player.frames[j][5] / 65536.0F;
            matrixBuffer[6] = player.frames[j][6] / 65536.0F;
            matrixBuffer[7] = player.frames[j][7] / 65536.0F;
            matrixBuffer[8] = player.frames[j][8] / 65536.0F;
            matrixBuffer[9] = player.frames[j][9] / 65536.0F;
            matrixBuffer[10] = player.frames[j][10] / 65536.0F;
            matrixBuffer[11] = player.frames[j][11] / 65536.0F;
            // A fixed bottom row of 0, 0, 0, 1 keeps each matrix affine, so the frame data only
            // has to carry rotation, scale and translation.
            matrixBuffer[12] = 0.0F;
            matrixBuffer[13] = 0.0F;
            matrixBuffer[14] = 0.0F;
            matrixBuffer[15] = 1.0F;
            // This line throws NullPointerException unless loadModel has already filled
            // transforms.
            transforms[i].set(matrixBuffer);
            i++;
            j++;
        }
    }

    /**
     * Returns the live internal array indexed by user ID, so writes by the caller change what
     * getMesh returns.
     */
    public final Mesh[] getMeshes() {
        return meshes;
    }
}
