/*
 * A base type holding one int, kind, which starts at zero.
 */
package unnamed;

public class Participant {
    public int kind;
}
