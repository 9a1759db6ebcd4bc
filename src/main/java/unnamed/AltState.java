/*
 * Participant subtype whose only behavior is setting the inherited kind to 1.
 */
package unnamed;

public final class AltState extends unnamed.Participant {
    public AltState() {
        kind = 1;
    }
}
