/*
 * Draws a heads-up display: a two-digit countdown, two horizontal bars that drain toward target
 * widths, rows of pips, fighter name labels, and rows of input icons decoded from packed int
 * codes. update converts engine values into timer digits and bar pixel widths; paint later draws
 * them in a layout chosen by GameEngine.displayMode. Bar widths, pip counts, timer digits and
 * flags are static arrays and fields, so every HudPanel instance reads and writes the same values.
 * resetHud and refillBars set both bars to full. drawSymbols and drawIcon draw icon sequences for
 * callers outside the per-frame HUD.
 */
package unnamed;

import common.GameEngine;
import common.GameScreen;
import common.Resources;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class HudPanel {
	/**
	 * Both digit sprites use the same 8x14 digit sheet, and update sets each frame index equal to
	 * a digit value from 0 to 9.
	 */
	private Sprite tensSprite;
	private Sprite onesSprite;
	private Sprite iconSprite;
	private Sprite nameSprite;
	/**
	 * Shown fill width in pixels for the left [0] and right [1] bars, from 0 to barWidth; update
	 * moves each one step by step toward its target.
	 */
	private static int[] barDisplay = new int[]{0, 0};
	/**
	 * Digits last pushed to the sprites, so their frames are only reset when the timer value
	 * changes.
	 */
	private static int[] lastTimerDigits = new int[]{0, 0};
	/**
	 * Filled pip count per side; paint draws pipMax pips and fills the first pipCounts[side] of
	 * them.
	 */
	private static int[] pipCounts = new int[]{0, 0};
	private int barWidth;
	/**
	 * update ORs in 1 on a digit change and 2 and 4 on each call; resetHud and paint set all 24
	 * low bits, and paint clears it to 0 once drawing is done.
	 */
	private static int dirtyFlags = 0;
	private static int pipMax = 0;
	private GameEngine game = null;
	/**
	 * -1 means no slot is selected; display mode 3 draws command rows for selectedSlot[0] only
	 * when it is not -1.
	 */
	public static int[] selectedSlot = new int[]{-1, -1};
	/**
	 * Pixel width of each name label, indexed by fighter id, used to centre the 52-pixel name
	 * frame over its bar.
	 */
	private int[] labelWidths = new int[]{33, 30, 44, 34, 37, 37, 23, 19};
	private int topY = 0;
	/**
	 * Counts consecutive game-type-3 updates in which the right bar already equals its target.
	 */
	private static int steadyTicks;
	/**
	 * Last mirror state used by display mode 4, kept so the icons do not flip while the control
	 * state is 1.
	 */
	private boolean flipped = false;

	/**
	 * Sets barWidth to 68 and loads the three sprite sheets; if a load throws, the message is
	 * printed and any sprites not yet built stay null.
	 */
	public HudPanel(GameEngine game, int variant) {
		this.game = game;
		this.barWidth = 68;

		try {
			Image digitsImage = Image.createImage(Resources.load(65555), 0, Resources.load(65555).length);
			Image namesImage = Image.createImage("/vf_name.png");
			Image iconsImage = Image.createImage(Resources.load(65554), 0, Resources.load(65554).length);
			// Frame sizes are 8x14 for digits, 12x12 for icons and 52x14 for names.
			this.tensSprite = new Sprite(digitsImage, 8, 14);
			this.onesSprite = new Sprite(digitsImage, 8, 14);
			this.iconSprite = new Sprite(iconsImage, 12, 12);
			this.nameSprite = new Sprite(namesImage, 52, 14);
		} catch (Exception e) {
			System.out.println("Failed loading image");
		}
	}

	/**
	 * Each symbols[i] for i from 1 is packed: the lowest set bit from 16 to 24 picks one direction
	 * icon, bit 24 drawing as two icons, and bits 25 to 27 each add a modifier icon, preceded by a
	 * 10-pixel joiner when something came before. A first pass measures the row and a second draws
	 * it centred on centerX, so symbols needs at least two entries. Example: bits 17 and 25 give
	 * 12 + 10 + 12 + 6 = 40, so drawing starts at centerX - 20.
	 */
	public final void drawSymbols(Graphics graphics, int centerX, int y, int[] symbols) {
		int totalWidth = 0;

		// measure the row first so it can be centred on centerX
		for (int index = 1; index < symbols.length; ++index) {
			int joined = 0;
			int entry = symbols[index];
			int mask = 65536;

			// The break means only the first set bit among the nine slots counts.
			for (int slot = 0; slot < 9; ++slot) {
				if ((entry & mask) != 0) {
					if (slot < 8) {
						totalWidth += 12;
					} else if (slot == 8) {
						totalWidth += 24;
					}

					joined = 1;
					break;
				}

				mask <<= 1;
			}

			int modifierMask = 33554432;

			for (int modifier = 0; modifier < 3; ++modifier) {
				if ((symbols[index] & modifierMask) != 0) {
					if (joined != 0) {
						totalWidth += 10;
					}

					totalWidth += 12;
					joined = 1;
				}

				modifierMask <<= 1;
			}

			// A 6-pixel gap follows every entry, including the last, and is included in the
			// centring.
			totalWidth += 6;
		}

		int x = centerX - (totalWidth >> 1);
		// True only when symbols[1] is exactly bit 20, slot 4 with no modifier bits.
		int firstIsDown = symbols[1] == 1048576 ? 1 : 0;
		boolean highlightFirst;
		// && binds tighter than ||, so codes 6, 7 and 12 highlight only together with that entry,
		// while code 1 always highlights. Only the first direction icon drawn in the whole row
		// uses frames 0 to 7; the rest use 12 to 19.
		highlightFirst = symbols[0] == 1 || symbols[0] == 6 && firstIsDown != 0 || symbols[0] == 7 && firstIsDown != 0 || symbols[0] == 12 && firstIsDown != 0;

		for (int index = 1; index < symbols.length; ++index) {
			int joined = 0;
			int entry = symbols[index];
			int mask = 65536;
			int rowY = y;

			for (int slot = 0; slot < 9; ++slot) {
				if ((entry & mask) != 0) {
					if (slot < 8) {
						if (highlightFirst) {
							this.iconSprite.setFrame(slot);
							highlightFirst = false;
						} else {
							this.iconSprite.setFrame(slot + 12);
						}

						this.iconSprite.setPosition(x + 4, rowY);
						this.iconSprite.paint(graphics);
						x += 12;
					} else if (slot == 8) {
						// Slot 8 paints frame 14, the plain frame for slot 2, twice side by side.
						this.iconSprite.setFrame(14);
						this.iconSprite.setPosition(x + 4, rowY);
						this.iconSprite.paint(graphics);
						x += 12;
						this.iconSprite.setPosition(x + 4, rowY);
						this.iconSprite.paint(graphics);
						x += 12;
					}

					joined = 1;
					break;
				}

				mask <<= 1;
			}

			int modifierMask = 33554432;

			for (int modifier = 0; modifier < 3; ++modifier) {
				if ((symbols[index] & modifierMask) != 0) {
					if (joined != 0) {
						// Frame 20 is the joiner, drawn 1 pixel left, and it advances x by 10
						// rather than 12.
						this.iconSprite.setFrame(20);
						this.iconSprite.setPosition(x + 4 - 1, rowY);
						this.iconSprite.paint(graphics);
						x += 10;
					}

					this.iconSprite.setFrame(modifier + 9 + 12);
					this.iconSprite.setPosition(x + 4, rowY);
					this.iconSprite.paint(graphics);
					x += 12;
					joined = 1;
				}

				modifierMask <<= 1;
			}

			x += 6;
		}

	}

	/**
	 * Both bars become full: 200 * 68 / 200 = 68 pixels.
	 */
	public final void resetHud(int first, int second, int maxPips, int leftPips, int rightPips) {
		barDisplay[0] = 200 * this.barWidth / 200;
		barDisplay[1] = 200 * this.barWidth / 200;
		pipMax = maxPips;
		pipCounts[0] = leftPips;
		pipCounts[1] = rightPips;
		dirtyFlags = 16777215;
	}

	/**
	 * Only game types 1 to 3 change anything; any other type returns at once. A non-negative
	 * Config.roundTimer replaces the passed digits: 1845 / 30 = 61.5, which truncates to 61,
	 * giving tens 6 and ones 1. Bar values are scaled from 0 to 200 into pixels, so 100 becomes
	 * 100 * 68 / 200 = 34.
	 */
	public final void update(int tens, int ones, int leftValue, int rightValue, int leftPips, int rightPips) {
		float seconds;
		GameEngine.getInstance();

		switch(GameEngine.getGameType()) {
		case 1:
		case 2:
		case 3:
			if ((seconds = Config.roundTimer / 30.0F) >= 0.0F) {
				tens = (int)seconds / 10;
				ones = (int)seconds % 10;
			}

			leftValue = leftValue * this.barWidth / 200;
			rightValue = rightValue * this.barWidth / 200;
			if (tens != lastTimerDigits[0] || ones != lastTimerDigits[1]) {
				this.tensSprite.setFrame(tens);
				this.onesSprite.setFrame(ones);
				lastTimerDigits[0] = tens;
				lastTimerDigits[1] = ones;
				dirtyFlags |= 1;
			}

			// Bars only fall here, 2 pixels per call, clamped so they never pass the target: a
			// display of 35 with a target of 30 goes 33, 31, 30.
			if (barDisplay[0] > leftValue && barDisplay[0] > 0) {
				barDisplay[0] -= 2;
				if (barDisplay[0] < leftValue) {
					barDisplay[0] = leftValue;
				}
			}

			dirtyFlags |= 2;
			if (barDisplay[1] > rightValue && barDisplay[1] > 0) {
				barDisplay[1] -= 2;
				if (barDisplay[1] < rightValue) {
					barDisplay[1] = rightValue;
				}
			}

			// In game type 3 the right bar can also rise 3 pixels per call, capped at barWidth.
			if (GameEngine.getInstance().getGameType() == 3) {
				if (barDisplay[1] < rightValue) {
					barDisplay[1] += 3;
					if (barDisplay[1] > 200 * this.barWidth / 200) {
						barDisplay[1] = 200 * this.barWidth / 200;
					}
				}

				// On the 12th consecutive call with the right bar at its target, steadyTicks
				// reaches 12, which is above 11, so player 1's lifeRefillTimer is set to 200 and
				// the count restarts.
				if (barDisplay[1] == rightValue) {
					++steadyTicks;
					if (steadyTicks > 11) {
						GameEngine.getInstance().players[1].lifeRefillTimer = 200;
						steadyTicks = 0;
					}
				} else {
					steadyTicks = 0;
				}
			}

			dirtyFlags |= 4;
			pipCounts[0] = leftPips;
			pipCounts[1] = rightPips;
			break;
		default:
			return;
		}

	}

	/**
	 * Fills both bars to barWidth without touching pips or timer digits.
	 */
	public final void refillBars() {
		barDisplay[0] = 200 * this.barWidth / 200;
		barDisplay[1] = 200 * this.barWidth / 200;
	}

	/**
	 * Icons 0 to 11 draw one frame from 12 to 23; codes 12 to 15 draw fixed runs of frames 21 to
	 * 23 placed 10 pixels apart; any code above 15 draws nothing.
	 */
	public final void drawIcon(int icon, int x, int y, boolean option, Graphics graphics) {
		if (icon < 12) {
			this.iconSprite.setFrame(icon + 12);
			this.iconSprite.setPosition(x, y);
			this.iconSprite.paint(graphics);
		} else if (icon == 12) {
			this.iconSprite.setFrame(21);
			this.iconSprite.setPosition(x, y);
			this.iconSprite.paint(graphics);
			this.iconSprite.setFrame(23);
			this.iconSprite.setPosition(x + 10, y);
			this.iconSprite.paint(graphics);
		} else if (icon == 13) {
			this.iconSprite.setFrame(22);
			this.iconSprite.setPosition(x, y);
			this.iconSprite.paint(graphics);
			this.iconSprite.setFrame(23);
			this.iconSprite.setPosition(x + 10, y);
			this.iconSprite.paint(graphics);
		} else if (icon == 14) {
			this.iconSprite.setFrame(21);
			this.iconSprite.setPosition(x, y);
			this.iconSprite.paint(graphics);
			this.iconSprite.setFrame(22);
			this.iconSprite.setPosition(x + 10, y);
			this.iconSprite.paint(graphics);
			this.iconSprite.setFrame(23);
			this.iconSprite.setPosition(x + 20, y);
			this.iconSprite.paint(graphics);
		} else if (icon == 15) {
			this.iconSprite.setFrame(21);
			this.iconSprite.setPosition(x, y);
			this.iconSprite.paint(graphics);
			this.iconSprite.setFrame(22);
			this.iconSprite.setPosition(x + 10, y);
			this.iconSprite.paint(graphics);
		}

	}

	/**
	 * A null graphics draws nothing. Only display modes 1 to 4 draw, and the timer sprites are
	 * painted only in modes 1 and 2, although modes 3 and 4 also position them.
	 */
	public final void paint(Graphics graphics) {
		if (graphics != null) {
			graphics.getClipWidth();

			dirtyFlags = 16777215;

			switch(GameEngine.displayMode) {
			case 4:
				this.topY = 0;
				this.tensSprite.setPosition(112, 4 + topY + 1);
				this.onesSprite.setPosition(120, 4 + topY + 1);
				// lessonState 2 hides the prompt and the whole command list.
				if (GameEngine.lessonState != 2) {
					// && binds tighter than ||, so the lessonState != 1 test applies only to the
					// second character and slot pair.
					if (game.players[0].characterId == 1 && Config.currentSlot == 16 || game.players[0].characterId == 5 && Config.currentSlot == 21 && GameEngine.lessonState != 1) {
						game.drawTextSized(graphics, GameScreen.getText(16), 44, 20, Graphics.TOP | Graphics.LEFT);
					}

					int skipped = 0;
					// Bit 20 of player 0's stateFlags mirrors the direction icons unless the
					// control state is 1, in which case the previous flipped value is kept.
					boolean mirrored = (game.players[0].stateFlags & 1048576) != 0;
					if (GameEngine.getControlState() == 1) mirrored = this.flipped;
					this.flipped = mirrored;
					int top = GameEngine.hasTopMessage() ? 20 : 0;

					// Rows with bit 28 set are skipped, and each skip moves later rows up 16
					// pixels: row 3 after one skip draws at top + 48 + 4 - 16 = top + 36.
					for(int row = 0; row < GameEngine.getCommandRows(GameEngine.getInstance().players[0].characterId, Config.currentSlot).length; ++row) {
						int cell = GameEngine.getCommandRows(GameEngine.getInstance().players[0].characterId, Config.currentSlot)[row];
						if ((cell & 268435456) != 0) {
							++skipped;
							continue;
						}

						int drawX = 0;
						// rows below pathIndex use frames 0-11, the others frames 12-23
						int frameOffset = GameEngine.pathIndex > row ? 0 : 12;
						int mask = 65536;

						for(int slot = 0; slot < 9; ++slot) {
							if ((cell & mask) == 0) {
								mask <<= 1;
							} else {
								if (slot < 8) {
									// Mirroring maps slot s to 8 - s for slots 1 to 7, so 1 and 7
									// swap and so do 3 and 5, while 4 and 0 stay put.
									if (mirrored && slot > 0) {
										this.iconSprite.setFrame(8 - slot + frameOffset);
									} else {
										this.iconSprite.setFrame(slot + frameOffset);
									}

									this.iconSprite.setPosition(4, top + 16 * row + 4 - (skipped << 4));
									this.iconSprite.paint(graphics);
									drawX += 12;
								} else if (slot == 8) {
									// Slot 8 draws frame 2 twice, at x 4 and x 16.
									this.iconSprite.setFrame(2 + frameOffset);
									this.iconSprite.setPosition(4, top + 16 * row + 4 - (skipped << 4));
									this.iconSprite.paint(graphics);
									drawX += 12;
									this.iconSprite.setPosition(16, top + 16 * row + 4 - (skipped << 4));
									this.iconSprite.paint(graphics);
									drawX += 12;
								}
								break;
							}
						}

						int modifierMask = 33554432;

						for(int modifier = 0; modifier < 3; ++modifier) {
							if ((GameEngine.getCommandRows(GameEngine.getInstance().players[0].characterId, Config.currentSlot)[row] & modifierMask) != 0) {
								if (drawX != 0) {
									// drawX is 0 only when no direction icon was drawn, so the
									// joiner appears only between icons.
									this.iconSprite.setFrame(8 + frameOffset);
									this.iconSprite.setPosition(drawX + 4 - 1, top + 16 * row + 4 - (skipped << 4));
									this.iconSprite.paint(graphics);
									drawX += 10;
								}

								this.iconSprite.setFrame(modifier + 9 + frameOffset);
								this.iconSprite.setPosition(drawX + 4, top + 16 * row + 4 - (skipped << 4));
								this.iconSprite.paint(graphics);
								drawX += 12;
							}

							modifierMask <<= 1;
						}
					}
				}
				break;
			// Same row decoding as mode 4 but always with frames 0 to 11; skipped rows do not
			// advance rowY, so visible rows pack 16 pixels apart from y 4.
			case 3:
				this.topY = 0;
				this.tensSprite.setPosition(112, 4 + topY + 1);
				this.onesSprite.setPosition(120, 4 + topY + 1);

				if (selectedSlot[0] != -1) {
					boolean mirrored = false;
					if ((game.players[0].stateFlags & 1048576) != 0) mirrored = true;
					int rowY = 0;

					for(int row = 0; row < GameEngine.getCommandRows(GameEngine.getInstance().players[0].characterId, selectedSlot[0]).length; ++row) {
						int cell;
						if (((cell = GameEngine.getCommandRows(GameEngine.getInstance().players[0].characterId, selectedSlot[0])[row]) & 268435456) != 0)
							continue;

						int drawX = 0;
						int mask = 65536;
						int cellY = rowY + 4;
						rowY += 16;

						for(int slot = 0; slot < 9; ++slot) {
							if ((cell & mask) == 0) {
								mask <<= 1;
							} else {
								if (slot < 8) {
									if (mirrored && slot > 0) {
										this.iconSprite.setFrame(8 - slot);
									} else {
										this.iconSprite.setFrame(slot);
									}

									this.iconSprite.setPosition(4, cellY);
									this.iconSprite.paint(graphics);
									drawX += 12;
								} else if (slot == 8) {
									this.iconSprite.setFrame(2);
									this.iconSprite.setPosition(4, cellY);
									this.iconSprite.paint(graphics);
									drawX += 12;
									this.iconSprite.setPosition(16, cellY);
									this.iconSprite.paint(graphics);
									drawX += 12;
								}
								break;
							}
						}

						int modifierMask = 33554432;

						for(int modifier = 0; modifier < 3; ++modifier) {
							if ((GameEngine.getCommandRows(GameEngine.getInstance().players[0].characterId, selectedSlot[0])[row] & modifierMask) != 0) {
								if (drawX != 0) {
									this.iconSprite.setFrame(8);
									this.iconSprite.setPosition(drawX + 4 - 1, cellY);
									this.iconSprite.paint(graphics);
									drawX += 10;
								}

								this.iconSprite.setFrame(modifier + 9);
								this.iconSprite.setPosition(drawX + 4, cellY);
								this.iconSprite.paint(graphics);
								drawX += 12;
							}

							modifierMask <<= 1;
						}
					}
				}

				// The bar sits against x 240: the frame starts at 240 - 68 - 8 = 164 and the fill
				// at 166. With barDisplay[1] at 34, green covers 166 to 199 and red covers 200 to
				// 233.
				graphics.setColor(0x333333); 
				//3355443
				graphics.fillRect(240 - barWidth - 8, 4, barWidth+3, 10); 
				graphics.setColor(0xffffff); 
				//16777215
				graphics.fillRect(240 - barWidth - 6, 6, barWidth+1, 8); 
				graphics.setColor(0xff0000);
				//16711680
				graphics.fillRect(240 - barWidth - 6 + barDisplay[1], 6, barWidth -
				barDisplay[1], 7); 
				graphics.setColor(0x7f0000); 
				//8323072
				graphics.fillRect(240 - barWidth - 6 + barDisplay[1], 6, barWidth -
				barDisplay[1], 3); 
				if (barDisplay[ 1 ] > 0) { 
					graphics.setColor(0x00ff00); 
					//65280
					graphics.fillRect(240 - barWidth - 6, 6, barDisplay[1], 7); 
					graphics.setColor(0x7f00); 
					//32512
					graphics.fillRect(240 - barWidth - 6, 6, barDisplay[1], 2); 
				}
				break;
			// Modes 1 and 2 move everything down 8 pixels and draw the timer box between the two
			// bars.
			case 1:
			case 2:
				this.topY = 8;
				this.tensSprite.setPosition(112, 4 + topY + 1);
				this.onesSprite.setPosition(120, 4 + topY + 1);
				if (GameEngine.displayMode != 3) {
					graphics.setColor(3355443);
					graphics.fillRect(109, 4 + topY, 21, 16);
					graphics.setColor(16777215);
					graphics.fillRect(112, 4 + topY + 2, 19, 14);
					graphics.setColor(8490416);
					graphics.fillRect(111, 4 + topY + 2, 18, 13);
					this.tensSprite.paint(graphics);
					this.onesSprite.paint(graphics);
					graphics.setColor(3355443);
					graphics.fillRect(103 - this.barWidth, 4 + topY, this.barWidth + 3, 10);
					graphics.setColor(16777215);
					graphics.fillRect(105 - this.barWidth, 4 + topY + 2, this.barWidth + 1, 8);
					// The left bar's green is anchored at x 105, next to the timer, and red fills
					// from the outer edge at 37. With 34 shown, red spans 37 to 70 and green spans
					// 71 to 104, so both bars lose ground away from the centre.
					if (barDisplay[0] > 0) {
						graphics.setColor(65280);
						graphics.fillRect(105 - barDisplay[0], 4 + topY + 2, barDisplay[0], 7);
						graphics.setColor(32512);
						graphics.fillRect(105 - barDisplay[0], 4 + topY + 2, barDisplay[0], 2);
					}

					graphics.setColor(16711680);
					graphics.fillRect(105 - this.barWidth, 4 + topY + 2, this.barWidth - barDisplay[0], 7);
					graphics.setColor(8323072);
					graphics.fillRect(105 - this.barWidth, 4 + topY + 2, this.barWidth - barDisplay[0], 3);

					// Left pips run leftward from x 100 in 8-pixel steps; right pips run rightward
					// from x 135.
					for(int pip = 0; pip < pipMax; ++pip) {
						if (pip < pipCounts[0]) {
							graphics.setColor(16777215);
							graphics.fillRect(100 - (pip << 3), 4 + topY + 12, 5, 5);
							graphics.setColor(16711680);
							graphics.fillRect(100 - (pip << 3) + 1, 4 + topY + 12 + 1, 4, 4);
						} else {
							graphics.setColor(3355443);
							graphics.fillRect(100 - (pip << 3), 4 + topY + 12, 5, 5);
							graphics.setColor(8490416);
							graphics.fillRect(100 - (pip << 3) + 1, 4 + topY + 12 + 1, 4, 4);
						}
					}
				}

				graphics.setColor(3355443);
				graphics.fillRect(133, 4 + topY, this.barWidth + 3, 10);
				graphics.setColor(16777215);
				graphics.fillRect(135, 4 + topY + 2, this.barWidth + 1, 8);
				graphics.setColor(16711680);
				graphics.fillRect(135 + barDisplay[1], 4 + topY + 2, this.barWidth - barDisplay[1], 7);
				graphics.setColor(8323072);
				graphics.fillRect(135 + barDisplay[1], 4 + topY + 2, this.barWidth - barDisplay[1], 3);
				if (barDisplay[1] > 0) {
					graphics.setColor(65280);
					graphics.fillRect(135, 4 + topY + 2, barDisplay[1], 7);
					graphics.setColor(32512);
					graphics.fillRect(135, 4 + topY + 2, barDisplay[1], 2);
				}

				if (GameEngine.displayMode != 3) {
					for(int pip = 0; pip < pipMax; ++pip) {
						if (pip < pipCounts[1]) {
							graphics.setColor(16777215);
							graphics.fillRect(135 + (pip << 3), 4 + topY + 12, 5, 5);
							graphics.setColor(16711680);
							graphics.fillRect(135 + (pip << 3) + 1, 4 + topY + 12 + 1, 4, 4);
						} else {
							graphics.setColor(3355443);
							graphics.fillRect(135 + (pip << 3), 4 + topY + 12, 5, 5);
							graphics.setColor(8490416);
							graphics.fillRect(135 + (pip << 3) + 1, 4 + topY + 12 + 1, 4, 4);
						}
					}
				}

				// The name frame index is the fighter id. Since - binds tighter than >>, the left
				// x is 37 + ((68 - w) >> 1): for w = 33 that is 37 + 17 = 54. The right x works
				// out to 134 + ((68 - w) >> 1) when 68 - w is even: for w = 30 that is 202 - 30 -
				// 19 = 153.
				this.nameSprite.setFrame(this.game.getFighterId(0));
				this.nameSprite.setPosition(105 - this.barWidth + (this.barWidth - this.labelWidths[this.game.getFighterId(0)] >> 1), 1);
				this.nameSprite.paint(graphics);
				this.nameSprite.setFrame(this.game.getFighterId(1));
				this.nameSprite.setPosition(134 + this.barWidth - this.labelWidths[this.game.getFighterId(1)] - (this.barWidth - this.labelWidths[this.game.getFighterId(1)] >> 1), 1);
				this.nameSprite.paint(graphics);
				break;
			default:
				break;
			}

			// Cleared only after a non-null draw; paint sets all flags again on its next call.
			dirtyFlags = 0;
		}
	}
}
