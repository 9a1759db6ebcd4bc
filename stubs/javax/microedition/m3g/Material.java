package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing, it keeps what it is given. */
public class Material extends Object3D {
    // indexed by target >> 10: AMBIENT 1024, DIFFUSE 2048, EMISSIVE 4096, SPECULAR 8192
    private int[] colors = {0, 0x333333, 0xFFCCCCCC, 0, 0, 0, 0, 0, 0};

    public void setColor(int target, int argb) { colors[target >> 10] = target == 2048 ? argb : argb & 0xFFFFFF; }
    public int getColor(int target) { return colors[target >> 10]; }
}
