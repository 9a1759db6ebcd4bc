/*
 * A Menu of style 1 that carries an int array, starting as 0 through 11; setValue replaces the
 * array and getValue returns it.
 */
package common;

public final class ToggleMenu extends Menu {
    
    private int indices[];
    
    public ToggleMenu(String title, String items[], int level) {
        super(title, items, 1);
        indices = (new int[] {
            0, 1, 2, 3, 4, 5, 6, 7, 
            8, 9, 10, 11
        });
    }
    
    public final void setValue(int[] value) {
        indices = value;
    }
    
    public final int[] getValue() {
        return indices;
    }
}
