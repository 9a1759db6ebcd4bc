/*
 * Draws a white label in text style 1 at x 2, with a red bar underneath.
 */
package common;

import javax.microedition.lcdui.Graphics;

public final class StatusBar {
	public static void drawUnderlinedLabel(final Graphics g, final int x, final int y) {
		final String string = new String((char[]) null).trim();

		final int underlineStartX = TextRenderer
				.measureWidthPrefix(1, string, 0, 0);
		g.setColor(0xffffff);
		TextRenderer.drawText(1, g, string, 2, y, (Graphics.LEFT | Graphics.TOP));
		g.setColor(0xff0000);
		// The bar is 2 pixels tall and one 'W' wide, placed just below the label's line height.
		g.fillRect(underlineStartX + 2, y
		+ TextRenderer.lineHeights[1], TextRenderer.charWidths[1], 2);
	}
}
