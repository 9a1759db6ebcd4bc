/*
 * Draws a match with M3G: a loaded textured mesh, up to two fighter mesh sets, and a translucent
 * shadow quad per fighter. Each frame, beginFrame builds the camera transform from MatchCamera's
 * target, distance, pitch and yaw, binds the 2D target and clears depth only. The render methods
 * then draw into that target, and endFrame releases it. setupCameraAndLights must run before the
 * first frame, because beginFrame uses the camera it creates. Several fields are static, so the
 * shadow colors, texture bias and matrices are shared by every instance.
 */
package common;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

import unnamed.MatchCamera;

public final class SceneRenderer {
    
    public SceneRenderer() {
		depthEnabled = false;
        g3d = Graphics3D.getInstance();
        models = new MeshSet[2];
        
        // Color clearing is off, so clear in beginFrame resets only the depth buffer and leaves
        // whatever the 2D Graphics already holds under the 3D scene.
        background = new Background();
        background.setColorClearEnable(false);
        
        // An IOException from loading the mesh or decoding the image is swallowed here, so
        // construction goes on to build the shadow quad either way.
        try {
            if(mesh == null) {
                // Loader returns the root objects of the data; the first one is taken as the mesh.
                Object objects[] = Loader.load(Resources.load(65562), 0);
                mesh = (Mesh) objects[0];
            }
            // getTexCoords fills this with the scale in [0] and the s and t bias in [1] and [2];
            // setupStage reuses both the array and these values.
            uvScaleBias = new float[3];
            uvs = mesh.getVertexBuffer().getTexCoords(0, uvScaleBias);
            
            Image img = Image.createImage(Resources.load(65557), 0, Resources.load(65557).length);
            Image2D image2D = new Image2D(99, img);
            
            Appearance appearance = mesh.getAppearance(0);
            Texture2D texture = appearance.getTexture(0);
            texture.setImage(image2D);
            // 99 above is Image2D.RGB; FUNC_REPLACE (228) makes texels replace the lit color, and
            // WRAP_REPEAT (241) on both axes lets coordinates tile.
            texture.setBlending(228);
            texture.setWrapping(241, 241);
            appearance.setTexture(0, texture);
            
        } catch(IOException ioexception) {
        }
        uv = new float[] {0.0F, 0.0F};
        // A square in the xz plane at y 0 with corners (-1,0,-1), (1,0,-1), (1,0,1), (-1,0,1); the
        // position scale of 0.4 makes it 0.8 units wide.
        byte points[] = {
            -1, 0, -1, 1, 0, -1, 1, 0,
            1, -1, 0, 1
        };
        byte textCoordinates[] = {
            0, 0, 0, 1, 1, 1, 1, 0
        };
        // Strip order 0,1,3,2 gives the triangles (0,1,3) and (1,3,2), which together cover the
        // square.
        int indices[] = {
            0, 1, 3, 2
        };
        VertexArray vertexArray = new VertexArray(4, 3, 1);
        vertexArray.set(0, 4, points);
        // One RGBA byte color per vertex, written by renderShadow before each draw; being static,
        // it is shared by every instance.
        colors = new VertexArray(4, 4, 1);
        VertexArray vertexArray1 = new VertexArray(4, 2, 1);
        vertexArray1.set(0, 4, textCoordinates);
		vertexBuffer = new VertexBuffer();
		vertexBuffer.setPositions(vertexArray, 0.4F, null);
		vertexBuffer.setColors(colors);
		vertexBuffer.setTexCoords(0, vertexArray1, 1.0F, null);
		stripArray = new TriangleStripArray(indices,
                (new int[] {
                    indices.length
                }));
		// Shadow look: flat shading, CULL_NONE (162) so either face shows, ALPHA blending (64),
		// and no depth writes, so the shadow never hides what is drawn after it.
		shadowAppearance = new Appearance();
        PolygonMode pmode = new PolygonMode();
        pmode.setShading(164);
        pmode.setCulling(162);
        pmode.setLocalCameraLightingEnable(false);
        pmode.setPerspectiveCorrectionEnable(false);
        pmode.setTwoSidedLightingEnable(false);
		shadowAppearance.setPolygonMode(pmode);
        CompositingMode cmode = new CompositingMode();
        cmode.setDepthTestEnable(false);
        cmode.setDepthWriteEnable(false);
        cmode.setBlending(64);
		shadowAppearance.setCompositingMode(cmode);
        // 100 is Image2D.RGBA; FUNC_MODULATE (227) multiplies texels by the vertex colors so the
        // per-vertex alpha fades the shadow, and WRAP_CLAMP (240) stops the edges from repeating.
        Texture2D texture = new Texture2D(new Image2D(100, 
                Image.createImage(Resources.load(65565), 0, 
                        Resources.load(65565).length)));
        texture.setBlending(227);
        texture.setWrapping(240, 240);
		shadowAppearance.setTexture(0, texture);
    }
    
