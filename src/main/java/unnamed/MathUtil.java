package unnamed;

public final class MathUtil {
    public static int lookup(int moveId) { return -1; }
    public static int readWord(int handle, int index) { return 0; }
    public static int lookupAt(int handle, int section) { return 0; }
    public static boolean isValid(int moveId) { return false; }
    public static int costOf(int moveId) { return 0; }
    public static int multiply(int a, int b) { return a * b; }
    public static int divide(int a, int b) { return a / b; }
}
