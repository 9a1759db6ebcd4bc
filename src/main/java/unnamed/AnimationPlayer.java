/*
 * Decodes a per-move keyframe animation into 43 pose channels for a Player, blends those channels
 * with the player's velocities, and turns the result into a 16-joint skeleton. updateFrame reloads
 * the move's bytes whenever the move id changes or the timer runs backwards. It then steps frame
 * by frame up to frameTimer - 1, filling boneValues. updateWeight copies boneValues into
 * player.pose and adds velocities scaled by a blend weight that ramps over 10 or 15 frames.
 * applyPose chains one 3x4 matrix per joint from its parent, using player.pose angles and the
 * offset table chosen by setBoneOffsets, and writes each joint's translation into the player's
 * bone arrays.
 */
package unnamed;

import common.Resources;

public final class AnimationPlayer
{
	private Player player;
	/**
	 * Last decoded frame index; -1 means nothing has been decoded since the last reload, so the
	 * next updateFrame starts at frame 0.
	 */
	private int frame = -1;
	private int animationId;

	/**
	 * Resource bytes of the current move, starting at dataOffset: one count byte per decoded
	 * channel, then a key-frame bitmap for each channel whose count is 2 or more, then each
	 * channel's stored values.
	 */
	private byte[] data;
	private int dataOffset;
	
	/**
	 * One 3x4 matrix per joint, 12 ints each; applyPose reads a joint's translation from indices
	 * 3, 7 and 11.
	 */
	public int[][] frames = new int[16][12];
	/**
	 * Static aliases into frames used while chaining joints, shared by every instance.
	 */
	private static int[] scratch;
	private static int[] scratchNext;
	private static int[] position = new int[3];
	/**
	 * Hold a joint's translation across Matrix.rotateFrom so it can be written back afterwards.
	 */
	private static int savedX;
	private static int savedY;
	private static int savedZ;

	/**
	 * Current value of each channel; channels 0-2 are signed positions, the rest are masked to
	 * 0..65535 after each decoded frame.
	 */
	private int[] boneValues = new int[43];
	/**
	 * Per-frame increment while a channel interpolates toward its next key; 0 means no
	 * interpolation is running.
	 */
	private int[] steps = new int[43];
	/**
	 * Number of stored values already consumed for each channel, which is also the read index into
	 * its value stream.
	 */
	private int[] elapsed = new int[43];
	/**
	 * Frames from the previous key to the next key, set only on the frame an interpolation starts
	 * and cleared for every channel each frame.
	 */
	private static byte[] gaps = new byte[43];
	/**
	 * Decided by the command pass and used by the value pass of the same frame.
	 */
	private static boolean[] readsValue = new boolean[43];
	/**
	 * Set by setBoneOffsets and null until then, so applyPose needs that call first; row k is
	 * passed for joint k, and row 0 is never read.
	 */
	private int[][] boneOffsets;

	/**
	 * Rows 1 to 15 give each joint's offset from its parent joint for one fighter id.
	 */
	private static final int[][] boneOffsets4 =
	{
			{     0,      0,      0},
			{     0,      0,      0},
			{ 25559,      0, 0     },
			{ 18350,      0,-15728},
			{ 17039,      0,      0},
			{ 13762,      0, 0     },
			{ 18350,      0, 15728},
			{ 17039,      0, 0     },
			{ 13762,      0, 0     },
			{     0,      0,      0},

			{ 12451,      0, -5898},
			{ 25559,      0, 0     },
			{ 28835,      0, 0     },
			{ 12451,      0,  5898},
			{ 25559,      0, 0     },
			{ 28835,      0, 0     },
	};

	private static final int[][] boneOffsets0 =
	{
			{     0,      0,      0},
			{     0,      0,      0},
			{ 25559,      0, 0     },
			{ 18350,      0,-15728},
			{ 17039,      0,      0},
			{ 13762,      0, 0     },
			{ 18350,      0, 15728},
			{ 17039,      0, 0     },
			{ 13762,      0, 0     },
			{     0,      0,      0},

			{ 12451,      0, -5898},
			{ 25559,      0, 0     },
			{ 28835,      0, 0     },
			{ 12451,      0,  5898},
			{ 25559,      0, 0     },
			{ 28835,      0, 0     },
	};

