package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing, it keeps what it is given. */
public class Mesh extends Node {
    private VertexBuffer vertices;
    private Appearance[] appearances;

    Mesh(VertexBuffer vertices, Appearance[] appearances) {
        this.vertices = vertices;
        this.appearances = appearances;
    }

    public VertexBuffer getVertexBuffer() { return vertices; }
    public Appearance getAppearance(int index) { return appearances[index]; }
    public void setAppearance(int index, Appearance appearance) { appearances[index] = appearance; }
    public int getSubmeshCount() { return appearances.length; }
}
