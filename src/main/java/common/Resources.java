package common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The game's resource packs. A pack is the folder /N/ in the jar and resource id (N << 16) | n is its
 * file /N/n. load(N) with a pack number opens that pack. Entry 31 of pack 1 holds the animations: a table
 * of 875 big-endian int offsets, one per animation id, followed by the animation blocks.
 */
public final class Resources {

    private static final int ANIMATIONS = 65567;

    private static Resources instance;

    private static int pack;

    private static final Hashtable entries = new Hashtable();

    public static Resources getInstance() {
        if (instance == null) instance = new Resources();
        return instance;
    }

    public static byte[] load(int id) {
        if ((id >>> 16) == 0) {
            if (pack != id) entries.clear();
            pack = id;
            return null;
        }
        Integer key = new Integer(id);
        byte[] data = (byte[]) entries.get(key);
        if (data != null) return data;
        try {
            InputStream in = Resources.class.getResourceAsStream("/" + (id >>> 16) + "/" + (id & 0xffff));
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            in.close();
            data = out.toByteArray();
        } catch (Exception e) {
            return null;
        }
        entries.put(key, data);
        return data;
    }

    public static byte[] loadBytes(int id) {
        return load(id);
    }

    public static byte[] loadData(int id) {
        return load(id);
    }

    public static int lookup(int animationId) {
        return ANIMATIONS;
    }

    public static int offset(int animationId) {
        byte[] data = load(ANIMATIONS);
        int at = animationId * 4;
        return (data[at] & 0xff) << 24 | (data[at + 1] & 0xff) << 16 | (data[at + 2] & 0xff) << 8 | (data[at + 3] & 0xff);
    }
}
