package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing. */
public class Camera extends Node {
    public void setPerspective(float fovy, float aspectRatio, float near, float far) { }
}