    /**
     * Replaces the camera (60 degree vertical view, 0.75 aspect, near 0.1, far 70) and the lights;
     * resetLights drops earlier lights so repeated calls don't add up. kind picks one of four
     * ambient plus directional settings, and any value other than 0 to 2 takes the default.
     */
    public final void setupCameraAndLights(int kind) {
        camera = new Camera();
        camera.setPerspective(60.0F, 0.75F, 0.1F, 70F);
        g3d.resetLights();
        Light ambient = new Light();
        ambient.setMode(128);
        Light dir = new Light();
        dir.setMode(129);
        // Reset first, so rotations from an earlier call don't accumulate on the shared static
        // transform.
        lightTransform.setIdentity();
        switch(kind) {
        case 0: 
            ambient.setIntensity(0.6F);
            ambient.setColor(16645858);
            // A directional light shines along its -z axis; a -90 degree turn about x points it
            // straight down, while case 1's +90 points it straight up.
            lightTransform.postRotate(-90F, 1.0F, 0.0F, 0.0F);
            dir.setColor(16645858);
            dir.setIntensity(0.4F);
            break;

        case 1: 
            ambient.setIntensity(0.35F);
            ambient.setColor(16514717);
            lightTransform.postRotate(90F, 1.0F, 0.0F, 0.0F);
            dir.setColor(11598828);
            dir.setIntensity(0.8F);
            break;

        case 2: 
            ambient.setIntensity(0.4F);
            ambient.setColor(14483455);
            lightTransform.postRotate(-45F, 1.0F, 1.0F, 0.0F);
            dir.setColor(14483455);
            dir.setIntensity(0.35F);
            break;

        default: 
            ambient.setIntensity(0.4F);
            ambient.setColor(16575372);
            lightTransform.postRotate(-90F, 1.0F, 0.0F, 0.0F);
            dir.setColor(16565388);
            dir.setIntensity(0.35F);
            break;
        }
        g3d.addLight(ambient, null);
        g3d.addLight(dir, lightTransform);
    }
    
    public final void beginFrame(Graphics g) {
        // MatchCamera values are 16.16 fixed point, so dividing by 65536 gives units; angles are
        // 16-bit, so 16384 becomes a quarter turn (pi/2).
        float cx = MatchCamera.cameraTarget[0] / 65536F;
        float cy = MatchCamera.cameraTarget[1] / 65536F;
        float cz = MatchCamera.cameraTarget[2] / 65536F;
        float distance = MatchCamera.cameraDistance / 65536F;
        float theta = (float) (6.2831853071795862D * MatchCamera.getCameraPitch() / 65536D);
        float phi = (float) (6.2831853071795862D * MatchCamera.getCameraYaw() / 65536D);
        float sinTheta = (float) Math.sin(theta);
        float cosTheta = (float) Math.cos(theta);
        float sinPhi = (float) Math.sin(phi);
        float cosPhi = (float) Math.cos(phi);
        // The columns of the 3x4 part are the camera's x, y and z axes, a yaw phi about y combined
        // with a pitch theta. The translation puts the camera distance units from the target along
        // its own z axis, so its -z view faces the target. Example: theta 0 and phi 0 give the
        // identity rotation and position (cx, cy, cz + distance). Entry 4 and the bottom row keep
        // their initial 0, 0, 0, 1.
        lookAtMatrix[0] = cosPhi;
        lookAtMatrix[1] = sinTheta * sinPhi;
        lookAtMatrix[2] = cosTheta * sinPhi;
        lookAtMatrix[3] = cx + cosTheta * distance * sinPhi;
        lookAtMatrix[5] = cosTheta;
        lookAtMatrix[6] = -sinTheta;
        lookAtMatrix[7] = cy + -sinTheta * distance;
        lookAtMatrix[8] = -sinPhi;
        lookAtMatrix[9] = sinTheta * cosPhi;
        lookAtMatrix[10] = cosTheta * cosPhi;
        lookAtMatrix[11] = cz + cosTheta * distance * cosPhi;
        lookAtTransform.set(lookAtMatrix);
        g3d.setCamera(camera, lookAtTransform);
        // true requests a depth buffer; any exception from binding is swallowed here.
        try {
            g3d.bindTarget(g, true, 0);
        } catch(Exception ex) {
        }
        g3d.clear(background);
        // Depth flags are set every frame from depthEnabled, overriding the disabled ones
        // setupStage installs; the shadow gets only the depth test, never depth writes.
        mesh.getAppearance(0).getCompositingMode().setDepthWriteEnable(depthEnabled);
        mesh.getAppearance(0).getCompositingMode().setDepthTestEnable(depthEnabled);
		shadowAppearance.getCompositingMode().setDepthTestEnable(depthEnabled);
    }
    
