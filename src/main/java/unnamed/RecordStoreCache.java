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
 * Record store access and a cache of images kept in record stores.
 */

public final class RecordStoreCache
{
	// Keys of the cached images; "#" marks a free slot.
	private static Vector keys = new Vector();
	
	// Storage time of each key, parallel to {@link #keys}
	private static Vector times = new Vector();

	// Number of keys in use
	private static int liveCount = 0;


	static {
		MultiME.classLoaded("jj");
	}
		
	/**
	 * Creates the record stores, loads the image index and purges old images.
	 */
	public RecordStoreCache (){
		// Creating every store up front lets later opens use create=false. A failure here silently
		// skips loading the index and purging.
		try {
			MultiME.openRecordStore("GALAXYRMS", true, "jj").closeRecordStore();

			MultiME.openRecordStore("GALAXYRMS2", true, "jj").closeRecordStore();

			MultiME.openRecordStore("SKIN", true, "jj").closeRecordStore();
			
			MultiME.openRecordStore("RMSIMG_KEYS", true, "jj").closeRecordStore();

			MultiME.openRecordStore("SMILE_STATUSES", true, "jj").closeRecordStore();

			// Appends to the existing vectors, so it must run once per loaded class.
			loadIndex();

			purgeOldImages();
		} catch (Exception e){
		}
	}

	public static int getGalaxyFreeSpace (){
		return getStoreFreeSpace("GALAXYRMS");
	}
	
	private static int getStoreFreeSpace(String storeName){

		int freeSpace = 0;
		try{
			RecordStore rs = MultiME.openRecordStore(storeName, false, "jj");
			
			// This is free space in the store, not used space. It is 0 when the store cannot be
			// opened.
			freeSpace = rs.getSizeAvailable();

			rs.closeRecordStore();
			rs = null;

		} catch (Exception e ){
		}
		return freeSpace;
	}

	/** Saves the galaxy to permanent memory.
	 * 
	 * @param bytes Data to be stored.
	 */
	public static boolean saveGalaxy (byte[] bytes) {
	 
		return writeRecord ("GALAXYRMS", bytes);
	}

	public static byte[] loadGalaxy (){
		
		return readRecord ("GALAXYRMS");
	}

	public static boolean saveGalaxy2 (byte[] bytes){

		return writeRecord ("GALAXYRMS2" , bytes);
	}

	public static byte[] loadGalaxy2 () {

		return readRecord ("GALAXYRMS2");
	}

	/**
	 * Save skin.
	 */
	public static boolean saveSkin (byte[] data) {
		return writeRecord ("SKIN", data);
	}

	public static byte[] loadSkin () {
		return readRecord ("SKIN");
	}

	
	private static byte[] serializeIndex() {
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream ( baos );
		byte[] arr = null;
		int count = keys.size();

		try {

			// Format: write time (long), count (int), then a UTF key and a long time per entry.
			// Loading skips the write time.
			dos.writeLong(System.currentTimeMillis());
			
			dos.writeInt( count );
			for ( int i = 0; i < count; i++ ) {
				dos.writeUTF( (String)keys.elementAt( i ) );
				dos.writeLong( Long.parseLong( (String)times.elementAt( i ) ) );
			}

			dos.flush();
			arr = baos.toByteArray();

			dos.close();
			baos.close();

		} catch ( Exception e ) {
		}
		return arr;
	}

	private static boolean flushIndex (){
	
		boolean result = true;
		RecordStore rs = null;

		try {
			byte[] bytes = serializeIndex();

			rs = MultiME.openRecordStore("RMSIMG_KEYS", false, "jj");

			// The index is a single record. The first record added to an empty store gets id 1.
			if (rs.getNumRecords()==0){
				rs.addRecord(bytes, 0, bytes.length);
			} else {
				rs.setRecord(1, bytes, 0, bytes.length);
			}
			rs.closeRecordStore();
			rs = null;

		} catch (Exception e) {
			result = false;
			closeQuietly(rs);
		}

		return result;
	}

