package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing, it keeps what it is given. */
public class VertexArray extends Object3D {
    private int numComponents;
    private byte[] values;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        this.numComponents = numComponents;
        values = new byte[numVertices * numComponents];
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
        System.arraycopy(values, 0, this.values, firstVertex * numComponents, numVertices * numComponents);
    }
}
