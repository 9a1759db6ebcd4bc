package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing. */
public class CompositingMode extends Object3D {
    public void setDepthTestEnable(boolean enable) { }
    public void setDepthWriteEnable(boolean enable) { }
    public void setBlending(int mode) { }
}
