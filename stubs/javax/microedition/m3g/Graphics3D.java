/*
 * clear, both render methods and releaseTarget draw nothing here, unlike JSR-184's Graphics3D,
 * which renders into the bound target.
 */
package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing, it keeps what it is given. */
public class Graphics3D {
    private static Graphics3D instance;
    private java.util.Vector lights = new java.util.Vector();
    private java.util.Vector lightTransforms = new java.util.Vector();
    private Camera camera;
    private Transform cameraTransform;
    private Object target;
    private boolean depthBuffer;
    private int hints;

    public static Graphics3D getInstance() {
        if (instance == null) instance = new Graphics3D();
        return instance;
    }

    public void resetLights() {
        lights.removeAllElements();
        lightTransforms.removeAllElements();
    }

    public int addLight(Light light, Transform transform) {
        lights.addElement(light);
        lightTransforms.addElement(transform);
        return lights.size() - 1;
    }

    public void setCamera(Camera camera, Transform transform) {
        this.camera = camera;
        cameraTransform = transform;
    }

    public void bindTarget(Object target, boolean depthBuffer, int hints) {
        this.target = target;
        this.depthBuffer = depthBuffer;
        this.hints = hints;
    }

    public void clear(Background background) { }
    public void render(Node node, Transform transform) { }
    public void render(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance, Transform transform) { }
    public void releaseTarget() { target = null; }
}
