package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing. */
public class Texture2D extends Object3D {
    public Texture2D(Image2D image) { }
    public void setImage(Image2D image) { }
    public void setBlending(int func) { }
    public void setWrapping(int wrapS, int wrapT) { }
}
