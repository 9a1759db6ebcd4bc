package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing, it keeps what it is given. */
public class VertexBuffer extends Object3D {
    private VertexArray positions, colors, texCoords;
    private float positionScale, texCoordScale;
    private float[] positionBias, texCoordBias;

    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
        positionScale = scale;
        positionBias = bias;
    }

    public void setColors(VertexArray colors) { this.colors = colors; }

    /**
     * This stub ignores index and keeps one coordinate set; JSR-184 keeps one per texture unit.
     */
    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
        this.texCoords = texCoords;
        texCoordScale = scale;
        texCoordBias = bias;
    }

    public VertexArray getTexCoords(int index, float[] scaleBias) {
        scaleBias[0] = texCoordScale;
        scaleBias[1] = texCoordBias == null ? 0 : texCoordBias[0];
        scaleBias[2] = texCoordBias == null ? 0 : texCoordBias[1];
        return texCoords;
    }
}
