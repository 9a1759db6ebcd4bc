package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing, it keeps what it is given. */
public class Appearance extends Object3D {
    private Texture2D[] textures = new Texture2D[1];
    private PolygonMode polygonMode;
    private CompositingMode compositingMode;
    private Material material;

    public Texture2D getTexture(int index) { return textures[index]; }
    public void setTexture(int index, Texture2D texture) { textures[index] = texture; }
    public PolygonMode getPolygonMode() { return polygonMode; }
    public void setPolygonMode(PolygonMode mode) { polygonMode = mode; }
    public CompositingMode getCompositingMode() { return compositingMode; }
    public void setCompositingMode(CompositingMode mode) { compositingMode = mode; }
    public Material getMaterial() { return material; }
    public void setMaterial(Material material) { this.material = material; }
}
