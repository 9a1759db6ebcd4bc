/*
 * Shows a full-screen black loading canvas with a centered logo whose image bytes come from a
 * resource that is checked and decrypted with the SHA-1 and RC4 routines kept in this class. The
 * MIDlet constructor loads the logo and makes the canvas current, then startThread runs a frame
 * loop that redraws about every 50 ms, decodes one codes entry per frame for the first 20 frames,
 * and after about 2000 ms of shown time hands control to the Main MIDlet. The hash and the cipher
 * keep their state in instance fields, so resetSha1 must come before each hash and setupKey before
 * rc4Transform.
 */
package unnamed;

import common.Main;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class ResourceLoaderCanvas extends Canvas implements Runnable {

    /**
     * Target length of one frame in milliseconds, set to 50 by the MIDlet constructor.
     */
    private int frameDelay;
    /**
     * Counted milliseconds after which run stops looping and launches the game.
     */
    private long maxElapsed;
    private long elapsed;
    public static MIDlet midlet;
    private Image logoImage;
    /**
     * Format byte that verifyAndDecrypt requires as the first byte of an encrypted resource.
     */
    private byte version;
    /**
     * RC4 permutation of 0 to 255; rcI and rcJ carry the cipher's two running indices from one
     * call to the next.
     */
    private final byte[] sbox;
    private int rcI;
    private int rcJ;
    /**
     * SHA-1 chaining values: processBlock adds each block's result into them, and finishDigest
     * writes them out big-endian.
     */
    private int h0;
    private int h1;
    private int h2;
    private int h3;
    private int h4;
    /**
     * Message length in bits already compressed: processBlock adds 512 per block, and finishDigest
     * adds the buffered remainder times 8.
     */
    private long byteCount;
    /**
     * Bytes waiting in buffer, 0 to 63, until a full 64-byte block is available.
     */
    private int bufferLen;
    private byte[] buffer;
    /**
     * Message schedule of 80 words, reused by every processBlock call.
     */
    private int[] w;
    /**
     * Read by index: entry 0 names the logo resource, and entries 1 and 2 supply the two 8-byte
     * halves of the decryption key.
     */
    private static String[] strings;
    public static int[] codes;
    /**
     * Next codes entry to decode; it keeps counting past 20, but only the first 20 frames change
     * codes.
     */
    private int codeIndex;

    /* ===== RC4 ===== */
    private final void setupKey(byte[] key) {
        // Standard RC4 key schedule: start from the identity permutation, then swap each entry
        // with one picked by the running sum of the permutation and the key byte, repeating the
        // key cyclically (a 20-byte digest here). Resetting rcI and rcJ makes the keystream start
        // fresh.
        int i, j = 0, t;
        for (i = 0; i < 256; ++i) {
            sbox[i] = (byte) i;
        }
        for (i = 0; i < 256; ++i) {
            j = (j + (sbox[i] & 0xFF) + (key[i % key.length] & 0xFF)) & 0xFF;
            t = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = (byte) t;
        }
        rcI = 0;
        rcJ = 0;
    }

    /**
     * Encrypts or decrypts i1 bytes of bs in place, starting at offset i.
     */
    private final void transformRange(byte[] bs, int i, int i1) {
        rc4Transform(bs, i, bs, i, i1);
    }

    /**
     * XORs n bytes of in with RC4 keystream into out, so the same call both encrypts and decrypts.
     * Each byte is read before it is written, so in and out may be the same array at the same
     * offset. Saving i and j back lets a later call continue the same keystream.
     */
    private final void rc4Transform(byte[] in, int inOff, byte[] out, int outOff, int n) {
        int i = rcI, j = rcJ, k, t;
        for (k = 0; k < n; i &= 0xFF) {
            i = (i + 1) & 0xFF;
            j = (j + (sbox[i] & 0xFF)) & 0xFF;
            t = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = (byte) t;
            // The keystream byte is sbox at (sbox[i] + sbox[j]) mod 256, taken after the swap.
            out[outOff + k] = (byte) ((in[inOff + k] & 0xFF) ^ (sbox[((sbox[i] & 0xFF) + (sbox[j] & 0xFF)) & 0xFF] & 0xFF));
            k++;
        }
        rcI = i;
        rcJ = j;
    }

    /* ===== SHA-1 ======= */
    private final void resetSha1() {
        // Loads the standard SHA-1 initial values and allocates fresh buffers; finishDigest nulls
        // buffer and w, so this must run before every new hash.
        h0 = 0x67452301;
        h1 = 0xefcdab89;
        h2 = 0x98badcfe;
        h3 = 0x10325476;
        h4 = 0xc3d2e1f0;
        byteCount = 0L;
        bufferLen = 0;

        buffer = new byte[64];
        w = new int[80];
    }

    /**
     * Feeds i1 bytes of bs from offset i into the hash: it first tops up a partly filled buffer,
     * then compresses whole 64-byte blocks straight from bs, and keeps the tail in buffer.
     * Example: with 10 bytes buffered and 130 passed, 54 complete the buffer, 64 go straight
     * through, and 12 stay buffered.
     */
    private final void sha1Update(byte[] bs, int i, int i1) {
        int e;
        if (bufferLen > 0) {
            e = 64 - bufferLen;
            // If the new bytes do not fill the block, this step is skipped and the loop below does
            // nothing, so they are just appended to buffer.
            if (i1 >= e) {
                System.arraycopy(bs, i, buffer, bufferLen, e);
                processBlock(buffer, 0);
                bufferLen = 0;
                i += e;
                i1 -= e;
            }
        }

        while (i1 >= 64) {
            processBlock(bs, i);
            i += 64;
            i1 -= 64;
        }
        System.arraycopy(bs, i, buffer, bufferLen, i1);
        bufferLen += i1;
    }

    /**
     * Returns the 20-byte digest of everything passed to sha1Update since the last resetSha1.
     */
    private final byte[] sha1Digest() {
        byte[] bs = new byte[20];
        finishDigest(bs, 0);
        return bs;
    }

    /**
     * Applies SHA-1 padding once, then writes the five chaining words big-endian into bs at offset
     * i.
     */
    private final void finishDigest(byte[] bs, int i) {
        long l;
        if (buffer != null) {
            // Total message length in bits, taken before any padding bytes are added.
            l = byteCount + (bufferLen << 3);
            int j = bufferLen;

            buffer[j++] = (byte) 128;
            // The 0x80 marker left no room for the 8-byte length, so this block is zero-filled and
            // compressed, and the length goes into one more block. Example: 60 buffered bytes make
            // j 61, which needs the extra block, while 50 bytes make j 51, which does not.
            if (j > 56) {
                while (j < 64) {
                    buffer[j++] = (byte) 0;
                }
                processBlock(buffer, 0);
                j = 0;
            }
            while (j < 56) {
                buffer[j++] = (byte) 0;
            }
            writeInt(buffer, 56, (int) (l >> 32));
            writeInt(buffer, 60, (int) l);
            processBlock(buffer, 0);
            // Clearing buffer marks the digest finished, so a repeat call only writes the same h
            // values again.
            buffer = null;
            w = null;
        }
        writeInt(bs, i, h0);
        writeInt(bs, i += 4, h1);
        writeInt(bs, i += 4, h2);
        writeInt(bs, i += 4, h3);
        writeInt(bs, i + 4, h4);
    }

    /**
     * Compresses one 64-byte block at offset i. It loads 16 big-endian words, expands them to 80
     * with a one-bit left rotation, and runs four 20-step rounds, each with its own mixing
     * function and constant.
     */
    private final void processBlock(byte[] bs, int i) {
        int ai[] = w;
        int j;
        int l;
        for (j = 0; j < 16; ++j) {
            ai[j] = bs[i] << 24 | (bs[i + 1] & 0xff) << 16 | (bs[i + 2] & 0xff) << 8 | bs[i + 3] & 0xff;
            i += 4;
        }

        for (int i1 = 16; i1 < 80; ++i1) {
            l = ai[i1 - 3] ^ ai[i1 - 8] ^ ai[i1 - 14] ^ ai[i1 - 16];
            ai[i1] = l << 1 | l >>> 31;
        }

        // j, i2, k1, l1 and i3 hold the five working values. Each step shifts them along, and i is
        // reused as the temporary.
        j = h0;
        int i2 = h1;
        int k1 = h2;
        int l1 = h3;
        int i3 = h4;
        int j3;
        for (j3 = 0; j3 < 20; ++j3) {
            i = ((j << 5 | j >>> 27) + (i2 & k1 | ~i2 & l1) + i3 + ai[j3] + 0x5A827999);
            i3 = l1;
            l1 = k1;
            k1 = i2 << 30 | i2 >>> 2;
            i2 = j;
            j = i;
        }
        for (j3 = 20; j3 < 40; ++j3) {
            i = ((j << 5 | j >>> 27) + (i2 ^ k1 ^ l1) + i3 + ai[j3] + 0x6ED9EBA1);
            i3 = l1;
            l1 = k1;
            k1 = i2 << 30 | i2 >>> 2;
            i2 = j;
            j = i;
        }
        for (j3 = 40; j3 < 60; ++j3) {
            i = ((j << 5 | j >>> 27) + (i2 & k1 | i2 & l1 | k1 & l1) + i3 + ai[j3] + 0x8F1BBCDC);
            i3 = l1;
            l1 = k1;
            k1 = i2 << 30 | i2 >>> 2;
            i2 = j;
            j = i;
        }
        for (j3 = 60; j3 < 80; ++j3) {
            i = ((j << 5 | j >>> 27) + (i2 ^ k1 ^ l1) + i3 + ai[j3] + 0xCA62C1D6);
            i3 = l1;
            l1 = k1;
            k1 = i2 << 30 | i2 >>> 2;
            i2 = j;
            j = i;
        }

        // Adding the working values back into h0 to h4 chains this block into the next one.
        h0 += j;
        h1 += i2;
        h2 += k1;
        h3 += l1;
        h4 += i3;
        byteCount += 512L;
    }

    /**
     * Stores j big-endian in four bytes at offset i.
     */
    private static void writeInt(byte bs[], int i, int j) {
        bs[i] = (byte) (j >>> 24);
        bs[i + 1] = (byte) (j >>> 16);
        bs[i + 2] = (byte) (j >>> 8);
        bs[i + 3] = (byte) j;
    }

    /**
     * Sets only the format byte and the permutation array: timing fields stay zero, and no logo is
     * loaded.
     */
    public ResourceLoaderCanvas() {
        version = 2;
        sbox = new byte[256];
    }

    /**
     * Loads the logo before the canvas becomes current, so the first paint can already draw it.
     * The frame loop does not begin until startThread is called.
     */
    public ResourceLoaderCanvas(MIDlet midlet2) {
        version = 2;
        sbox = new byte[256];
        frameDelay = 50;
        maxElapsed = 2000L;
        elapsed = 0L;
        midlet = midlet2;
        loadLogoImage();
        setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * Returns the current Displayable, or null when there is none or it is a ResourceLoaderCanvas.
     */
    public static Displayable getOtherDisplayable() {
        return Display.getDisplay(midlet).getCurrent() == null ? null : Display.getDisplay(midlet).getCurrent() instanceof ResourceLoaderCanvas ? null : Display.getDisplay(midlet).getCurrent();
    }

    public final void startThread() {
        new Thread(this).start();
    }

    /**
     * Runs frames until elapsed passes maxElapsed, then launches the game; exceptions from the
     * launch are swallowed.
     */
    public final void run() {
        while (elapsed <= maxElapsed) {
            // While the canvas is hidden nothing is drawn and elapsed does not advance, so hidden
            // time does not count toward maxElapsed.
            if (isShown()) {
                long l = System.currentTimeMillis();
                decodeNextCode();
                repaint();
                serviceRepaints();

                // Only the sleep part of a frame is added to elapsed. Example: a frame whose work
                // takes 20 ms sleeps 30 ms and adds 30, while one taking 70 ms does not sleep and
                // adds the full 50.
                int i = (int) (System.currentTimeMillis() - l);
                if (i < frameDelay) {
                    try {
                        Thread.sleep(frameDelay - i);
                    } catch (Exception _ex) {
                    }
                    elapsed += frameDelay - i;
                } else {
                    elapsed += frameDelay;
                }
            }
        }

        onLoopEnd();

        try {
            launchMain();
        } catch (Exception _ex) {
        }
    }

    private final void onLoopEnd() {
    }

    /**
     * Decrypts the resource named by strings[0] into logoImage. Any failure, including a null
     * result from readEncrypted that makes the length read throw, prints the trace and ends the
     * MIDlet. The lookup goes through the String class, so a relative path would resolve against
     * that class's package.
     */
    private final void loadLogoImage() {
        try {
            InputStream inputStream = decodeString("").getClass().getResourceAsStream(decodeString(strings[0]));
            byte abyte1[] = readEncrypted(inputStream);
            logoImage = Image.createImage(abyte1, 0, abyte1.length);
        } catch (Exception exception) {
            exception.printStackTrace();
            midlet.notifyDestroyed();
        }
    }

    /**
     * Reads the whole stream, builds a 16-byte key from the first 8 bytes of strings[2] followed
     * by the first 8 bytes of strings[1], and returns the checked plaintext. Any exception, such
     * as a failed check, a null stream or a decoded string shorter than 8 bytes, yields null.
     */
    public final byte[] readEncrypted(InputStream inputStream) {
        byte abyte0[] = new byte[1024];
        int i = -1;

        try {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            while ((i = inputStream.read(abyte0)) > 0) {
                bytearrayoutputstream.write(abyte0, 0, i);
            }
            byte abyte1[] = new byte[16];
            System.arraycopy(decodeString(strings[2]).getBytes(), 0, abyte1, 0, 8);
            System.arraycopy(decodeString(strings[1]).getBytes(), 0, abyte1, 8, 8);

            return verifyAndDecrypt(abyte1, bytearrayoutputstream.toByteArray());
        } catch (Exception ioexception) {
            return null;
        }
    }

    /**
     * Replaces the next codes entry with its low 16 bits decoded as one char. At index 0 the XOR
     * term is zero, so the stored value is that char minus one, wrapping within a char.
     */
    private final void decodeNextCode() {
        if (codeIndex < 20) {
            codes[codeIndex] = decodeString((char) codes[codeIndex] + "").charAt(0);
        }
        codeIndex++;
    }

    /**
     * Requires the MIDlet to be a Main; calls restartGame and then resumeAfterPause.
     */
    public final void launchMain() throws Exception {
        ((Main) midlet).restartGame();
        ((Main) midlet).resumeAfterPause();
    }

    /**
     * Clears to black and draws the logo centered on the screen (anchor 3 is HCENTER plus
     * VCENTER); without a logo only the black screen shows.
     */
    protected final void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(16777215);
        if (logoImage != null) {
            graphics.drawImage(logoImage, getWidth() / 2, getHeight() / 2, 3);
        }
    }

    /**
     * Checks and decrypts a resource made of a version byte, 7 clear header bytes, and an RC4
     * body. The plaintext holds a 4-byte length, a 4-byte marker that must be -1, the payload, and
     * a 20-byte SHA-1 check value. The RC4 key is the SHA-1 of the 7 header bytes followed by
     * abyte0. The check value covers the 8 clear bytes and the plaintext before it. Any failure
     * throws IllegalArgumentException.
     */
    private final byte[] verifyAndDecrypt(byte abyte0[], byte abyte1[]) {
        int i = abyte1.length;

        // 36 is the smallest valid size: 8 clear bytes, 8 bytes of length and marker, and a
        // 20-byte check value.
        if (i < 36 || abyte1[0] != version) {
            throw new IllegalArgumentException();
        }

        resetSha1();
        sha1Update(abyte1, 1, 7);
        sha1Update(abyte0, 0, abyte0.length);
        setupKey(sha1Digest());

        // Example: a 136-byte resource gives 128 decrypted bytes. The first 108 are hashed, the
        // last 20 are compared, and bytes 8 to 107 are returned as a 100-byte payload.
        byte abyte2[] = new byte[i - 8];
        rc4Transform(abyte1, 8, abyte2, 0, i - 8);
        resetSha1();
        sha1Update(abyte1, 0, 8);
        sha1Update(abyte2, 0, i - 28);
        abyte0 = sha1Digest();

        for (int j = 0; j < 20; j++) {
            if (abyte0[j] != abyte2[(i - 28) + j]) {
                throw new IllegalArgumentException();
            }
        }

        int k = readInt(abyte2, 0);
        int l = readInt(abyte2, 4);
        abyte0 = new byte[k];

        if (l != -1) {
            throw new IllegalArgumentException();
        }

        System.arraycopy(abyte2, 8, abyte0, 0, i - 36);

        return abyte0;
    }

    /**
     * Reads four bytes at offset i as a big-endian int.
     */
    private static int readInt(byte abyte0[], int i) {
        return (abyte0[i] & 0xff) << 24 | (abyte0[i + 1] & 0xff) << 16 | (abyte0[i + 2] & 0xff) << 8 | abyte0[i + 3] & 0xff;
    }

    /**
     * @param s Input string to be decoded.
     * @return Decoded string.
     */
    public static String decodeString(String s) {
        /* Store character sequence into an array */
        char[] chars = new char[s.length()];
        s.getChars(0, s.length(), chars, 0);
        // Subtraction binds tighter than ^, so each char becomes (c - 1) XOR its index. Example:
        // 'c' (99) at index 1 gives 98 ^ 1 = 99, and 'b' at index 0 gives 'a'.
        for (int i = 0, j = 0; i < chars.length; i++, j++) {
            /* Decrease value of proceeding characters. */
            chars[i] = (char) (chars[i] - 1 ^ j);
        }
        return new String(chars);
    }

    static {
        // Fills codes with 20 fixed values for decodeNextCode and sets strings to the three
        // entries that loadLogoImage and readEncrypted read by index.
        codes = new int[20];

        codes[0] = 203771091;
        codes[1] = -795280769;
        codes[2] = -1739803204;
        codes[3] = 1609929956;
        codes[4] = 21466438;
        codes[5] = -2093588491;
        codes[6] = 613540215;
        codes[7] = -795280769;
        codes[8] = 1351631382;
        codes[9] = -1847494890;
        codes[10] = 521789359;
        codes[11] = 872429692;
        codes[12] = -1728413940;
        codes[13] = 1200441028;
        codes[14] = -174791585;
        codes[15] = -1211752679;
        codes[16] = 1075401188;
        codes[17] = 434089939;
        codes[18] = -459237143;
        codes[19] = 2131508099;

        String decoded[] = {"", "", ""};
        System.out.println("good");
        System.out.println("good");
        System.out.println("good");

        strings = decoded;
    }
}
