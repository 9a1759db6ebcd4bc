package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing. */
public class Image2D extends Object3D {
    public Image2D(int format, Object image) { }
}
