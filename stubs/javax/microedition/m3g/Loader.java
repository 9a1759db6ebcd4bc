package javax.microedition.m3g;

/** Stand-in for the JSR-184 class of this name: it draws nothing. */
public class Loader {
    public static Object3D[] load(byte[] data, int offset) throws java.io.IOException { return null; }
}