	private static final int[][] boneOffsets2 =
	{
			{     0,      0,      0},
			{     0,      0,      0},
			{ 24248,      0, 0     },
			{ 19660,      0,-15728},
			{ 18350,      0, 0     },
			{ 13762,      0, 0     },
			{ 19660,      0, 15728},
			{ 18350,      0, 0     },
			{ 13762,      0, 0     },
			{     0,      0,      0},

			{ 12451,      0, -5898},
			{ 25559,      0, 0     },
			{ 28835,      0, 0     },
			{ 12451,      0,  5898},
			{ 25559,      0, 0     },
			{ 28835,      0, 0     },
	};

	private static final int[][] boneOffsets1 =
	{
			{     0,      0,      0},
			{     0,      0,      0},
			{ 25559,      0, 0     },
			{ 18350,      0,-15728},
			{ 17039,      0,      0},
			{ 13762,      0, 0     },
			{ 18350,      0, 15728},
			{ 17039,      0, 0     },
			{ 13762,      0, 0     },
			{     0,      0,      0},

			{ 12451,      0, -5898},
			{ 25559,      0, 0     },
			{ 28835,      0, 0     },
			{ 12451,      0,  5898},
			{ 25559,      0, 0     },
			{ 28835,      0, 0     },
	};

	private static final int[][] boneOffsets6 =
	{
			{     0,      0,      0},
			{     0,      0,      0},
			{ 25559,      0, 0     },
			{ 18350,      0,-15728},
			{ 17039,      0,      0},
			{ 13762,      0, 0     },
			{ 18350,      0, 15728},
			{ 17039,      0, 0     },
			{ 13762,      0, 0     },
			{     0,      0,      0},

			{ 12451,      0, -5898},
			{ 25559,      0, 0     },
			{ 28835,      0, 0     },
			{ 12451,      0,  5898},
			{ 25559,      0, 0     },
			{ 28835,      0, 0     },
	};

	private static final int[][] boneOffsets7 =
	{
			{     0,      0,      0},
			{     0,      0,      0},
			{ 20643,      0, 0     },
			{ 16449,  1179,-11272},
			{ 16449,      0, 0     },
			{ 14155,      0, 0     },
			{ 16449,  1179, 11272},
			{ 16449,      0, 0     },
			{ 14155,      0, 0     },
			{     0,      0,      0},

			{ 12451,      0, -5898},
			{ 25559,      0, 0     },
			{ 28835,      0, 0     },
			{ 12451,      0,  5898},
			{ 25559,      0, 0     },
			{ 28835,      0, 0     },
	};

	private static final int[][] boneOffsets5 =
	{
			{     0,      0,      0},
			{     0,      0,      0},
			{ 20643,      0, 0     },
			{ 16449,  1179,-11272},
			{ 16449,      0, 0     },
			{ 14155,      0, 0     },
			{ 16449,  1179, 11272},
			{ 16449,      0, 0     },
			{ 14155,      0, 0     },
			{     0,      0,      0},

			{ 12451,      0, -5898},
			{ 25559,      0, 0     },
			{ 28835,      0, 0     },
			{ 12451,      0,  5898},
			{ 25559,      0, 0     },
			{ 28835,      0, 0     },
	};

	private static final int[][] boneOffsets3 =
	{
			{     0,      0,      0},
			{     0,      0,      0},
			{ 24248,      0, 0     },
			{ 19660,      0,-15728},
			{ 17694,      0, 0     },
			{ 13762,      0, 0     },
			{ 19660,      0, 15728},
			{ 17694,      0, 0     },
			{ 13762,      0, 0     },
			{     0,      0,      0},

			{ 12451,      0, -5898},
			{ 25559,      0, 0     },
			{ 28835,      0, 0     },
			{ 12451,      0,  5898},
			{ 25559,      0, 0     },
			{ 28835,      0, 0     },
	};

	public AnimationPlayer(Player player)
	{
		this.player = player;
	}

