package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing. */
public class VertexBuffer extends Object3D {
    public void setPositions(VertexArray positions, float scale, float[] bias) { }
    public void setColors(VertexArray colors) { }
    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) { }
    public VertexArray getTexCoords(int index, float[] scaleBias) { return null; }
}
