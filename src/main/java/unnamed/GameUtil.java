/*
 * Static helpers for integer trigonometry, random numbers, integer distance, record-store
 * persistence and image handling. sin reads the 91-entry table directly, but cos and angleOf need
 * initTrigTables to run first, because cosTable and tanTable stay null until then. Strings are
 * saved as UTF-8 through saveString and loadString, which sit on saveRecord and loadRecord. Each
 * store keeps its bytes, bit-inverted, in record 1.
 */
package unnamed;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import main.GameMidlet;

public final class GameUtil {

    /**
     * Builds cosTable by reading table backwards, so the cosine of i is table[90 - i], and builds
     * tanTable as table[i] shifted left 10 bits divided by that cosine. At 90 degrees the cosine
     * entry is 0, so that slot gets the largest int instead of a division; this also makes sure
     * the search in angleOf stops by 90.
     */
    public static void initTrigTables() {
        cosTable = new short[91];
        tanTable = new int[91];
        for (int i = 0; i <= 90; i++) {
            GameUtil.cosTable[i] = table[90 - i];
            if (GameUtil.cosTable[i] == 0)
                tanTable[i] = 0x7fffffff;
            else
                tanTable[i] = (table[i] << 10) / GameUtil.cosTable[i];
        }
    }

    /**
     * Folds the angle into the first quadrant by symmetry and negates it in the lower half; e.g.
     * 210 reads table[30] and returns -512, and 90 reads table[90], which is 1024.
     */
    public static final int sin(int i) {
        int j;
        if ((j = normalizeAngle(i)) >= 0 && j < 90)
            return table[j];
        if (j >= 90 && j < 180)
            return table[180 - j];
        if (j >= 180 && j < 270)
            return -table[j - 180];
        else
            return -table[360 - j];
    }

    /**
     * Uses the same folding over cosTable, with the second and third quadrants negative; e.g. 120
     * gives -cosTable[60], which is -table[30] = -512.
     */
    public static final int cos(int i) {
        int j;
        if ((j = normalizeAngle(i)) >= 0 && j < 90)
            return GameUtil.cosTable[j];
        if (j >= 90 && j < 180)
            return -GameUtil.cosTable[180 - j];
        if (j >= 180 && j < 270)
            return -GameUtil.cosTable[j - 180];
        else
            return GameUtil.cosTable[360 - j];
    }

    /**
     * Returns the angle of the vector (i, j) in degrees, 0 to 359. The ratio |j/i|, scaled by
     * 1024, is matched to the first degree whose tanTable entry reaches it, and the signs then
     * move it into the right quadrant. For (10, 10) the ratio is 1024 and 45 is the first hit;
     * (-10, 10) gives 135, (-10, -10) gives 225 and (10, -10) gives 315.
     */
    public static final int angleOf(int i, int j) {
        int k;
        if (i != 0) {
            k = Math.abs((j << 10) / i);
            int l = 0;
            int found = 0;
            for (l = 0; l <= 90; l++)
                if (GameUtil.tanTable[l] >= k) {
                    found = l;
                    break;
                }
            k = found;

            if (j >= 0 && i < 0)
                k = 180 - k;
            if (j < 0 && i < 0)
                k += 180;
            if (j < 0 && i >= 0)
                k = 360 - k;
        } else {
            // With a zero x the sign of j alone decides, and (0, 0) falls to 270.
            k = j <= 0 ? 270 : 90;
        }
        return k;
    }

    /**
     * Wraps at most once in each direction, so only inputs from -360 to 719 come back within 0 to
     * 359; e.g. 400 gives 40 and -30 gives 330.
     */
    public static final int normalizeAngle(int i) {
        if (i >= 360)
            i -= 360;
        if (i < 0)
            i += 360;
        return i;
    }

    public static int randomBit() {
        return GameUtil.random.nextInt(2);
    }

    /**
     * Uniform in 0 to i - 1; i must be positive, because Random.nextInt throws otherwise.
     */
    public static int randomInt(int i) {
        return GameUtil.random.nextInt(i);
    }

    public static int randomChoice(int i, int j) {
        if (GameUtil.random.nextInt(2) == 0)
            return i;
        else
            return j;
    }

    public static int absValue(int i) {
        if (i >= 0)
            return i;
        else
            return -i;
    }

    /**
     * Loads three saved strings into static fields of other classes, each keyed by a record name
     * held in yet another class; a missing store leaves that field null.
     */
    public static void initFlags() {
        GameMidlet.savedRecord = loadString(Metrics.recordName);
        StoredData.savedRecord = loadString(GameMidlet.recordName);
        Session.savedRecord = loadString(recordName);
    }

    // Integer square root of the squared distance, by Newton iteration.
    public static int distance(int i, int j, int k, int l) {
        int v;
        // A zero sum returns at once, which also keeps v2 from being zero in the division below.
        // For (0, 0) to (3, 4), v is 25 and the guesses run 13, 7, 5, 5, so the method returns 5.
        if ((v = (i - k) * (i - k) + (j - l) * (j - l)) <= 0) return 0;
        int v1 = (v + 1) / 2;
        int v2 = v1;
        do {
            v2 = v1;
            v1 = (v2 + v / v2) / 2;
        }while (v1 < v2);
        return v2;
    }

