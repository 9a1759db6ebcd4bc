package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing. */
public class Graphics3D {
    public static Graphics3D getInstance() { return null; }
    public void resetLights() { }
    public int addLight(Light light, Transform transform) { return 0; }
    public void setCamera(Camera camera, Transform transform) { }
    public void bindTarget(Object target, boolean depthBuffer, int hints) { }
    public void clear(Background background) { }
    public void render(Node node, Transform transform) { }
    public void render(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance, Transform transform) { }
    public void releaseTarget() { }
}
