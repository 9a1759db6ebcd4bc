package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing. */
public class Light extends Node {
    public void setMode(int mode) { }
    public void setIntensity(float intensity) { }
    public void setColor(int rgb) { }
}
