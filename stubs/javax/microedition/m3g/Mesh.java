package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing. */
public class Mesh extends Node {
    public VertexBuffer getVertexBuffer() { return null; }
    public Appearance getAppearance(int index) { return null; }
    public void setAppearance(int index, Appearance appearance) { }
    public int getSubmeshCount() { return 0; }
}