	/**
	 * A null pose means Matrix.IDENTITY is the root's parent. Pose entries 16-18 and 23-25 are not
	 * read, the same channels updateFrame never decodes. Returns true on every path.
	 */
	public final boolean applyPose(int[] pose)
	{
		if (pose == null)
		{
			pose = Matrix.IDENTITY;
		}

		// With state bit 0x20000000 clear, the root sits at the player's full offset; with it set,
		// anchorMode 1 keeps X and Z and zeroes Y, and any other mode pins the root at the origin.
		if ((player.stateFlags & 0x20000000) == 0)
		{
			position[0] = player.offX;
			position[1] = player.offsetY;
			position[2] = player.offZ;
		}
		else if (player.anchorMode == 1)
		{
			position[0] = player.offX;
			position[1] = 0;
			position[2] = player.offZ;
		}
		else
		{
			position[0] = 0;
			position[1] = 0;
			position[2] = 0;
		}

		// The root's position before this update goes to prevX/Y/Z, so it must be read before
		// frames[0] is rebuilt.
		player.prevX = player.boneX[0];
		player.prevY = player.boneY[0];
		player.prevZ = player.boneZ[0];

		// Each joint's matrix is built from its parent's; its translation is copied out
		scratch = frames[0];

		// Joint 0 uses pose[3..5] and the root position instead of a boneOffsets row.
		Matrix.transformRoot(pose, scratch, player.pose[3], player.pose[4], player.pose[5], position);
		player.boneX[0] = scratch[3];
		player.boneY[0] = scratch[7];
		player.boneZ[0] = scratch[11];

		scratchNext = frames[1];
		Matrix.transformJoint(scratch, scratchNext, player.pose[6], player.pose[7], player.pose[8], boneOffsets[1]);
		player.boneX[1] = scratchNext[3];
		player.boneY[1] = scratchNext[7];
		player.boneZ[1] = scratchNext[11];

		scratch = frames[2];
		Matrix.transformJoint(scratchNext, scratch, player.pose[9], player.pose[10], player.pose[11], boneOffsets[2]);
		player.boneX[2] = scratch[3];
		player.boneY[2] = scratch[7];
		player.boneZ[2] = scratch[11];

		// Joint 3 also hangs from joint 1, because scratchNext still points at frames[1] here; the
		// order of these assignments picks the parent.
		scratch = frames[3];
		Matrix.transformJoint(scratchNext, scratch, player.pose[12], player.pose[13], player.pose[14], boneOffsets[3]);
		player.boneX[3] = scratch[3];
		player.boneY[3] = scratch[7];
		player.boneZ[3] = scratch[11];

		scratchNext = frames[4];
		// A hinge takes one angle and a translate-only joint takes none, so pose[16..18] go
		// unused.
		Matrix.transformHinge(scratch, scratchNext, player.pose[15], boneOffsets[4]);
		player.boneX[4] = scratchNext[3];
		player.boneY[4] = scratchNext[7];
		player.boneZ[4] = scratchNext[11];

		scratch = frames[5];
		Matrix.translateJoint(scratchNext, scratch, boneOffsets[5]);
		player.boneX[5] = scratch[3];
		player.boneY[5] = scratch[7];
		player.boneZ[5] = scratch[11];

		scratchNext = frames[6];
		// Joint 6 starts a second branch from joint 1, read straight from frames[1] because the
		// scratch aliases have moved on.
		Matrix.transformJoint(frames[1], scratchNext, player.pose[19], player.pose[20], player.pose[21], boneOffsets[6]);
		player.boneX[6] = scratchNext[3];
		player.boneY[6] = scratchNext[7];
		player.boneZ[6] = scratchNext[11];

		scratch = frames[7];
		Matrix.transformHinge(scratchNext, scratch, player.pose[22], boneOffsets[7]);
		player.boneX[7] = scratch[3];
		player.boneY[7] = scratch[7];
		player.boneZ[7] = scratch[11];

		scratchNext = frames[8];
		Matrix.translateJoint(scratch, scratchNext, boneOffsets[8]);
		player.boneX[8] = scratchNext[3];
		player.boneY[8] = scratchNext[7];
		player.boneZ[8] = scratchNext[11];

		scratch = frames[9];
		// Joint 9 branches from the root, frames[0]; joints 10-12 and 13-15 form its two chains.
		Matrix.transformJoint(frames[0], scratch, player.pose[26], player.pose[27], player.pose[28], boneOffsets[9]);
		player.boneX[9] = scratch[3];
		player.boneY[9] = scratch[7];
		player.boneZ[9] = scratch[11];

		scratchNext = frames[10];
		Matrix.transformJoint(scratch, scratchNext, player.pose[29], player.pose[30], player.pose[31], boneOffsets[10]);
		player.boneX[10] = scratchNext[3];
		player.boneY[10] = scratchNext[7];
		player.boneZ[10] = scratchNext[11];

		scratch = frames[11];
		Matrix.transformHinge(scratchNext, scratch, player.pose[32], boneOffsets[11]);
		player.boneX[11] = scratch[3];
		player.boneY[11] = scratch[7];
		player.boneZ[11] = scratch[11];

		scratchNext = frames[12];
		Matrix.translateJoint(scratch, scratchNext, boneOffsets[12]);
		// The end joint takes its rotation from player.basePose turned by pose[33..35]. Its
		// translation is saved first and written back over whatever rotateFrom leaves in slots 3,
		// 7 and 11.
		savedX = scratchNext[3];
		savedY = scratchNext[7];
		savedZ = scratchNext[11];

		Matrix.rotateFrom(scratchNext, player.basePose, player.pose[33], player.pose[34], player.pose[35]);

		scratchNext[3] = savedX;
		scratchNext[7] = savedY;
		scratchNext[11] = savedZ;
		player.boneX[12] = savedX;
		player.boneY[12] = savedY;
		player.boneZ[12] = savedZ;

		scratch = frames[13];
		// Joint 13 branches from joint 9, and its chain ends with the same rotate-then-restore
		// step using pose[40..42].
		Matrix.transformJoint(frames[9], scratch, player.pose[36], player.pose[37], player.pose[38], boneOffsets[13]);
		player.boneX[13] = scratch[3];
		player.boneY[13] = scratch[7];
		player.boneZ[13] = scratch[11];

		scratchNext = frames[14];
		Matrix.transformHinge(scratch, scratchNext, player.pose[39], boneOffsets[14]);
		player.boneX[14] = scratchNext[3];
		player.boneY[14] = scratchNext[7];
		player.boneZ[14] = scratchNext[11];

		scratch = frames[15];
		Matrix.translateJoint(scratchNext, scratch, boneOffsets[15]);
		savedX = scratch[3];
		savedY = scratch[7];
		savedZ = scratch[11];

		Matrix.rotateFrom(scratch, player.basePose, player.pose[40], player.pose[41], player.pose[42]);

		scratch[3] = savedX;
		scratch[7] = savedY;
		scratch[11] = savedZ;
		player.boneX[15] = savedX;
		player.boneY[15] = savedY;
		player.boneZ[15] = savedZ;

		return true;
	}

