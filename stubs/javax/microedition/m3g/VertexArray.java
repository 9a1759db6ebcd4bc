package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing. */
public class VertexArray extends Object3D {
    public VertexArray(int numVertices, int numComponents, int componentSize) { }
    public void set(int firstVertex, int numVertices, byte[] values) { }
}
