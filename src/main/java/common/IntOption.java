package common;

public final class IntOption extends OptionItem {
    
    private int indices[];
    
    public IntOption(String title, String values[], int level) {
        super(title, values, 1);
        indices = (new int[] {
            0, 1, 2, 3, 4, 5, 6, 7, 
            8, 9, 10, 11
        });
    }
    
    public final void setIndices(int[] value) {
        indices = value;
    }
    
    public final int[] getIndices() {
        return indices;
    }
}
