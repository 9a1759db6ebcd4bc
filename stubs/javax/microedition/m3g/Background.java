package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing, it keeps what it is given. */
public class Background extends Object3D {
    private boolean colorClear = true;

    public void setColorClearEnable(boolean enable) { colorClear = enable; }
}