	/**
	 * Any id outside 0-7 leaves the previous table in place, which is null if none was ever set.
	 */
	public final void setBoneOffsets(int fighterId)
	{
		switch (fighterId)
		{
			case 0:
				boneOffsets = boneOffsets0;
				break;
			case 1:
				boneOffsets = boneOffsets1;
				break;
			case 2:
				boneOffsets = boneOffsets2;
				break;
			case 3:
				boneOffsets = boneOffsets3;
				break;
			case 4:
				boneOffsets = boneOffsets4;
				break;
			case 5:
				boneOffsets = boneOffsets5;
				break;
			case 6:
				boneOffsets = boneOffsets6;
				break;
			case 7:
				boneOffsets = boneOffsets7;
				break;
		}
	}

	/**
	 * Decoding is sequential because interpolation carries state from frame to frame. Going back
	 * in time or switching move therefore restarts from frame -1 with every channel cleared.
	 * Returns true on every path, including when no data is loaded.
	 */
	public final boolean updateFrame()
	{
		int effectiveFrame = player.frameTimer - 1;
		// The low 14 bits of curMove are the animation id.
		if ((player.curMove & 0x3FFF) != animationId || effectiveFrame < frame)
		{
			int id = player.curMove & 0x3FFF;
			int i;

			Resources.getInstance();
			Resources.getInstance();
			this.data = Resources.load(Resources.lookup(id));
			Resources.getInstance();
			this.dataOffset = Resources.offset(id);
			this.animationId = id;
			this.frame = -1;

			for (i = 0; i < 43; i++)
			{
				elapsed[i] = 0;
				steps[i] = 0;
				boneValues[i] = 0;
				gaps[i] = 0;
			}

			if (data == null)
			{
				System.out.println("No loaded animation: " + id);
			}
		}

		// Move id 0 or missing data decodes nothing and leaves boneValues as they are.
		if (data == null || (player.curMove & 0x3FFF) == 0)
		{
			return true;
		}

		// Catches up one frame at a time; if frameTimer jumped ahead by 5, five frames are decoded
		// in this call.
		while (frame < effectiveFrame)
		{
			int i, j, t, s;
			int bit, byt, eleft, bleft, b3Offset, cmdChunk;
			short curBits, hasBit, keyBit, hasBit2;

			frame++;

			// Movement bits
			byt = frame >> 3;
			// Bitmaps hold one bit per frame, lowest bit first: frame 10 is bit 2 of byte 1.
			bit = frame & 7;
			cmdChunk = 0;
			bleft = 0;
			// Bitmaps begin right after the 37 command bytes, one per decoded channel (43 minus
			// the six skipped).
			eleft = 37;

			curBits = 0;
			hasBit = 0;
			keyBit = 0;
			hasBit2 = 0;
			// Bytes per bitmap, one bit per frame rounded up: a duration of 20 gives 3 bytes.
			b3Offset = (player.duration - 1 >> 3) + 1;

			// Read commands
			for (t = 0; t < 43; t++)
			{
				// Channels 16-18 and 23-25 have no data and stay 0.
				if (t != 16 && t != 17 && t != 18 && t != 23 && t != 24 && t != 25)
				{
					// A command byte is the channel's count of stored values: 0 means one per
					// frame, 1 a single constant, 2 or more the number of key frames marked in its
					// bitmap.
					curBits = (short) (data[dataOffset + cmdChunk] & 0xFF);

					gaps[t] = 0;

					if (curBits == 0)
					{
						// A stored value for every frame
						readsValue[t] = true;
					}
					else if (curBits == 1)
					{
						// Const
						if (elapsed[t] == 0)
						{
							// Read the single value once
							readsValue[t] = true;
						}
						else
						{
							// Once the constant has been read the value just holds.
							readsValue[t] = false;
							steps[t] = 0;
						}
					}
					else
					{
						// Key bit of this frame
						hasBit = data[dataOffset + eleft + byt];

						// Translate to 1 or 0
						keyBit = (short) ((hasBit & 0xFF) >> bit & 1);

						// A key frame reads a new value
						readsValue[t] = keyBit != 0;

						// Interpolation
						if (!readsValue[t] && elapsed[t] < curBits)
						{
							// Interpolation runs only while unread keys remain; only a frame with
							// no running step searches ahead, otherwise the current increment is
							// reused.
							if (steps[t] == 0)
							{
								// Count frames to the next key
								for (i = frame + 1; i < player.duration; i++)
								{
									hasBit2 = data[dataOffset + eleft + (i >> 3)];
									keyBit = (short) ((hasBit2 & 0xFF) >> (i & 7) & 1);

									// Found next key
									if (keyBit != 0)
									{
										// The gap spans from the previous key to the next: with
										// keys at frames 1 and 4, the search on frame 2 finds i =
										// 4 and stores 3. With no later key, gaps stays 0 and the
										// value holds.
										gaps[t] = (byte) (i - frame + 1);
										break;
									}
								}
							}
						}
						else
						{
							// Finished interpolation
							steps[t] = 0;
						}

						// Each bitmap channel consumes one bitmap, so after this loop eleft points
						// at the first value stream.
						eleft += b3Offset;
					}

					cmdChunk += 1;
				}
			}

			// Read values
			for (s = 0, j = 0; j < 43; j++)
			{
				if (j != 16 && j != 17 && j != 18 && j != 23 && j != 24 && j != 25)
				{
					int b1, b2;

					if (readsValue[j])
					{
						int val;
						// Positions (channels 0-2) store two bytes per value, other channels one.
						int frameLeft = eleft + (2 * elapsed[j]);

						if (j < 3)
						{
							b1 = data[dataOffset + frameLeft];
							b2 = data[dataOffset + frameLeft + 1];
							val = b1 & 0xFF;
							val = (val << 8) | (b2 & 0xFF);
							// Sign-extends the big-endian 16-bit value and scales it by 16: 0xFFFF
							// becomes -16, 0x0010 becomes 256.
							val = val << 16 >> 12;
							boneValues[j] = val;
						}
						else
						{
							// A one-byte value becomes the high byte of a 16-bit value, so 0x40
							// gives 0x4000.
							b1 = data[dataOffset + eleft + elapsed[j]] & 0xFF;
							boneValues[j] = b1 << 8;
						}

						elapsed[j] += 1;
					}
					else
					{
						if (steps[j] == 0)
						{
							if (gaps[j] != 0)
							{
								int val;
								int frameLeft = eleft + (2 * elapsed[j]);
								int diff;

								if (j < 3)
								{
									b1 = data[dataOffset + frameLeft];
									b2 = data[dataOffset + frameLeft + 1];
									val = b1 & 0xFF;
									val = (val << 8) | (b2 & 0xFF);
									val = val << 16 >> 12;
									diff = val - boneValues[j];
								}
								else
								{
									val = data[dataOffset + eleft + elapsed[j]] & 0xFF;
									val = val << 8;
									diff = val - boneValues[j];
									// Wraps the difference into -32768..32768 so interpolation
									// takes the shorter way round: from 0xF000 to 0x1000 the raw
									// -57344 becomes 8192.
									if (diff > 32768)
									{
										diff -= 65536;
									}
									else if (diff < -32768)
									{
										diff += 65536;
									}
								}

								// With keys 0x1000 at frame 1 and 0x4000 at frame 4, gap 3 gives a
								// step of 0x1000. Frames 2 and 3 get 0x2000 and 0x3000, and frame
								// 4 reads 0x4000. A difference smaller than the gap yields 0, so
								// the next frame searches again.
								steps[j] = diff / gaps[j];
								boneValues[j] += steps[j];
							}
						}
						else
						{
							boneValues[j] += steps[j];
						}
					}

					// zero means the full frame count
					t = data[dataOffset + s] & 0xFF;
					if (t == 0)
					{
						t = player.duration;
					}

					if (j < 3)
					{
						// Skips the channel's whole stream (count times 2 bytes for positions),
						// whether or not a value was read, so the next channel's values follow.
						eleft += (t << 1);
					}
					else
					{
						eleft += t;
						// Keeps non-position channels in 0..65535 after interpolation wraps past
						// either end.
						boneValues[j] &= 0xFFFF;
					}
					s += 1;
				}
			}
		}

		return true;
	}

