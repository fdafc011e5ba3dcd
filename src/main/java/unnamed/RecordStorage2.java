package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import multime.MultiME;

/**
 * Handles the GALAXY, skin and smile status storages and the cached RMS images.
 * The RMSIMG_KEYS store holds the image index: the save time, the entry count,
 * then each key with its last write time. Free slots are marked with "#".
 */
public final class RecordStorage2
 {
	private static Vector keys;
	private static Vector timestamps;

	private static int liveEntryCount;
	
	static
	{
		MultiME.classLoaded("gn");
		keys = new Vector();
		timestamps = new Vector();
	}

	public RecordStorage2()
	{
		try
		{
			// Every store is created here so later opens with create set to false can succeed. Any
			// failure silently skips the remaining steps, including loading the index and
			// eviction.
			MultiME.openRecordStore("GALAXYRMS", true, "gn").closeRecordStore(); 
			
			MultiME.openRecordStore("GALAXYRMS2", true, "gn").closeRecordStore();
			
			MultiME.openRecordStore("SKIN", true, "gn").closeRecordStore(); 
			MultiME.openRecordStore("RMSIMG_KEYS", true, "gn").closeRecordStore();
			MultiME.openRecordStore("SMILE_STATUSES", true, "gn").closeRecordStore();
			
			loadIndex();
			evictOldEntries();
		}
		catch (Exception e)
		{
		}
	}

	/* // GALAXY  RMS STORAGE// */

	public static int getGalaxyFreeSpace()
	{
		// Bytes still available; 0 on any error.
		return getStoreFreeSpace("GALAXYRMS");
	}
	
	private static int getStoreFreeSpace(String name)
	{
		int space = 0;
		
		try
		{
			RecordStore rs = MultiME.openRecordStore(name, false, "gn");
			space = rs.getSizeAvailable();
			rs.closeRecordStore();
		}
		catch (Exception e)
		{
		}
		
		return space;
	}

	public static boolean saveGalaxy(byte[] bytes)
	{
		return writeRecord("GALAXYRMS", bytes);
	}

	public static byte[] loadGalaxy()
	{
		return readRecord("GALAXYRMS");
	}

	public static boolean saveGalaxy2(byte[] bytes)
	{
		return writeRecord("GALAXYRMS2", bytes);
	}

	public static byte[] loadGalaxy2()
	{
		return readRecord("GALAXYRMS2");
	}

	// Skin settings
	public static boolean saveSkin(byte[] bytes)
	{
		return writeRecord("SKIN", bytes);		
	}

	public static byte[] loadSkin()
	{
		return readRecord("SKIN");
	}

	/* // INDEXING // */

	private static byte[] serializeKeys()
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		byte[] bytes = null;

		int count = keys.size();

		try
		{
			// keys and timestamps are parallel. Times are held as decimal strings and written back
			// as longs. A null result makes saveIndex() fail through its catch.
			dos.writeLong(System.currentTimeMillis());
			
			// number of entries
			dos.writeInt(count);

			for (int i = 0; i < count; i++)
			{
				// key and write time for each
				dos.writeUTF((String) keys.elementAt(i));
				dos.writeLong(Long.parseLong((String) timestamps.elementAt(i)));
			}

			dos.flush();

			bytes = baos.toByteArray();
			dos.close();
			baos.close();
		}
		catch (Exception e)
		{
		}

		return bytes;
	}

	/**
	 * overwrites INDEX
	 */
	private static boolean saveIndex()
	{
		RecordStore rs = null;
		boolean success = true;

		try
		{
			byte[] bytes = serializeKeys();

			rs = MultiME.openRecordStore("RMSIMG_KEYS", false, "gn");

			int numRecords = rs.getNumRecords();

			if (numRecords == 0)
			{
				rs.addRecord(bytes, 0, bytes.length);
			}
			else
			{
				// Each store holds one record. The first addRecord in an empty store gets ID 1,
				// which setRecord and getRecord reuse.
				rs.setRecord(1, bytes, 0, bytes.length);
			}

			rs.closeRecordStore();
		}
		catch (Exception e)
		{
			success = false;
			
			closeQuietly(rs);
		}

		return success;
	}

	/**
	 * Entries are appended to the vectors, so this runs once, on empty vectors. A failed entry
	 * marks the result false, but the loop goes on reading.
	 */
	private static boolean loadIndex()
	{
		byte[] index = readRecord("RMSIMG_KEYS");

		if (index == null)
		{
			return false;
		}
		
		boolean success = true;

		ByteArrayInputStream bais = new ByteArrayInputStream(index);
		DataInputStream dis = new DataInputStream(bais);

		try
		{
			//skip the save time
			dis.readLong();

			int count = dis.readInt();

			for (int i = 0; i < count; i++)
			{
				try
				{
					String key = dis.readUTF();
					
					long timestamp = dis.readLong();
					
					keys.addElement(key);
					
					timestamps.addElement(String.valueOf(timestamp));

					// "#" slots are kept, not removed, because position i maps to the store
					// "RMSIMG" + (i + 1). Keys starting with "img_jar" use "RMSIMG" + key instead.
					if (!key.equals("#"))
					{
						liveEntryCount++;
					}
				}
				catch (Exception e)
				{
					success = false;
				}
			}

			dis.close();
			bais.close();
		}
		catch (Exception e)
		{
			success = false;
		}

		return success;
	}
	
	/**
	 * Removes the oldest entries when the GALAXY store is low on space
	 */
	private static void evictOldEntries()
	{
		if (keys.isEmpty())
		{
			return;
		}
		
		// Eviction runs only when at most 1,500,000 bytes are free.
		if (getGalaxyFreeSpace() > 1500000)
		{
			return;
		}

		int removedEntries = 0;
		
		// 86,400,000 ms fits in an int before widening.
		final long DAY = 1000 * 60 * 60 * 24;

		//remove entries older than 7 days, then 6, ... until enough space is free
		for (int days = 7; days >= 0; days--)
		{
			// The age limit drops from 7 days to 0. At 0, everything written before now goes. It
			// stops once more than 50,000 bytes are free.
			removedEntries += removeOlderThan(days * DAY);
			
			if (getGalaxyFreeSpace() > 50000)
			{
				break;
			}
		}
		
		if (removedEntries > 0)
		{
			saveIndex();
		}
	}

	private static int removeOlderThan(final long period)
	{
		int k;
		int entries = keys.size();
		int removedEntries = 0;

		final long now = System.currentTimeMillis();
		
		for (k = 0; k < entries; k++)
		{
			String key = (String) keys.elementAt(k); 
			
			if (key.equals("#"))
			{
				continue;	
			}
			
			long timestamp = Long.parseLong((String) timestamps.elementAt(k));
			
			if (now > timestamp + period)
			{
				// The index is not saved per entry; evictOldEntries() saves it once.
				deleteEntry(key, false);
				
				removedEntries++;
			}
		}
		
		return removedEntries;
	}

	/**
	 * Frees the entry's slot and deletes its record store;
	 * saves the index if asked to
	 */
	private static boolean deleteEntry(String key, boolean saveIndex)
	{
		//images from the JAR are never removed
		if (key.startsWith("img_jar_"))
		{
			return false;
		}
		
		boolean success = true;
		String name = null;

		int index = 0;

		synchronized (keys)
		{
			index = keys.indexOf(key);

			if (index < 0)
			{
				return false;
			}

			// Marking the slot "#" keeps later entries at their positions and so at their store
			// names.
			keys.setElementAt("#", index);
			
			liveEntryCount--;
			
			if (saveIndex)
			{
				//overwrites INDEX
				saveIndex();				
			}
		
			// Deleted under the lock, so no put takes the freed slot before its old store is gone.
			name = "RMSIMG" + (index + 1);
			
			try
			{		
				MultiME.deleteRecordStore(name, "gn");
			}
			catch (Exception e)
			{
				success = false;
			}
		}

		return success;
	}

	/**
	 * Removes all entries except the JAR images
	 */
	public static boolean clearNonJarEntries()
	{
		boolean success = true;
		// Entries removed so far; entry i stood at i + removed before them.
		int removed = 0;
		synchronized (keys)
		{

			for (int i = 0; i < keys.size(); i++)
			{
				String name = null;
				String key = ((String) keys.elementAt(i));

				if (!key.startsWith("img_jar_"))
				{
					int index = i + 1 + removed;

					try
					{
						keys.removeElementAt(i);
						timestamps.removeElementAt(i);

						// Removal shifts the next element into i, so i is visited again.
						i = i - 1;
						removed++;

						if (!key.equals("#"))
						{
							liveEntryCount--;
						}
						
						name = "RMSIMG" + index;

						MultiME.deleteRecordStore(name, "gn");
					}
					catch (Exception e)
					{
						success = false;
					}
				}
			}

			saveIndex();

			return success;
		}
	}

	public static int mixKeys(char[] keyChars, int[] keyIndex, int count)
	{
		// keyChars must be at least keyIndex.length long. Example: length 3 gives 12 passes; an
		// empty keyIndex returns count unchanged.
		for (int i = 0; i < keyIndex.length * 4; i++)
		{
			int iFrom = i % keyIndex.length;
			int iTo = Math.abs(i * keyIndex[iFrom] + keyIndex[iFrom]) % keyIndex.length;

			if (HashUtil.sameSlot(keyChars[iFrom], keyChars[iTo], keyIndex.length))
			{
				continue;
			}

			//spread the idx's by each other
			keyIndex[(iFrom + iTo) / 2]++;
			keyIndex[iFrom] += keyChars[iTo];
			keyIndex[iTo] += keyChars[iFrom];

			count++;
		}

		return count;
	}

	/**
	 * Stores the image bytes under the key and updates the index
	 */
	public static boolean putEntry(String key, byte[] bytes)
	{
		if (bytes == null)
		{	
			return false;
		}

		String name = null;

		//new key
		boolean isNew = false;
		//new key placed into a free ("#") slot
		boolean overwrote = false;

		int index = 0;

		String postfix = "";

		// The slot is chosen, written and indexed under one lock, so two puts never share a slot.
		synchronized (keys)
		{
			index = keys.indexOf(key);

			if (index < 0)
			{
				isNew = true;
				overwrote = true;
				// A new key takes the first "#" slot, else it is appended. An existing key
				// rewrites its store and refreshes its time.
				index = keys.indexOf("#");

				if (index < 0)
				{
					overwrote = false;
					index = keys.size();
				}
			}

			postfix += (index + 1);

			if (key.startsWith("img_jar"))
			{
				postfix = key;
			}

			name = "RMSIMG" + postfix;
			
			// The record is written before the index changes, so a failed write leaves the index as
			// it was.
			if (!writeRecord(name, bytes))
			{
				return false;
			}

			if (isNew)
			{
				if (overwrote)
				{
					keys.setElementAt(key, index);
					timestamps.setElementAt(String.valueOf(System
							.currentTimeMillis()), index);
				}
				else
				{
					keys.addElement(key);
					timestamps.addElement(String.valueOf(System
							.currentTimeMillis()));
				}
				
				liveEntryCount++;
			}
			else
			{
				timestamps.setElementAt(String.valueOf(System
						.currentTimeMillis()), index);
			}
			
			saveIndex();
		}

		return true;
	}

	/**
	 * Loads the stored image for the key; null if there is none
	 */
	public static Request loadImage(String key)
	{
		int index = keys.indexOf(key);

		if (index < 0)
		{
			return null;
		}

		Request request = null;
		Image image = null;

		String name = null;
		String postfix = "" + (index + 1);

		if (key.startsWith("img_jar"))
		{
			postfix = key;
		}

		name = "RMSIMG" + postfix;

		byte[] bytes = readRecord(name);
			
		if (bytes != null)
		{
			image = Image.createImage(bytes, 0, bytes.length);
			request = new Request(key, 2);
			request.setImage(image);
		}

		return request;
	}
	
	private static void closeQuietly(RecordStore rs)
	{
		try
		{
			rs.closeRecordStore();				
		}
		catch (Exception e)
		{
		}
	}

	private static boolean writeRecord(String name, byte[] bytes)
	{
		RecordStore rs = null;
		boolean success = true;
		
		try
		{
			rs = MultiME.openRecordStore(name, true, "gn");
			
			int numRecords = rs.getNumRecords();

			if (numRecords == 0)
			{
				rs.addRecord(bytes, 0, bytes.length);
			}
			else
			{
				rs.setRecord(1, bytes, 0, bytes.length);
			}

			rs.closeRecordStore();
		}
		catch (Exception e)
		{
			closeQuietly(rs);
			
			success = false;
		}
		
		return success;
	}
	
	private static byte[] readRecord(String name)
	{
		RecordStore rs = null;
		byte[] bytes = null;

		try
		{
			rs = MultiME.openRecordStore(name, false, "gn");

			if (rs.getNumRecords() > 0)
			{
				bytes = rs.getRecord(1);
			}

			rs.closeRecordStore();
		}
		catch (Exception e)
		{
		}

		return bytes;
	}

	// SMILES statuses storage

	public static boolean saveSmileStatuses(byte[] smiledata)
	{
		return writeRecord("SMILE_STATUSES", smiledata);
	}

	public static byte[] loadSmileStatuses()
	{	
		return readRecord("SMILE_STATUSES");
	}

	public static boolean isGalaxyOverLimit()
	{
		int space = getStoreFreeSpace("GALAXYRMS");
		
		return (space > 50000);
	}
	
	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("gn");
		keys = new Vector();
		timestamps = new Vector();
	}


	public static void staticSuperCleaningRoutine()
	{
		// staticClinitSuperClone() must recreate the vectors before any other method runs.
		keys = null;
		timestamps = null;
		liveEntryCount = 0;
	}
}
