/*
 * A menu record: title lines, item strings, the selected index and a style, plus links to two
 * other menus. The label constructor wraps its one label as a one-line title.
 */
package common;

public class Menu {
    
    public Menu backMenu;
    
    public Menu altMenu;
    
    public String titleLines[];
    
    public String items[];
    
    public int selected;
    
    public int style;
    
    public Menu(String titleLines[], String items[], int style) {
        this.titleLines = titleLines;
        this.items = items;
        this.style = style;
    }
    
    public Menu(String label, String items[], int style) {
        titleLines = new String[] {
            label
        };
        this.items = items;
        this.style = style;
    }
    
    public final void setLabel(String s) {
        // selected must be a valid index into items; the selected entry's text is overwritten in
        // place.
        items[selected] = s;
    }
}