    public final void renderMesh() {
        g3d.render(mesh, null);
    }
    
    /**
     * Draws meshes 1 to 13 of the set in slot index, each with its own transform; the slot must
     * hold a set, and mesh 0 is not drawn here.
     */
    public final void renderModels(int index) {
        for(int i = 1; i < 14; i++)
            g3d.render(models[index].getMesh(i), models[index].getTransform(i));
    }
    
    /**
     * Must follow beginFrame; drawing again needs a new beginFrame.
     */
    public final void endFrame() {
        g3d.releaseTarget();
    }
    
    /**
     * A model hidden by the selection rule reads as absent. In mode 1 with more than one player,
     * slot 1 is hidden when only the first is selected, and slot 0 when only the second is.
     */
    public final boolean hasModel(int slot) {
        if(MatchCamera.getMode() == 1 && MatchCamera.getPlayerCount() > 1) {
            if(slot == 1 && MatchCamera.firstSelected && !MatchCamera.secondSelected)
                return false;
            if(slot == 0 && !MatchCamera.firstSelected && MatchCamera.secondSelected)
                return false;
        }
        return models[slot] != null;
    }
    
    /**
     * Stores the set in slot i (null empties it) and adjusts every submesh. Ambient (1024) and
     * specular (8192) copy the diffuse color (2048), and shading goes flat without perspective
     * correction. Textured submeshes get a white material with FUNC_MODULATE, so the texture shows
     * with only the lighting on it.
     */
    public final void setModel(MeshSet mset, int i) {
        models[i] = mset;
        if(mset != null) {
            Mesh msh[] = mset.getMeshes();
            for(int j = 0; j < msh.length; j++) {
                for(int k = 0; k < msh[j].getSubmeshCount(); k++) {
                    Appearance app = msh[j].getAppearance(k);
                    app.getMaterial().setColor(1024, app.getMaterial().getColor(2048));
                    app.getMaterial().setColor(8192, app.getMaterial().getColor(2048));
                    PolygonMode pmode = app.getPolygonMode();
                    pmode.setShading(164);
                    pmode.setPerspectiveCorrectionEnable(false);
                    app.setPolygonMode(pmode);
                    if(app.getTexture(0) != null) {
                        app.getMaterial().setColor(1024, 0xffffff);
                        app.getMaterial().setColor(8192, 0xffffff);
                        app.getMaterial().setColor(2048, 0xffffff);
                        app.getTexture(0).setBlending(227);
                    }
                    msh[j].setAppearance(k, app);
                }
                
            }
            
        }
    }
    
    public final void setDepthEnabled(boolean flag) {
        depthEnabled = flag;
    }
    
