/*
 * Stores byte blobs and images in RMS record stores, each store holding a single record at id 1
 * through writeRecord and readRecord. The galaxy, skin and smile-status blobs go to fixed stores.
 * Images go to stores named RMSIMG plus a slot number, or plus the key itself for img_jar keys.
 * The static keys and timestamps vectors map each image key to its slot, with position i being
 * slot i+1. saveIndex serializes that index into the RMSIMG_KEYS store, and building an instance
 * reads it back and then prunes old entries when space is low.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import multime.MultiME;

// RecordImageCache -- util
public final class RecordImageCache {
    /**
     * Does the same work as the static initializer and gives fresh, empty index vectors.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("mf");
        keys = new Vector();
        timestamps = new Vector();
    }


    /**
     * After this, every method that touches keys throws NullPointerException until
     * staticClinitSuperClone runs again.
     */
    public static void staticSuperCleaningRoutine() {
        keys = null;
        timestamps = null;
        activeCount = 0;
    }


    static {
        MultiME.classLoaded("mf");
        keys = new Vector();
        timestamps = new Vector();
    }


    private static final String STORE_GALAXY = "GALAXYRMS";
    private static final String STORE_GALAXY2 = "GALAXYRMS2";
    private static final String STORE_SKIN = "SKIN";
    private static final String STORE_KEYS = "RMSIMG_KEYS";
    private static final String STORE_SMILE_STATUSES = "SMILE_STATUSES";
    private static final String STORE_IMAGE_PREFIX = "RMSIMG";


    /**
     * Parallel to timestamps: element i is the key whose image lives in store RMSIMG(i+1), or "#"
     * for a freed slot that can be reused.
     */
    private static Vector keys;
    /**
     * Write times in milliseconds, held as decimal strings and turned back into numbers with
     * Long.parseLong wherever they are compared or saved.
     */
    private static Vector timestamps;
    /**
     * Number of elements in keys that are not "#".
     */
    private static int activeCount;


    // создать хранилища, загрузить индекс и удалить устаревшие записи
    public RecordImageCache() {
        // Opening each store with create set to true makes sure all five exist before the
        // non-creating opens in getStoreFreeSpace, saveIndex and readRecord. A failure at any step
        // skips loading and pruning without reporting it.
        try {
            RecordStore rs = MultiME.openRecordStore(STORE_GALAXY, true, "mf");
            rs.closeRecordStore();
            RecordStore rs2 = MultiME.openRecordStore(STORE_GALAXY2, true, "mf");
            rs2.closeRecordStore();
            RecordStore rsSkin = MultiME.openRecordStore(STORE_SKIN, true, "mf");
            rsSkin.closeRecordStore();
            RecordStore rsKeys = MultiME.openRecordStore(STORE_KEYS, true, "mf");
            rsKeys.closeRecordStore();
            RecordStore rsSmile = MultiME.openRecordStore(STORE_SMILE_STATUSES, true, "mf");
            rsSmile.closeRecordStore();
            // loadIndex appends to whatever the vectors already hold.
            loadIndex();
            pruneOldEntries();
        } catch (Exception e) {
        }
    }


    public static int getGalaxyFreeSpace() {
        return getStoreFreeSpace(STORE_GALAXY);
    }


    /**
     * Opens without creating the store, so a missing store or any error yields 0.
     */
    private static int getStoreFreeSpace(String storeName) {
        int freeSpace = 0;
        try {
            RecordStore rs = MultiME.openRecordStore(storeName, false, "mf");
            freeSpace = rs.getSizeAvailable();
            rs.closeRecordStore();
        } catch (Exception e) {
        }
        return freeSpace;
    }


    public static boolean saveGalaxy(byte[] data) {
        return writeRecord(STORE_GALAXY, data);
    }


    public static byte[] loadGalaxy() {
        return readRecord(STORE_GALAXY);
    }


    public static boolean saveGalaxy2(byte[] data) {
        return writeRecord(STORE_GALAXY2, data);
    }


    public static byte[] loadGalaxy2() {
        return readRecord(STORE_GALAXY2);
    }


    public static boolean saveSkin(byte[] data) {
        return writeRecord(STORE_SKIN, data);
    }


    public static byte[] loadSkin() {
        return readRecord(STORE_SKIN);
    }


    /**
     * Layout: a long write time, an int count, then count pairs of a UTF key and a long timestamp.
     * "#" slots are written too, so positions survive a reload. Returns null if any write fails.
     */
    private static byte[] serializeIndex() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        byte[] result = null;
        int count = keys.size();

        try {
            dos.writeLong(System.currentTimeMillis());
            dos.writeInt(count);
            for (int i = 0; i < count; i++) {
                String key = (String) keys.elementAt(i);
                dos.writeUTF(key);
                long ts = Long.parseLong((String) timestamps.elementAt(i));
                dos.writeLong(ts);
            }
            dos.flush();
            result = bos.toByteArray();
            dos.close();
            bos.close();
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * The index is the store's only record, at id 1: it is added the first time and overwritten
     * afterwards. A null from serializeIndex makes serialized.length throw, so false is returned.
     */
    private static boolean saveIndex() {
        boolean success = true;
        RecordStore rs = null;
        try {
            byte[] serialized = serializeIndex();
            rs = MultiME.openRecordStore(STORE_KEYS, false, "mf");
            int numRecords = rs.getNumRecords();
            if (numRecords == 0) {
                rs.addRecord(serialized, 0, serialized.length);
            } else {
                rs.setRecord(1, serialized, 0, serialized.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            success = false;
            closeQuietly(rs);
        }
        return success;
    }


    private static boolean loadIndex() {
        byte[] data = readRecord(STORE_KEYS);
        if (data == null) return false;

        boolean success = true;
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);
        try {
            // The saved write time is read past and not used.
            dis.readLong();
            int count = dis.readInt();
            for (int i = 0; i < count; i++) {
                // A pair that fails to read sets the result to false, but the loop goes on until
                // count pairs have been tried.
                try {
                    String key = dis.readUTF();
                    long ts = dis.readLong();
                    keys.addElement(key);
                    String tsStr = String.valueOf(ts);
                    timestamps.addElement(tsStr);
                    // Only real keys count toward activeCount; "#" marks a freed slot.
                    if (!key.equals("#")) {
                        activeCount++;
                    }
                } catch (Exception e) {
                    success = false;
                }
            }
            dis.close();
            bis.close();
        } catch (Exception e) {
            success = false;
        }
        return success;
    }


    /**
     * Does nothing when more than 1,500,000 bytes are free. Otherwise it deletes entries older
     * than 7 days, then 6, and so on down to 0, which means any entry written before now. It stops
     * once more than 50,000 bytes are free. dayInMillis is 86,400,000 ms.
     */
    private static void pruneOldEntries() {
        if (keys.isEmpty()) return;
        if (getStoreFreeSpace(STORE_GALAXY) > 1500000) return;

        int deletedTotal = 0;
        long dayInMillis = 24L * 60L * 60L * 1000L;
        // Example: with 40,000 bytes free, the first pass drops entries older than 7 days
        // (604,800,000 ms). If free space is still 50,000 or less, the next pass uses 6 days, and
        // at i = 0 every entry written before now is dropped.
        int i = 7;
        while (i >= 0) {
            deletedTotal += pruneOlderThan(dayInMillis * i);
            if (getStoreFreeSpace(STORE_GALAXY) > 50000) {
                break;
            }
            --i;
        }

        // pruneOlderThan calls deleteEntry with refreshIndex false, so the index is written once
        // here rather than once per deletion.
        if (deletedTotal > 0) {
            saveIndex();
        }
    }


    /**
     * Returns how many entries it tried to delete. An entry goes when now > ts + ageMs: with ageMs
     * of one day, an entry written 25 hours ago goes and one written 23 hours ago stays.
     * deleteEntry only swaps a key for "#", so total and the positions stay valid while the loop
     * runs.
     */
    private static int pruneOlderThan(long ageMs) {
        int removed = 0;
        int total = keys.size();
        long now = System.currentTimeMillis();

        for (int i = 0; i < total; i++) {
            String key = (String) keys.elementAt(i);
            if (!key.equals("#")) {
                long ts = Long.parseLong((String) timestamps.elementAt(i));
                if (now > ts + ageMs) {
                    deleteEntry(key, false);
                    removed++;
                }
            }
        }
        return removed;
    }


    /**
     * img_jar_ keys are never deleted here. The slot is marked "#" rather than removed, so later
     * positions and store names stay aligned. The store is deleted under the lock, so no save
     * takes the freed slot before its old store is gone.
     */
    private static boolean deleteEntry(String key, boolean refreshIndex) {
        if (key.startsWith("img_jar_")) return false;
        boolean success = true;
        int index = 0;
        synchronized(keys) {
            index = keys.indexOf(key);
            // A key that is not in the index returns false and changes nothing.
            if (index < 0) return false;
            keys.setElementAt("#", index);
            --activeCount;
            // With refreshIndex false, the caller must call saveIndex itself, as pruneOldEntries
            // does.
            if (refreshIndex) saveIndex();

            try {
                // The store name is the position plus one, the same name saveImage used for this
                // slot.
                MultiME.deleteRecordStore("RMSIMG" + (index + 1), "mf");
            } catch (Exception e) {
                success = false;
            }
        }
        return success;
    }


    /**
     * Unlike deleteEntry, this removes the elements themselves, which shifts later positions. The
     * recordIndex adds the entries removed before index, and decrementing index revisits the same
     * position.
     */
    public static boolean clearCachedImages() {
        boolean allOk = true;
        int index = 0;
        int removed = 0;

        synchronized (keys) {
            while (index < keys.size()) {
                String key = (String) keys.elementAt(index);
                // img_jar keys name their stores by the key itself, so their positions can shift
                // without losing their data.
                if (!key.startsWith("img_jar_")) {
                    // Example: keys [a, img_jar_x, b]. a at index 0 maps to RMSIMG1, and removed
                    // becomes 1. img_jar_x then sits at index 0 and is kept. b then sits at index
                    // 1 and maps to 1 + 1 + 1 = 3, its original store RMSIMG3.
                    int recordIndex = index + 1 + removed;
                    try {
                        keys.removeElementAt(index);
                        timestamps.removeElementAt(index);
                        --index;
                        ++removed;
                        // A "#" slot was already subtracted from activeCount when deleteEntry
                        // marked it.
                        if (!key.equals("#")) --activeCount;
                        MultiME.deleteRecordStore("RMSIMG" + recordIndex, "mf");
                    } catch (Exception e) {
                        allOk = false;
                    }
                }
                ++index;
            }
            // The shortened index is written once, while the lock is still held.
            saveIndex();
        }
        return allOk;
    }


    /**
     * Makes 4 × state.length steps, visiting positions cyclically and changing state in place. At
     * step i, partner iTo comes from |i·state[iFrom] + state[iFrom]| mod length. When
     * HashUtils2.samePair is false for the two key chars, it bumps the midpoint entry and adds
     * each key char into the other position's entry. Returns rounds plus the number of such
     * updates. keyArray must be at least as long as state.
     */
    public static int mixKeys(char[] keyArray, int[] state, int rounds) {
        int length = state.length;
        int maxIterations = length * 4;
        for (int i = 0; i < maxIterations; ++i) {
            int iFrom = i % length;
            int iTo = Math.abs(i * state[iFrom] + state[iFrom]) % length;
            if (!HashUtils2.samePair(keyArray[iFrom], keyArray[iTo], length)) {
                state[(iFrom + iTo) / 2]++;
                state[iFrom] = state[iFrom] + keyArray[iTo];
                state[iTo] = keyArray[iFrom] + state[iTo];
                rounds++;
            }
        }
        return rounds;
    }


    public static boolean saveImage(String url, byte[] data) {
        // Null data returns false and stores nothing. A known key reuses its slot and only
        // refreshes its timestamp. A new key takes the first "#" slot or, if there is none, is
        // appended at the end.
        if (data == null) return false;

        int index = 0;
        int isNew = 0;
        int appendNew = 0;

        // The slot is chosen, written and indexed under one lock, so two saves never share a slot.
        synchronized (keys) {
            index = keys.indexOf(url);
            if (index < 0) {
                isNew = 1;
                index = keys.indexOf("#");
                if (index < 0) {
                    index = keys.size();
                    appendNew = 1;
                }
            }

            // Example: a new key placed at position 4 is written to RMSIMG5, while a key starting
            // with img_jar is written to RMSIMG followed by the key.
            String recordName = "" + (index + 1);
            if (url.startsWith("img_jar")) {
                recordName = url;
            }

            // A failed write leaves the index untouched, so a new key is not recorded.
            if (!writeRecord("RMSIMG" + recordName, data)) return false;

            if (isNew > 0) {
                if (appendNew == 0) {
                    keys.setElementAt(url, index);
                    timestamps.setElementAt("" + System.currentTimeMillis(), index);
                } else {
                    keys.addElement(url);
                    timestamps.addElement("" + System.currentTimeMillis());
                }
                ++activeCount;
            } else {
                timestamps.setElementAt("" + System.currentTimeMillis(), index);
            }
            // Every successful save rewrites the whole index.
            saveIndex();
        }
        return true;
    }


    /**
     * Looks up the key without taking the lock. Returns null for an unknown key or for a missing
     * or empty store. The image is wrapped in an ImageSource built from the key and the value 2,
     * and data that cannot be decoded makes Image.createImage throw.
     */
    public static ImageSource loadImage(String url) {
        int index = keys.indexOf(url);
        if (index < 0) return null;

        ImageSource source = null;
        Image bitmap = null;
        String recordName = "" + (index + 1);
        if (url.startsWith("img_jar")) {
            recordName = url;
        }

        byte[] data = readRecord(STORE_IMAGE_PREFIX + recordName);
        if (data != null) {
            bitmap = Image.createImage(data, 0, data.length);
            source = new ImageSource(url, 2);
            source.setImage(bitmap);
        }
        return source;
    }


    /**
     * Catching Exception also covers rs being null when the open itself failed.
     */
    private static void closeQuietly(RecordStore rs) {
        try {
            rs.closeRecordStore();
        } catch (Exception ignored) {
        }
    }


    /**
     * Creates the store if needed and keeps data as its only record, id 1. On any failure the
     * store is closed and false is returned.
     */
    private static boolean writeRecord(String name, byte[] data) {
        boolean success = true;
        RecordStore rs = null;
        try {
            rs = MultiME.openRecordStore(name, true, "mf");
            int count = rs.getNumRecords();
            if (count == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            closeQuietly(rs);
            success = false;
        }
        return success;
    }


    /**
     * Returns null for a missing store, an empty store or any error.
     */
    private static byte[] readRecord(String name) {
        byte[] data = null;
        try {
            RecordStore rs = MultiME.openRecordStore(name, false, "mf");
            if (rs.getNumRecords() > 0) {
                data = rs.getRecord(1);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
        return data;
    }


    public static boolean saveSmileStatuses(byte[] data) {
        return writeRecord(STORE_SMILE_STATUSES, data);
    }


    public static byte[] loadSmileStatuses() {
        return readRecord(STORE_SMILE_STATUSES);
    }


    public static boolean isGalaxyOverLimit() {
        int freeSpace = getStoreFreeSpace(STORE_GALAXY);
        // True when more than 50,000 bytes are free, the same threshold that stops
        // pruneOldEntries.
        return freeSpace > 50000;
    }
}
