package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import multime.MultiME;

// RMS storage for settings, skin, smile statuses and cached images.
public final
class 
RecordStorage
{
	// Keys of the cached images; "#" marks a free slot.
    private static Vector keys;
    // Save time of each key, as a decimal string.
    private static Vector timestamps;
    // Number of keys in use.
    private static int recordCount;
    
    static
	{
    	MultiME.classLoaded("dr");
    	keys = new Vector();
        timestamps = new Vector();
	}
    
    public
    RecordStorage()
    {
    	// Each store is opened with create set to true and closed at once, so later opens with
    	// create set to false find it. Any failure skips loadKeys and purgeOldEntries silently.
    	try
    	{
    		// Creates the record stores if they are missing.
    		MultiME.openRecordStore("GALAXYRMS", true, "dr").closeRecordStore();
    		MultiME.openRecordStore("GALAXYRMS2", true, "dr").closeRecordStore();
    		MultiME.openRecordStore("SKIN", true, "dr").closeRecordStore();
    		MultiME.openRecordStore("RMSIMG_KEYS", true, "dr").closeRecordStore();
    		MultiME.openRecordStore("SMILE_STATUSES", true, "dr").closeRecordStore();

    		// Keys must be loaded first, since purgeOldEntries works only on the loaded list.
    		loadKeys();
    		purgeOldEntries();
    	}
    	catch(Exception e)
    	{
    		
    	}
    }
    
    public static int getGalaxyFreeSpace()
    {
    	return getStoreFreeSpace("GALAXYRMS");
    }
    
    private static int getStoreFreeSpace(String storeName)
    {
    	RecordStore rs;
    	int freeSpace = 0;
    	try
    	{
    		rs = MultiME.openRecordStore(storeName, false, "dr");
    		freeSpace = rs.getSizeAvailable();
    		rs.closeRecordStore();
    	}
    	catch (Exception ignored){}
    	return freeSpace;
    }
    
    public static boolean saveGalaxy(byte[] data)
    {
    	return writeRecordStore("GALAXYRMS", data);
    }
    
    public static byte[] loadGalaxy()
    {
    	return readRecordStore("GALAXYRMS");
    }

    public static boolean saveGalaxy2(byte [] data)
    {
    	return writeRecordStore("GALAXYRMS2", data);
    }
    
    public static byte[] loadGalaxy2()
    {
    	return readRecordStore("GALAXYRMS2");
    }
    
    public static boolean saveSkin(byte [] data)
    {
        return writeRecordStore("SKIN", data);
    }
    
    public static byte[] loadSkin()
    {
    	return readRecordStore("SKIN");
    }
    
    // Writes the keys and their save times into a byte array.
    private static byte[] serializeKeys()
    {
        ByteArrayOutputStream keysBAOS = new ByteArrayOutputStream();
        DataOutputStream keysOS = new DataOutputStream(keysBAOS);
        byte[] keysData = null;

        int keysCount = keys.size();

        try
        {
            // Time of saving.
            keysOS.writeLong(System.currentTimeMillis());
            // Number of keys.
            keysOS.writeInt(keysCount);

            // for every keys record store the name and it's timestamps.
            for (int i = 0; i < keysCount; i++)
            {
                // Name of the current key.
                keysOS.writeUTF((String)keys.elementAt(i));
                // Timestamp of the current key.
                keysOS.writeLong(Long.parseLong((String) timestamps.elementAt(i)));
            }

            keysOS.flush();
            keysData = keysBAOS.toByteArray();

            keysOS.close();
            keysBAOS.close();
        }
        catch (Exception e)
        {
        }

        return keysData;
    }
    
    private static boolean saveKeys()
    {
        boolean succeed = true;
        RecordStore keysRS = null;

        try
        {
            byte[] keysData = serializeKeys();

            // Get the number of records in the keys record store.
            int keysRSSize = (keysRS = MultiME.openRecordStore("RMSIMG_KEYS", false, "dr")).getNumRecords();
            // Add the first record or replace it.
            if (keysRSSize == 0)
                keysRS.addRecord(keysData, 0, keysData.length);
            else
                keysRS.setRecord(1, keysData, 0, keysData.length);

            // Closes the record store.
            keysRS.closeRecordStore();
        }
        catch (Exception e)
        {
            succeed = false;
            closeStore(keysRS);
        }

        return succeed;
    }
    
    /**
     * This appends to the vectors, so a second call duplicates every key. Only keys other than "#"
     * add to recordCount.
     */
    private static boolean loadKeys()
    {
        byte[] keysData = readRecordStore("RMSIMG_KEYS");

        // Nothing stored yet.
        if (keysData == null) return false;

        boolean succeed = true;
        ByteArrayInputStream keysBAIS = new ByteArrayInputStream(keysData);
        DataInputStream keysIS = new DataInputStream(keysBAIS);
        try
        {
            // Timestamp.
            keysIS.readLong();
            int keysCount = keysIS.readInt();
            String keyname;
            long timestamp;

            //Get each keys record.
            for (int i = 0; i < keysCount; i++)
            {
                try
                {
                    keyname = keysIS.readUTF();
                    timestamp = keysIS.readLong();

                    keys.addElement(keyname);
                    timestamps.addElement(String.valueOf(timestamp));

                    if (!keyname.equals("#")) recordCount++;
                }
                catch (Exception e)
                {
                    // A failed entry is skipped, but the loop keeps reading from the same stream
                    // position.
                    succeed = false;
                }
            }

            // Closes the byte streams.
            keysIS.close();
            keysBAIS.close();
        }

        catch (Exception e)
        {
            succeed = false;
        }

        return succeed;
    }

    private static void purgeOldEntries()
    {
        if (keys.isEmpty())
            return;

        // Purging starts only when GALAXYRMS has at most 1,500,000 bytes free.
        int purgeStartLimit = 1500000;
        int freeSpace = getGalaxyFreeSpace();

        // Gets the available size of galaxyRMS.
        if (freeSpace > purgeStartLimit) return;

        int deletedItemsCount = 0;
        // This is 86,400,000 ms, one day, which still fits in an int.
        long dayInMillis = 1000 * 60 * 60 * 24;
        int freeSpaceLimit = 50000;
        int daysToDelete = 7;

        // Deletes ever newer entries until galaxyRMS has enough free space.
        for (int i = daysToDelete; i >= 0; i--)
        {
            // Deletes entries that are older then a certain time in milliseconds.
            deletedItemsCount += purgeEntriesOlderThan(i * dayInMillis);

            if (getGalaxyFreeSpace() > freeSpaceLimit) break;
        }

        // deleteEntry is called without saving, so the key list is written once here.
        if (deletedItemsCount > 0) saveKeys();
    }

    private static int purgeEntriesOlderThan(long timeOffset)
    {
        int keysCount = keys.size();
        String keyname;
        int deletedItemsCount = 0;
        long now = System.currentTimeMillis();

        for (int i = 0; i < keysCount; i++)
        {
            // gets the record name for a certain index.
            keyname = (String) keys.elementAt(i);

            //Checks if the record has already been deleted.
            if (keyname.equals("#")) continue;

            if (now > Long.parseLong((String) timestamps.elementAt(i)) + timeOffset)
            {
                deleteEntry(keyname, false);
                deletedItemsCount++;
            }
        }

        return deletedItemsCount;
    }

    private static boolean deleteEntry(String keyname, boolean doSave)
    {
        // Keys starting with "img_jar_" are never deleted here.
        if (keyname.startsWith("img_jar_")) return false;

        boolean succeed = true;
        int recordnumber = 0;

        synchronized (keys)
        {
            recordnumber = keys.indexOf(keyname);

            // no entry with records id name.
            if (recordnumber < 0) return false;

            // Marks the slot as free.
            keys.setElementAt("#", recordnumber);

            recordCount--;

            if (doSave) saveKeys();
            // Index i maps to store "RMSIMG" + (i + 1); index 0 is "RMSIMG1". The store is deleted
            // under the lock, so no save takes the freed slot before its old store is gone.
            recordnumber++;

            try
            {
                MultiME.deleteRecordStore("RMSIMG" + recordnumber, "dr");
            }
            catch (Exception e)
            {
                succeed = false;
            }
        }

        return succeed;
    }

    public static boolean clearAllEntries()
    {
        boolean succeed = true;
        // Entries removed so far; entry i stood at i + removed before them.
        int removed = 0;

        synchronized (keys)
        {
            // This runs under the keys lock and skips keys starting with "img_jar_". The key list
            // is saved once after the loop.
            for (int i = 0; i < keys.size(); i++)
            {
                String keyname = (String) keys.elementAt(i);

                if (keyname.startsWith("img_jar_")) continue;

                int recordnumber = i + 1 + removed;

                try
                {
                    keys.removeElementAt(i);
                    timestamps.removeElementAt(i);
                    i--;
                    removed++;
                    if (!keyname.equals("#")) recordCount--;

                    MultiME.deleteRecordStore("RMSIMG" + recordnumber, "dr");
                }
                catch (Exception e)
                {
                    succeed = false;
                }
            }
            saveKeys();
        }

        return succeed;
    }

    // Mixes the values with pairs of characters; returns growthLevel plus the number of changes.
    public static int mixValues(char[] chars, int[] valuesArr, int growthLevel)
    {
        // An empty valuesArr runs no iterations and returns growthLevel unchanged. chars needs at
        // least valuesArr.length elements.
        int valuesLen = valuesArr.length;

        for (int i = 0; i < valuesLen * 4; i++)
        {
            final int iFrom = i % valuesLen;

            // With length 3, i = 0 and valuesArr[0] = 5, iFrom = 0 and iTo = 5 % 3 = 2. An unmatched
            // pair then increments valuesArr[1] and adds each character to the other value.
            final int iTo = Math.abs(i * valuesArr[iFrom] + valuesArr[iFrom]) % valuesLen;

            if (HashUtils.matches(chars[iFrom], chars[iTo], valuesLen)) continue;
            {
                valuesArr[(iFrom + iTo) / 2]++;

                valuesArr[iFrom] += chars[iTo];
                valuesArr[iTo] += chars[iFrom];

                growthLevel++;
            }
        }

        return growthLevel;
    }

    /////////////////////////////////////////////////////
    // ---------------------------- Image Records.
    /////////////////////////////////////////////////////

    public static boolean saveImage(String keyname, byte[] imgData)
    {
        // Empty images cannot be saved to rms.
        if (imgData == null) return false;

        boolean addKeyname = false;
        boolean saveInAppendedLocation = false;
        int recordnumber = 0;

        // The slot is chosen, written and listed under one lock, so two saves never share a slot.
        synchronized (keys)
        {
            // Looks for the key, else for a free slot, else appends.
            recordnumber = keys.indexOf(keyname);

            if (recordnumber < 0)
            {
                addKeyname = true;

                recordnumber = keys.indexOf("#");

                if (recordnumber < 0)
                {
                    saveInAppendedLocation = true;

                    recordnumber = keys.size();
                }
            }

            String recordnumber_s = ("" + (recordnumber + 1));

            // Keys starting with "img_jar" use their own name as the store suffix instead of a
            // number.
            if (keyname.startsWith("img_jar")) recordnumber_s = keyname;

            // When the write fails, the key list is left untouched.
            if (!writeRecordStore("RMSIMG" + recordnumber_s, imgData)) return false;

            if (addKeyname)
            {

                if (saveInAppendedLocation == false) //Already has an empty block
                {
                    keys.setElementAt(keyname, recordnumber);
                    timestamps.setElementAt("" + System.currentTimeMillis(), recordnumber);
                }
                else
                {
                    keys.addElement(keyname);
                    timestamps.addElement("" + System.currentTimeMillis());
                }

                recordCount++;
            }
            else
            {
                timestamps.setElementAt("" + System.currentTimeMillis(), recordnumber);
            }
            // The result of saveKeys is not checked; success means the image store itself was
            // written.
            saveKeys();
        }
        return true;
    }

    public static Picture loadImage(String keyname)
    {
        // Finds the index for the supplied record name.
        int keynumber = keys.indexOf(keyname);

        // if there is no stored data by that name the loading is aborted.
        if (keynumber < 0) return null;

        byte[] recordData = null;

        Picture imgItem = null;
        Image img = null;

        String recordnumber_s = ("" + (keynumber + 1));
        if (keyname.startsWith("img_jar")) recordnumber_s = keyname;

        // Gets the image data from the selected record store.
        recordData = readRecordStore("RMSIMG" + recordnumber_s);

        // If the record data is available we can create the image.
        if (recordData != null)
        {
            // An undecodable record makes createImage throw, and that is not caught here.
            img = Image.createImage(recordData, 0, recordData.length);
            imgItem = new Picture(keyname, 2);
            imgItem.setImage(img);
        }

        return imgItem;
    }

    /////////////////////////////////////////////
    // ---------------------- Record Store Methods.
    /////////////////////////////////////////////

    /**
     * Safely closes the provided {@link RecordStore} instance.
     * Any exceptions thrown during closure are silently ignored.
     *
     * @param record the {@link RecordStore} instance to close
     */
    private static void closeStore(RecordStore record)
    {
        try
        {
            record.closeRecordStore();
        }
        catch (Exception e) {}
    }

    /**
     * Writes the given byte array to the specified RMS record store.
     *
     */
    private static boolean writeRecordStore(String store, byte[] data)
    {
        boolean succeed = true;
        RecordStore rs = null;

        try
        {
            // Get the number of records in the store.
            int rsSize = (rs = MultiME.openRecordStore(store, true, "dr")).getNumRecords();
            // Add the first record or replace it.
            if (rsSize == 0)
                rs.addRecord(data, 0, data.length);
            else
                rs.setRecord(1, data, 0, data.length);

            rs.closeRecordStore();
        }
        catch (Exception e)
        {
            closeStore(rs);
            succeed = false;
        }

        return succeed;
    }

    private static byte[] readRecordStore(String store)
    {
        byte[] data = null;
        RecordStore rs;

        try
        {
            // Get the number of records in the store.
            int rsSize = (rs = MultiME.openRecordStore(store, false, "dr")).getNumRecords();
            // Reads the first record if there is one.
            if (rsSize > 0) data = rs.getRecord(1);

            // Closes the record store.
            rs.closeRecordStore();
        }

        // A missing store yields null.
        catch (Exception e) {}

        return data;
    }
    
    public static boolean saveSmileStatuses(byte[] data)
    {
        return writeRecordStore("SMILE_STATUSES", data);
    }

    public static byte[] loadSmileStatuses()
    {
        return readRecordStore("SMILE_STATUSES");
    }

    // True while more than 50000 bytes are free in galaxyRMS.
    public static boolean isGalaxyOverLimit()
    {
        int freeSpace = getStoreFreeSpace("GALAXYRMS");
        return freeSpace > 50000;
    }
    
    
    public static void staticClinitSuperClone()
	{
	    MultiME.classLoaded("dr");
	    // This must run after staticSuperCleaningRoutine before any key method, since that routine
	    // nulls both vectors.
	    keys = new Vector();
	    timestamps = new Vector();
	}
    
    public static void staticSuperCleaningRoutine(){
		 keys = null;
		 timestamps = null;
		    recordCount = 0;
		    
	}
}
