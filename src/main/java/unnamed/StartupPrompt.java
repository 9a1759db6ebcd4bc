package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StartupPrompt {
    public StartupPrompt(int width, int height, boolean flag) { }
    public int select(int keyFlags) { return 0; }
    public void draw(Graphics g) { }
}
