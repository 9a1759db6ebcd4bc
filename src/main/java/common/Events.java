/*
 * Full-screen MIDP canvas holding the shared font and text-style tables. It turns raw key codes
 * into single-bit input flags, sends numbered sound commands to MusicPlayer, and pauses the game
 * when the canvas is hidden.
 */
package common;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Events extends Canvas {
	
	public static final Font[] fonts;

	/**
	 * Two entries per font: a line-height adjustment, then a vertical offset added to the baseline
	 * and draw position.
	 */
	public static final int[] fontMargins;

	/**
	 * One mode per text style: 1 gets metrics cached by TextRenderer, while -1 measures with the
	 * default font and draws nothing.
	 */
	public static int[] textStyleModes = {1, 1, 1, 0};

	// font index and color for each text style
	public static final int[] textStyles = {2, 16777215, 1, 16777215, 0, -1};

	static {
		fonts = new Font[]{
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
				Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
				Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE)};
		fontMargins = new int[] {-1, 0, -1, -1, -1, -2};
	}

	public Events() {
		setFullScreenMode(true);
	}

	public void hideNotify() {
		if(!GameScreen.suspended) {
			GameScreen.pause();
		}
	}

	public void showNotify() {
	}

	/**
	 * Number keys are tested before game actions, so 2, 4, 6, 8 and 5 match first, and both routes
	 * give the same bit (UP and 2 both give 1). Unmatched keys give 8192.
	 */
	public final int mapKey(int key) {
		if(key == KEY_NUM5) {
			return 16;
		}
		if(key == -6) {
			return 64;
		}
		if(key == -7) {
			return 128;
		}
		if(key == KEY_NUM2) {
			return 1;
		}
		if(key == KEY_NUM8) {
			return 2;
		}
		if(key == KEY_NUM4) {
			return 4;
		}
		if(key == KEY_NUM6) {
			return 8;
		}
		if(key == KEY_NUM1) {
			return 256;
		}
		if(key == KEY_NUM3) {
			return 512;
		}
		if(key == KEY_NUM7) {
			return 1024;
		}
		if(key == KEY_NUM9) {
			return 2048;
		}
		if(key == KEY_STAR) {
			return 4096;
		}
		if(key == KEY_POUND) {
			return 16384;
		}
		switch (getGameAction(key)) {
		case DOWN:
			return 2;
		case FIRE:
			return 16;
		case RIGHT:
			return 8;
		case LEFT:
			return 4;
		case UP:
			return 1;
		default:
			return 8192;
		}
	}

	public static int command(int cmd) {
		return command(cmd, 0);
	}

	/**
	 * Commands 1 to 4 stop music, resume it, start a track or play an effect. Only command 2 can
	 * return 1, when ensureMidiPlaying reports success.
	 */
	public static int command(int cmd, int data) {
		switch (cmd) {
		case 1:
			MusicPlayer.stopMidi();
			break;
		case 2:
			if(MusicPlayer.ensureMidiPlaying()) return 1;
			break;
		case 3:
			MusicPlayer.playMidi(data);
			break;
		case 4:
			MusicPlayer.playWav(data);
			break;
		}
		return 0;
	}

	public static void vibrate(int ms) {
		// Vibrates for twice the requested milliseconds, and only while vibration is enabled.
		if(GameScreen.vibrationOn) Display.getDisplay(Main.instance).vibrate(ms * 2);
	}

	public void paint(Graphics g) {
	}
}
