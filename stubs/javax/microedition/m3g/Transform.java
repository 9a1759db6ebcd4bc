package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing. */
public class Transform {
    public void setIdentity() { }
    public void postRotate(float angle, float ax, float ay, float az) { }
    public void postTranslate(float tx, float ty, float tz) { }
    public void set(float[] matrix) { }
}