	/**
	 * Moves blendWeight (0..65536) toward or away from full over the frames near the ends of the
	 * move. Expects updateFrame to have filled boneValues.
	 */
	public final void updateWeight()
	{
		// The copy reads pose.length entries of boneValues and the loop below writes pose[42], so
		// pose must hold exactly 43 entries.
		System.arraycopy(boneValues, 0, player.pose, 0, player.pose.length);

		int c;
		int step;
		// Blend step per frame and number of blend frames
		if ((player.curveFlags & 0x8000) != 0)
		{
			// Each step is about 1/c of 65536: 0x1111 * 15 = 65535 and 0x1999 * 10 = 65530.
			step = 0x1111;
			c = 15;
		}
		else
		{
			step = 0x1999;
			c = 10;
		}

		int blendEnd;
		// With bit 0x80000 set, the blend ends c frames after blendStart unless that reaches the
		// duration. midFrame is where the last c frames begin: duration 30 with c = 10 gives
		// blendEnd 30 and midFrame 20.
		if ((player.curveFlags & 0x80000) == 0
			|| (player.blendStart + c) >= player.duration)
		{
			blendEnd = player.duration;
		}
		else
		{
			blendEnd = player.blendStart + c;
		}
		int midFrame = blendEnd - c;

		byte curveSet;
		int bandwidth;
		boolean useForward;
		// Taken unless both blend flag bits are set and blendTarget is nonzero.
		if ((player.blendFlags & 1) == 0 || (player.blendFlags & 2) == 0 || player.blendTarget == 0)
		{
			// Forward is chosen in the second half of the span when neither curve set is 7, or at
			// any time when only the back set is 7.
			useForward = (player.curveSetBack != 7
				&& player.curveSetForward != 7
				&& player.frameTimer >= blendEnd >> 1)
				|| (player.curveSetBack == 7
				&& player.curveSetForward != 7);

			if (useForward)
			{
				curveSet = player.curveSetForward;
				if (midFrame >= 0)
				{
					if ((player.blendFlags & 1) == 0 || player.frameTimer > midFrame)
					{
						player.blendWeight += step;
					}
				}
				else
				{
					// When the span is shorter than c, the weight closes the remaining gap in
					// equal parts and reaches 65536 at blendEnd: weight 0, blendEnd 6, frameTimer
					// 3 gives bandwidth 4 and adds 16384.
					bandwidth = blendEnd - player.frameTimer;
					bandwidth++;
					player.blendWeight += (65536 - player.blendWeight) / bandwidth;
				}
			}
			else
			{
				curveSet = player.curveSetBack;
				if (midFrame < 0)
				{
					bandwidth = blendEnd - player.frameTimer;
					bandwidth++;
					// Removes an equal share per remaining frame, so the weight reaches 0 at
					// blendEnd.
					player.blendWeight -= player.blendWeight / bandwidth;
				}
				else if (player.frameTimer < c)
				{
					player.blendWeight -= step;
				}
			}
		}
		else
		{
			// Exactly at blendTarget the weight is 0, and returning early leaves pose equal to the
			// decoded values.
			if (player.frameTimer == player.blendTarget)
			{
				player.blendWeight = 0;
				return;
			}
			else if (player.frameTimer >= player.blendTarget
				&& player.curveSetForward != 7)
			{
				curveSet = player.curveSetForward;
				// A target inside the last c frames ramps proportionally to blendEnd; an earlier
				// target stays at 0 until midFrame and then adds step per frame.
				if (player.blendTarget > midFrame)
				{
					bandwidth = blendEnd - player.frameTimer;
					bandwidth++;
					player.blendWeight += (65536 - player.blendWeight) / bandwidth;
				}
				else if (player.frameTimer > midFrame)
				{
					player.blendWeight += step;
				}
				else
				{
					player.blendWeight = 0;
					return;
				}
			}
			else
			{
				curveSet = player.curveSetBack;
				// Before the target the weight falls proportionally when blendTarget is under c,
				// by step while frameTimer is at most c, and is 0 after that.
				if (player.blendTarget < c)
				{
					bandwidth = player.frameTimer;
					bandwidth++;
					player.blendWeight -= player.blendWeight / bandwidth;
				}
				else if (player.frameTimer > c)
				{
					player.blendWeight = 0;
					return;
				}
				else
				{
					player.blendWeight -= step;
				}
			}
		}

		// Clamped because fixed steps can overshoot either end.
		if (player.blendWeight < 0)
		{
			player.blendWeight = 0;
		}
		if (player.blendWeight > 65536)
		{
			player.blendWeight = 65536;
		}

		// Velocities are skipped only when bit 2 is set and bit 1 is clear.
		if ((player.blendFlags & 2) == 0
				|| (player.blendFlags & 1) != 0)
		{
			int curveWeight;
			if ((player.blendFlags & 1) != 0)
			{
				curveWeight = player.blendWeight;
			}
			else
			{
				// Without bit 1 the weight is shifted down by 65536, so a blendWeight of 65536
				// gives a curve weight of 0.
				curveWeight = player.blendWeight - 65536;
			}

			// Curve sets 1 and 3 add no velocity.
			if (curveSet != 1 && curveSet != 3)
			{
				int[] velocities = player.velocities;
				// Flag 0x100 negates velocities 33, 35, 40 and 42, the angles fed to the two
				// rotateFrom calls in applyPose. The block below negates them back, so the array
				// ends unchanged.
				if ((player.flags & 0x100) != 0)
				{
					velocities[33] = -velocities[33];
					velocities[35] = -velocities[35];
					velocities[40] = -velocities[40];
					velocities[42] = -velocities[42];
				}

				player.pose[0] += MovementController.fixedMul(curveWeight, velocities[0]);
				player.pose[1] += MovementController.fixedMul(curveWeight, velocities[1]);
				player.pose[2] += MovementController.fixedMul(curveWeight, velocities[2]);

				for (int i = 0; i < 40; i++)
				{
					int a = MovementController.fixedMul(curveWeight, velocities[i + 3] << 16);
					// Adding 65536 when bit 15 is set rounds to nearest instead of flooring: a =
					// 0x18000 gives 2, not 1.
					if ((a & 32768) != 0)
					{
						a += 65536;
					}

					player.pose[i + 3] += a >> 16;
				}

				if ((player.flags & 256) != 0)
				{
					velocities[33] = -velocities[33];
					velocities[35] = -velocities[35];
					velocities[40] = -velocities[40];
					velocities[42] = -velocities[42];
				}
			}
		}
	}
}
