package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing. */
public class Material extends Object3D {
    public void setColor(int target, int argb) { }
    public int getColor(int target) { return 0; }
}
