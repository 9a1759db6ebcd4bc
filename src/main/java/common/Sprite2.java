/*
 * Holds an Image decoded from bytes along with its size; a failed decode is swallowed, leaving
 * image null and size 0. split cuts the image into grid frames that share it and differ only by
 * offset. drawFrame draws one frame's rectangle, while drawAnchored draws the whole image shifted
 * back by the offset. Both use anchor 20, which is TOP|LEFT.
 */
package common;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite2 {

    public short width;
    public short height;
    private int offsetX;
    private int offsetY;
    private int frameIndex = 0;
    private Image image;

    public Sprite2(byte[] buffer) {
        try {
            image = Image.createImage(buffer, 0, buffer.length);
            width = (short) image.getWidth();
            height = (short) image.getHeight();
        } catch (Exception e) {
        }
    }

    private Sprite2(Sprite2 src, int ox, int oy, int w, int h) {
        width = (short) w;
        height = (short) h;
        image = src.image;
        offsetX = ox;
        offsetY = oy;
    }

    /**
     * Frames run row by row, so a 64x32 image split 16x16 gives 4 columns by 2 rows, 8 frames,
     * with frame 5 at offset (16,16). Pixels past the last whole frame are dropped, and a zero
     * frame size throws ArithmeticException.
     */
    public final Sprite2[] split(int frameWidth, int frameHeight) {
        int cols = width / frameWidth;
        int rows = height / frameHeight;
        Sprite2[] frames = new Sprite2[cols * rows];
        int idx = 0;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                frames[idx++] = new Sprite2(this, c * frameWidth, r * frameHeight, frameWidth, frameHeight);
            }
        }
        return frames;
    }

    public final void drawFrame(Graphics g, int x, int y) {
        g.drawRegion(image, offsetX, offsetY, width, height, 0, x, y, 20);
    }

    public final void drawAnchored(Graphics g, int x, int y) {
        g.drawImage(image, x - offsetX, y - offsetY, 20);
    }

    public final Image getImage() {
        return image;
    }
}