	private static boolean loadIndex () {
		byte[] arr = readRecord ("RMSIMG_KEYS");
		if (arr==null){
			return false;
		}
		
		boolean result = true;

		ByteArrayInputStream bais = new ByteArrayInputStream( arr );
		DataInputStream dis = new DataInputStream( bais );

		try {
			dis.readLong();

			int count = dis.readInt();
			String key;
			long time;

			for ( int i = 0; i < count; i++ ){
				// Key and time are added only after both reads succeed, so the two vectors keep
				// equal length.
				try{
					key = dis.readUTF();
					time = dis.readLong();
					keys.addElement( key );
					times.addElement( String.valueOf( time ) );
					
					if (key.equals("#")==false){
						liveCount++;
					}
				} catch (Exception ex){
					result = false;
				}
			}

			dis.close();
			bais.close();

		} catch ( Exception e ) {
			result = false;
		}
		return result;
	}

	/** 
	 * Remove old images and store the index when anything was removed.
	 */
	private static void purgeOldImages () {
		if (keys.isEmpty()){
			return;
		}
		
		// nothing to do while plenty of space is available
		if (getGalaxyFreeSpace()>1500000){
			return;
		}
		
		int total = 0;
		long dayInMillis = 1000l * 60 * 60 * 24;

		// Ages go from 7 days down to 0 (dayInMillis = 86,400,000). Age 0 removes everything stored before
		// now. The loop stops once more than 50,000 bytes are free.
		for ( int i = 7; i >= 0; i-- ) {
			
			total += purgeOlderThan ( i * dayInMillis );
			if (getGalaxyFreeSpace()>50000){
				break;
			}
		}
		
		// The index is stored once here, because removeImage was called with flush=false.
		if (total>0){
			flushIndex();
		}
	}

	/** Removes all entries stored longer than the given number of milliseconds ago. */
	private static int purgeOlderThan ( long diff ){

		int deleted = 0;
		String key;
		int max = keys.size();
		long now = System.currentTimeMillis();

		for ( int i = 0; i < max; i++ ) {
			key = (String) keys.elementAt(i);
			
			if ( key.equals("#")==false && now > Long.parseLong( (String)times.elementAt(i) ) + diff ){
				removeImage(key, false);
				deleted++;
			}
		}

		return deleted;
	}

	/**
	 * Remove an image record store and free its slot in the index.
	 * @param key resource identifier
	 * @param flush whether to store the index afterwards
	 */
	private static boolean removeImage (String key, boolean flush) {
		// images from the jar are never removed
		if (key.startsWith("img_jar_")){
			return false;
		}

		boolean result = true;
		int i = 0;
		
		synchronized (keys){
			i = keys.indexOf(key);
			if (i < 0){
				return false;
			}

			// The slot is marked "#" rather than removed, so other keys keep their index and store
			// name.
			keys.setElementAt("#", i);
			liveCount--;

			if (flush){
				flushIndex();
			}
			// Turns the 0-based index into the store number.
			i++;

			// Deleted under the lock, so no save takes the freed slot before its old store is gone.
			try{
				MultiME.deleteRecordStore("RMSIMG" + i, "jj");
			} catch (Exception e) {
				result = false;
			}
		} // end synchronized

		return result;
	}

	public static boolean clearImageCache(){
		boolean result = true;
		
		synchronized(keys){
			int i;
			String key;
			// Entries removed so far; entry i stood at i + removed before them.
			int removed = 0;
			for (i=0; i<keys.size(); i++){
				key = (String) keys.elementAt(i);
				
				if (key.startsWith("img_jar_")){
					continue;
				}

				int recordId = i + 1 + removed;
				try{
					keys.removeElementAt(i);
					times.removeElementAt(i);
					i--;
					removed++;
					if (key.equals("#")==false){
						liveCount--;
					}
					
					MultiME.deleteRecordStore("RMSIMG" + recordId, "jj");
				} catch (Exception e){
					result = false;
				}
			}

			flushIndex();
		}
		
		return result;
	}
	
	/**
	 * Mixes the characters into the values wherever {@link ConflictCheck#conflicts} reports no conflict.
	 * @return the passed count increased by the number of mixing steps
	 */
	public static int mixChecksum(char[] data, int[] values, int count) {
		
		// Runs 4 × values.length steps, e.g. 8 for two values. data must be at least as long as
		// values; empty values returns count unchanged.
		for (int i = 0; i < values.length * 4; i++){
			int iFrom = i % values.length;
			int iTo = Math.abs(i * values[iFrom] + values[iFrom]) % values.length;

			if (ConflictCheck.conflicts(data[iFrom], data[iTo], values.length) == false){
				values[(iFrom + iTo)/2]++;
				values[iFrom] += data[iTo];
				values[iTo] += data[iFrom];
				count++;
			}
		}
		
		return count;
	}

