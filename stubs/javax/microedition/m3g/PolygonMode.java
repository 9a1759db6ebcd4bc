package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing, it keeps what it is given. */
public class PolygonMode extends Object3D {
    private int shading = 165, culling = 160;
    private boolean localCameraLighting, perspectiveCorrection, twoSidedLighting;

    public void setShading(int mode) { shading = mode; }
    public void setCulling(int mode) { culling = mode; }
    public void setLocalCameraLightingEnable(boolean enable) { localCameraLighting = enable; }
    public void setPerspectiveCorrectionEnable(boolean enable) { perspectiveCorrection = enable; }
    public void setTwoSidedLightingEnable(boolean enable) { twoSidedLighting = enable; }
}
