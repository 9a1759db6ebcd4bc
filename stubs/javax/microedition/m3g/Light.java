package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing, it keeps what it is given. */
public class Light extends Node {
    private int mode = 129, color = 0xFFFFFF;
    private float intensity = 1;

    public void setMode(int mode) { this.mode = mode; }
    public void setIntensity(float intensity) { this.intensity = intensity; }
    public void setColor(int rgb) { color = rgb & 0xFFFFFF; }
}
