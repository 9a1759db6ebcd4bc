/*
 * Caches each style's line height, baseline and 'W' width from the Events font tables. It then
 * measures strings and draws them, converting MIDP anchor flags into a top-left position.
 */
package common;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class TextRenderer {

	private static Sprite2[][] glyphSprites = new Sprite2[4][];

	private static char[][] glyphChars = new char[4][];

	private static int[] styleOffsets = new int[4];

	public static int[] charWidths = new int[4];

	public static int[] lineHeights = new int[4];

	private static int[] baselines = new int[4];

	static {
		for(int style = 0;style < 4;style++) {
			// Only mode-1 styles get metrics, so style 3 keeps zeros. Example, style 1: the font
			// index textStyles[2] is 1, and fontMargins[2] and [3] are both -1, so the line height
			// is the medium font height minus 2.
			if(Events.textStyleModes[style] == 1) {
				int fontIndex = Events.textStyles[style << 1];
				int extraHeight = Events.fontMargins[fontIndex << 1];
				int yOffset = Events.fontMargins[(fontIndex << 1) + 1];
				lineHeights[style] = Events.fonts[fontIndex].getHeight() + yOffset + extraHeight;
				baselines[style] = (Events.fonts[fontIndex].getBaselinePosition()
						+ yOffset);
				charWidths[style] = Events.fonts[fontIndex].charWidth('W');
			}
		}
		char[] accentedChars = {'\u010d', '\u010c', '\u017e', '\u017d', '\u016f', '\u016e', '\u0159', '\u0158', '\u00e9', '\u00c9',
				'\u00e0', '\u00c0', '\u00f3', '\u00d3', '\u00e7', '\u00c7', '\u00e3', '\u00c3', '\u00e1', '\u00c1',
				'\u00fa', '\u00da', '\u00ed', '\u00cd', '\u00f1', '\u00d1', '\u00e2', '\u00c2', '\u00ea', '\u00ca',
				'\u00ee', '\u00cd', '\u00f4', '\u00d4', '\u00fb', '\u00db', '\u00f6', '\u00d6', '\u00e8', '\u00c8',
				'\u00f2', '\u00d2', '\u00fc', '\u00dc', '\u00e4', '\u00c4', '\u00f5', '\u00d5', '\u00f9', '\u00d9'};
	}

	public static final int measureWidth(int style, String text) {
		return Events.textStyleModes[style] == -1
				? Font.getDefaultFont().stringWidth(text)
				: Events.fonts[Events.textStyles[style << 1]]
						.stringWidth(text);
	}

	public static final int measureWidthPrefix(int style, String text,
			int start, int end) {
		// Always measures in style 1 from index 0 to end. For example, end 3 on "abcd" gives the
		// width of "abc", and end 0 gives 0.
		return measureWidth(1, text.substring(0, end));
	}

	public static final void drawText(int style, Graphics g,
			String text, int x, int y, int anchor) {
		if(Events.textStyleModes[style] != -1) {
			int fontIndex = Events.textStyles[style << 1];
			Font font = Events.fonts[fontIndex];
			// Flags 0x1 and 0x8 are HCENTER and RIGHT. For example, centered text 40 wide at x 100
			// starts at x 80.
			if((anchor & 0x1) > 0)
				x -= font.stringWidth(text) >> 1;
			else if((anchor & 0x8) > 0)
				x -= font.stringWidth(text);
			// BOTTOM (0x20), and then BASELINE (0x40) or VCENTER (0x2), each move y up toward the
			// top edge.
			if((anchor & 0x20) > 0)
				y -= lineHeights[style];
			if((anchor & 0x40) > 0)
				y -= baselines[style];
			else if((anchor & 0x2) > 0)
				y -= lineHeights[style] >> 1;
			int color = Events.textStyles[(style << 1) + 1];
			// A color of -1, as in style 2, keeps the caller's current color.
			if(color != -1) g.setColor(color);
			g.setFont(font);
			g.drawString(text, x,
					y + Events.fontMargins[(fontIndex << 1) + 1],
					(Graphics.LEFT | Graphics.TOP));
		}
	}
}
