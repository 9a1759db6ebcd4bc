package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing. */
public class PolygonMode extends Object3D {
    public void setShading(int mode) { }
    public void setCulling(int mode) { }
    public void setLocalCameraLightingEnable(boolean enable) { }
    public void setPerspectiveCorrectionEnable(boolean enable) { }
    public void setTwoSidedLightingEnable(boolean enable) { }
}
