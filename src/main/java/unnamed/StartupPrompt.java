package unnamed;

import common.Events;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The sound prompt shown before any text file is loaded: left soft key or 5 = yes, right soft key = no.
public final class StartupPrompt {
    private int width;
    private int height;
    private int choice;

    public StartupPrompt(int width, int height, boolean flag) {
        this.width = width;
        this.height = height;
    }

    // 1 = sound on, 2 = sound off, once for the key that chose it; 3 from then on; 0 while waiting.
    public int select(int keyFlags) {
        if (choice != 0) {
            return 3;
        }
        if ((keyFlags & (16 | 64)) != 0) {
            choice = 1;
        } else if ((keyFlags & 128) != 0) {
            choice = 2;
        }
        return choice;
    }

    public void draw(Graphics g) {
        Font font = Events.fonts[1];
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        g.setColor(0xffffff);
        g.setFont(font);
        g.drawString("Enable sound?", width >> 1, (height - font.getHeight()) >> 1, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Yes", 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("No", width - 2, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
