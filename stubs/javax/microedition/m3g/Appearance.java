package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing. */
public class Appearance extends Object3D {
    public Texture2D getTexture(int index) { return null; }
    public void setTexture(int index, Texture2D texture) { }
    public PolygonMode getPolygonMode() { return null; }
    public void setPolygonMode(PolygonMode mode) { }
    public CompositingMode getCompositingMode() { return null; }
    public void setCompositingMode(CompositingMode mode) { }
    public Material getMaterial() { return null; }
    public void setMaterial(Material material) { }
}
