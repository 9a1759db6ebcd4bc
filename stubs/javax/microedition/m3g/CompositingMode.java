package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing, it keeps what it is given. */
public class CompositingMode extends Object3D {
    private boolean depthTest = true, depthWrite = true;
    private int blending = 68;

    public void setDepthTestEnable(boolean enable) { depthTest = enable; }
    public void setDepthWriteEnable(boolean enable) { depthWrite = enable; }
    public void setBlending(int mode) { blending = mode; }
}