	/**
	 * Stores an image under the given key, reusing a free slot of the index if there is one.
	 */
	public static boolean saveImage(String key, byte[] data) {
		if (data == null) {
			return false;
		}

		boolean isNew = false;
		boolean append = false;
		int index;

		// The slot is chosen, written and indexed under one lock, so two saves never share a slot.
		synchronized (keys) {
			if ((index = keys.indexOf(key)) < 0) {
				isNew = true;
				// Reuses the first free "#" slot before growing the index.
				if ((index = keys.indexOf("#")) < 0) {
					index = keys.size();
					append = true;
				}
			}

			String recordName = "" + (1 + index);
			if (key.startsWith("img_jar")) {
				recordName = key;
			}

			// The record is written before the index changes, so a failed write leaves the index
			// untouched.
			if (!writeRecord("RMSIMG" + recordName, data)) {
				return false;
			}

			if (isNew) {
				if (!append) {
					keys.setElementAt(key, index);
					times.setElementAt("" + System.currentTimeMillis(), index);
				} else {
					keys.addElement(key);
					times.addElement("" + System.currentTimeMillis());
				}
				liveCount++;
			} else {
				// Re-saving refreshes the time, so purge ages count from the last save.
				times.setElementAt("" + System.currentTimeMillis(), index);
			}
			flushIndex();
		}
		return true;
	}

	public static ImageSlot loadImage(String key) {
		int index;
		if ((index = keys.indexOf(key)) < 0) {
			return null;
		}

		ImageSlot slot = null;
		String recordName = "" + (1 + index);
		if (key.startsWith("img_jar")) {
			recordName = key;
		}

		byte[] data = readRecord("RMSIMG" + recordName);
		if (data != null) {
			Image image = Image.createImage(data, 0, data.length);
			slot = new ImageSlot(key, 2);
			slot.setImage(image);
		}
		return slot;
	}

	private static void closeQuietly( RecordStore rs ){
		try {
			if ( rs != null ){
				rs.closeRecordStore();
			}
		} catch (Exception ignore) {}
	}

	private static boolean writeRecord( String storeName, byte arr[] ){
		boolean result = true;
		RecordStore rs = null;

		try {
			rs = MultiME.openRecordStore(storeName, true, "jj");

			// Each store holds one record, overwritten at id 1.
			if ( rs.getNumRecords() == 0 ){
				rs.addRecord( arr, 0, arr.length );
			} else {
				rs.setRecord( 1, arr, 0, arr.length );
			}

			rs.closeRecordStore();
			rs = null;

		} catch ( Exception e ) {
			closeQuietly( rs );
			result = false;
		}

		return result;
	}

	private static byte[] readRecord( String storeName ) {
		byte[] data = null;
		RecordStore rs = null;

		try {
			// create=false: a missing store yields null.
			rs = MultiME.openRecordStore(storeName, false, "jj");

			int recCount = rs.getNumRecords();
			if ( recCount > 0 ) {
				data = rs.getRecord( 1 );
			}

			rs.closeRecordStore();
			rs = null;

		} catch ( Exception ignore ) {}

		return data;
	}

	public static boolean saveSmileStatuses( byte[] arr ){
		return writeRecord( "SMILE_STATUSES", arr );
	}

	public static byte[] loadSmileStatuses(){
		return readRecord( "SMILE_STATUSES" );
	}

	public static boolean isGalaxyOverLimit() {
		 
		int availableSize = getStoreFreeSpace("GALAXYRMS");

		// True when more than 50,000 bytes are free.
		if (availableSize>50000){
			return true;
		}
		
		return false;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("jj");
		
		// Only the vectors are reset here; liveCount is reset in staticSuperCleaningRoutine.
		keys = new Vector();
		times = new Vector();
	}
	
	public static void staticSuperCleaningRoutine() {
		keys = null;
		times = null;
		liveCount = 0;
	}
}
