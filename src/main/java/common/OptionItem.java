package common;

public class OptionItem {
    
    public OptionItem parentOption;
    
    public OptionItem childOption;
    
    public String labels[];
    
    public String values[];
    
    public int selected;
    
    public int optionCount;
    
    public OptionItem(String labels[], String values[], int optionCount) {
        this.labels = labels;
        this.values = values;
        this.optionCount = optionCount;
    }
    
    public OptionItem(String label, String values[], int optionCount) {
        labels = new String[] {
            label
        };
        this.values = values;
        this.optionCount = optionCount;
    }
    
    public final void setSelectedValue(String s) {
        values[selected] = s;
    }
}
