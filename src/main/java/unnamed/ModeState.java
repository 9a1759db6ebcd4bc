/*
 * Participant subtype with kind 3 holding a mode; setMode stores any int unchecked, and getMode
 * translates it rather than returning it.
 */
package unnamed;

public final class ModeState extends unnamed.Participant {
    private int mode = 0;

    public ModeState(final int value) {
        mode = 0;
        kind = 3;
    }

    public ModeState() {
        // Leaves mode at 0, so getMode returns 0 until setMode is called.
        this.kind = 3;
    }

    public final void setMode(final int i) {
        mode = i;
    }

    public final int getMode() {
        // Mode 1 maps to 2; every other mode maps to 0.
        switch (mode) {
            case 0:
            default:
                return 0;
            case 1:
                return 2;
        }
    }
}