    /**
     * Flips every bit in place and returns the same array, so a second pass restores the data;
     * this is how saveRecord and loadRecord pair up. A null array passes through.
     */
    private static byte[] xorBytes(byte data[]) {
        if (data != null)
            for (int i = 0; i < data.length; i++)
                data[i] = (byte) (data[i] ^ 0xffffffff);

        return data;
    }

    /**
     * The caller's array is inverted in place before it is written, so the caller should not reuse
     * it afterwards. The store name is a fixed prefix followed by s. The store is created if
     * needed and is closed even if the write throws.
     */
    public static void saveRecord(String s, byte data[]) throws RecordStoreException {
        data = xorBytes(data);
        RecordStore recordstore = RecordStore.openRecordStore((new StringBuffer("2.5.0")).append(s).toString(),
                true);
        try {
            if (recordstore.getNumRecords() > 0)
                recordstore.setRecord(1, data, 0, data.length);
            else
                recordstore.addRecord(data, 0, data.length);
        }finally {
            recordstore.closeRecordStore();
        }
    }

    /**
     * Undoes the inversion done by saveRecord; any failure, including a missing store, yields
     * null.
     */
    public static byte[] loadRecord(String s) {
        Object obj = null;
        try {
            RecordStore recordstore = RecordStore.openRecordStore((new StringBuffer("2.5.0")).append(s).toString(),
                    false);
            obj = recordstore.getRecord(1);
            recordstore.closeRecordStore();
        }catch (Exception exception) {
            return null;
        }
        if (obj != null)
            obj = xorBytes(((byte[]) (obj)));
        return ((byte[]) (obj));
    }

    public static void saveString(String s, String s1) {
        try {
            saveRecord(s, s1.getBytes("UTF-8"));
        }catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored; if UTF-8 is unavailable, the platform default charset
     * is used to decode.
     */
    public static String loadString(String s) {
        byte[] data = loadRecord(s);
        if (data == null)
            return null;
        String s1;
        try {
            s1 = new String(data, "UTF-8");
        }catch (Exception exception) {
            s1 = new String(data);
        }
        return s1;
    }

    public static Image cropImage(int i, int j, int k, int l, Image image) {
        int[] ai = new int[k * l];
        image.getRGB(ai, 0, k, i, j, k, l);
        return Image.createRGBImage(ai, k, l, true);
    }

    public static Image createImage(byte[] buf) { return Image.createImage(buf, 0, buf.length); }

    /**
     * Recomputes MenuChecksum.value as 1 plus the hash of every item title on the current screen,
     * then refreshes the checksum; the int sum wraps on overflow.
     */
    public static void updateHash() {
        MenuChecksum.value = 1;
        for (int i = 0; i < GameCanvas.getScreen().items.size(); i++) {
            MenuItem slot = (MenuItem) GameCanvas.getScreen().items.elementAt(i);
            MenuChecksum.value += slot.title.hashCode();
        }

        MenuChecksum.getInstance().refresh();
    }

    /**
     * The two arrays together must form one complete encoded image.
     */
    public static Image createJoinedImage(byte[] a, byte[] b) {
        byte[] joinedBytes = new byte[a.length + b.length];
        System.arraycopy(a, 0, joinedBytes, 0, a.length);
        System.arraycopy(b, 0, joinedBytes, a.length, b.length);
        return Image.createImage(joinedBytes, 0, joinedBytes.length);
    }

    public static InputStream getResourceStream(String resName) {
        return "".getClass().getResourceAsStream(resName);
    }

    /**
     * Makes each pixel exactly equal to colorToRemove fully transparent. getRGB yields ARGB
     * values, so colorToRemove must include the alpha byte, which is 0xff for an opaque pixel.
     */
    public static Image removeColor(Image src, int colorToRemove) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getRGB(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == colorToRemove) {
                pixels[i] = 0x00ffffff;
            }
        }
        return Image.createRGBImage(pixels, w, h, true);
    }

    public static Random random = new Random();
    /**
     * Sine for each whole degree from 0 to 90, ending at 1024; the other two tables are derived
     * from it.
     */
    private static short table[] = { 0, 18, 36, 54, 71, 89, 107, 125,
            143, 160, 178, 195, 213, 230, 248, 265,
            282, 299, 316, 333, 350, 367, 384, 400,
            416, 433, 449, 465, 481, 496, 512, 527,
            543, 558, 573, 587, 602, 616, 630, 644,
            658, 672, 685, 698, 711, 724, 737, 749,
            761, 773, 784, 796, 807, 818, 828, 839,
            849, 859, 868, 878, 887, 896, 904, 912,
            920, 928, 935, 943, 949, 956, 962, 968,
            974, 979, 984, 989, 994, 998, 1002, 1005,
            1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023,
            1023, 1024, 1024 };
    private static short cosTable[];
    private static int tanTable[];
    public static String recordName;
}
