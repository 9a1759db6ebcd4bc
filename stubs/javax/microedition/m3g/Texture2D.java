package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing, it keeps what it is given. */
public class Texture2D extends Object3D {
    private Image2D image;
    private int blending = 227, wrapS = 241, wrapT = 241;

    public Texture2D(Image2D image) { this.image = image; }
    public void setImage(Image2D image) { this.image = image; }
    public void setBlending(int func) { blending = func; }

    public void setWrapping(int wrapS, int wrapT) {
        this.wrapS = wrapS;
        this.wrapT = wrapT;
    }
}