    /**
     * Shifts the mesh's texture coordinates by a bias chosen by index. 0 keeps the loaded s and t
     * bias, 1 sets s to 0.75, 2 sets t to 0.25, and any other value sets both. The mesh is then
     * drawn unlit (no material), flat, back-face culled, with perspective correction and a fresh
     * CompositingMode with depth off.
     */
    public final void setupStage(int index) {
        switch(index) {
        case 0: 
            uv[0] = uvScaleBias[1];
            uv[1] = uvScaleBias[2];
            break;

        case 1: 
            uv[0] = 0.75F;
            uv[1] = uvScaleBias[2];
            break;

        case 2: 
            uv[0] = uvScaleBias[1];
            uv[1] = 0.25F;
            break;

        default: 
            uv[0] = 0.75F;
            uv[1] = 0.25F;
            break;
        }
        // uvs and the scale are the values read in the constructor, so only the bias changes
        // between calls.
        mesh.getVertexBuffer().setTexCoords(0, uvs, uvScaleBias[0], uv);
        Appearance appear = mesh.getAppearance(0);
        PolygonMode pmode = appear.getPolygonMode();
        pmode.setShading(164);
        pmode.setCulling(160);
        pmode.setLocalCameraLightingEnable(false);
        pmode.setPerspectiveCorrectionEnable(true);
        pmode.setTwoSidedLightingEnable(false);
        appear.setPolygonMode(pmode);
        appear.setMaterial(null);
        CompositingMode cmode = new CompositingMode();
        cmode.setDepthTestEnable(false);
        cmode.setDepthWriteEnable(false);
        appear.setCompositingMode(cmode);
        mesh.setAppearance(0, appear);
    }
    
    /**
     * Places the quad at the fighter's shadow[0..2] (16.16) and sets all four vertex alphas to 125
     * - (shadow[6] >> 11). For example, shadow[6] of 65536 gives 125 - 32 = 93. The colors stay
     * white, so only the alpha varies.
     */
    public final void renderShadow(int index) {
        shadowTransform.setIdentity();
        shadowTransform.postTranslate(GameEngine.getInstance().players[index].shadow[0] / 65536F, GameEngine.getInstance().players[index].shadow[1] / 65536F, GameEngine.getInstance().players[index].shadow[2] / 65536F);
        // The cast to byte keeps only the low 8 bits of the result.
        byte alpha = (byte) (125 - (GameEngine.getInstance().players[index].shadow[6] >> 11));
        shadowColors[3] = alpha;
        shadowColors[7] = alpha;
        shadowColors[11] = alpha;
        shadowColors[15] = alpha;
        // The colors array belongs to the shared vertex buffer, so it must be written right before
        // this render.
        colors.set(0, 4, shadowColors);
        g3d.render(vertexBuffer, stripArray, shadowAppearance, shadowTransform);
    }
    
    private Graphics3D g3d;
    
    private Camera camera;
    
    /**
     * Two fighter slots, filled by setModel and checked by hasModel.
     */
    public MeshSet models[];
    
    /**
     * The loaded mesh; setupStage changes its texture bias and appearance, and beginFrame changes
     * its depth flags.
     */
    private Mesh mesh;
    
    private Background background;
    
    /**
     * The mesh's own texture coordinates, kept so setupStage can reapply them with a new bias.
     */
    private VertexArray uvs;
    
    /**
     * The bias given to setTexCoords: two entries, s then t.
     */
    private static float uv[];
    
    private float[] uvScaleBias;
    
    private VertexBuffer vertexBuffer;
    
    private TriangleStripArray stripArray;
    
    private Appearance shadowAppearance;
    
    /**
     * Starts false, so depth test and writes stay off until setDepthEnabled(true).
     */
    private boolean depthEnabled;
    
    /**
     * Four RGBA vertices, white (-1 is 255) with alpha 63, until renderShadow overwrites entries
     * 3, 7, 11 and 15.
     */
    private static byte shadowColors[] = {
        -1, -1, -1, 63, -1, -1, -1, 63, -1, -1,
        -1, 63, -1, -1, -1, 63
    };
    
    private static VertexArray colors;
    
    private static Transform lightTransform = new Transform();
    
    private static Transform lookAtTransform = new Transform();
    
    /**
     * 4x4 row-major, starting as the identity; beginFrame rewrites entries 0 to 3 and 5 to 11.
     */
    private static float[] lookAtMatrix = {
        1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F,
        0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F
    };
    
    private static Transform shadowTransform = new Transform();

}
