/*
 * Runs the same record-storage tests against four storage classes. Each class's static methods are
 * reached by reflection under the names its row gives, and its record stores are opened through
 * MultiME with the row's code. A restart clears the class's statics and builds a new instance, so
 * data must survive through the record stores. The tests seed the image key index and image stores
 * directly, then check loading, clearing, purging of old entries once Emulator.freeSpace is set,
 * and reuse of freed slots.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;

import javax.imageio.ImageIO;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

import multime.MultiME;

// The four record storages are four builds' own code under their own method names.
@RunWith(Parameterized.class)
public class StorageTest
{
	/**
	 * One day in milliseconds; the 24L keeps the product in long arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Parameters(name = "{0}")
	public static Collection rows()
	{
		// Each row gives the class name, then the names of its save-image, clear, free-space,
		// key-mixing and over-limit methods, then the code MultiME opens its stores under.
		return Arrays.asList(new Object[][] {
			{ "RecordStorage", "saveImage", "clearAllEntries", "getGalaxyFreeSpace", "mixValues", "isGalaxyOverLimit", "dr" },
			{ "RecordStorage2", "putEntry", "clearNonJarEntries", "getGalaxyFreeSpace", "mixKeys", "isGalaxyOverLimit", "gn" },
			{ "RecordStoreCache", "saveImage", "clearImageCache", "getGalaxyFreeSpace", "mixChecksum", "isGalaxyOverLimit", "jj" },
			{ "RecordImageCache", "saveImage", "clearCachedImages", "getGalaxyFreeSpace", "mixKeys", "isGalaxyOverLimit", "mf" } });
	}

	private final Class storage;
	private final String save, clear, freeSpace, mix, full, code;

	public StorageTest(String name, String save, String clear, String freeSpace, String mix, String full, String code) throws Exception
	{
		storage = Class.forName("unnamed." + name);
		this.save = save;
		this.clear = clear;
		this.freeSpace = freeSpace;
		this.mix = mix;
		this.full = full;
		this.code = code;
	}

	@Before
	public void reset() throws Exception
	{
		Emulator.freshStores();
		restart();
	}

	// What the launcher does when the program starts again: statics reset, storage built anew.
	private void restart() throws Exception
	{
		// Both static reset methods run before construction, so the new instance starts without
		// static state left from earlier calls.
		call("staticSuperCleaningRoutine");
		call("staticClinitSuperClone");
		storage.newInstance();
	}

	/**
	 * Picks the first public method with the right name and argument count, without checking
	 * parameter types, and invokes it as static. Primitive results come back boxed, hence the
	 * Boolean and Integer comparisons.
	 */
	private Object call(String name, Object... args) throws Exception
	{
		for (Method m : storage.getMethods())
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
				return m.invoke(null, args);
		throw new NoSuchMethodException(name);
	}

	private Request load(String key) throws Exception
	{
		return (Request) call("loadImage", key);
	}

	static byte[] png(int w, int h) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", out);
		return out.toByteArray();
	}

	// Writes the image key index as the storages do: save time, count, then each key and time.
	private void writeIndex(String[] keys, long[] times) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeLong(System.currentTimeMillis());
		out.writeInt(keys.length);
		for (int i = 0; i < keys.length; i++)
		{
			out.writeUTF(keys[i]);
			out.writeLong(times[i]);
		}
		put("RMSIMG_KEYS", bytes.toByteArray());
	}

	// A store of this build, opened through the launcher with the build's code.
	private void put(String store, byte[] data) throws Exception
	{
		// create is true here but false in get, so get throws RecordStoreNotFoundException for a
		// store that has been deleted.
		RecordStore rs = MultiME.openRecordStore(store, true, code);
		rs.addRecord(data, 0, data.length);
		rs.closeRecordStore();
	}

	private byte[] get(String store) throws Exception
	{
		RecordStore rs = MultiME.openRecordStore(store, false, code);
		// RMS record ids start at 1, so this reads the single record put added.
		byte[] data = rs.getRecord(1);
		rs.closeRecordStore();
		return data;
	}

	@Test
	public void storesBlobsAndImagesAcrossRestarts() throws Exception
	{
		String[] blobs = { "Galaxy", "Galaxy2", "Skin", "SmileStatuses" };
		for (int i = 0; i < blobs.length; i++)
		{
			// Each blob has methods named save and load plus the blob name. The first byte differs
			// per blob, so a load returning another blob's data would fail.
			assertEquals(Boolean.TRUE, call("save" + blobs[i], new byte[] { (byte) i, 7 }));
			assertArrayEquals(new byte[] { (byte) i, 7 }, (byte[]) call("load" + blobs[i]));
		}
		assertTrue((Integer) call(freeSpace) > 50000);
		assertEquals(Boolean.TRUE, call(full));

		assertEquals(Boolean.TRUE, call(save, "logo", png(5, 3)));
		restart();
		Request logo = load("logo");
		assertEquals("logo", logo.name);
		assertEquals(5, logo.getImage().getWidth());
		assertNull(load("missing"));

		assertEquals(Boolean.TRUE, call(clear));
		assertNull(load("logo"));

		char[] odd = { 'a', 'c' };
		int[] values = { 1, 0 };
		assertEquals(3, call(mix, odd, values, 3));
		assertArrayEquals(new int[] { 1, 0 }, values);
		assertEquals(11, call(mix, new char[] { 'a', 'b' }, values, 3));
		assertArrayEquals(new int[] { 793, 776 }, values);
	}

	@Test
	public void purgesOldEntriesOnlyWhenSpaceRunsLow() throws Exception
	{
		long now = System.currentTimeMillis();
		// Plain keys map to stores by position: "old" uses RMSIMG1 and "new" uses RMSIMG2. The
		// img_jar_ key uses RMSIMG followed by the key itself.
		writeIndex(new String[] { "old", "new", "img_jar_old" }, new long[] { now - 10 * DAY, now - DAY, now - 10 * DAY });
		put("RMSIMG1", png(1, 1));
		put("RMSIMG2", png(2, 2));
		put("RMSIMGimg_jar_old", png(3, 3));

		// Before freeSpace is set, a restart keeps even the ten-day-old entry; only the restart
		// after it purges "old".
		restart();
		assertNotNull(load("old"));

		Emulator.freeSpace = 1000000;
		restart();
		assertNull(load("old"));
		assertNotNull(load("new"));
		assertNotNull(load("img_jar_old"));

		// The purged slot is free: the next new key takes it, and a later one is appended.
		Emulator.freeSpace = -1;
		call(save, "next", png(4, 4));
		call(save, "last", png(6, 6));
		assertEquals(4, load("next").getImage().getWidth());
		assertArrayEquals(png(4, 4), get("RMSIMG1"));
		// The appended key lands in RMSIMG4, past the three positions the seeded index already
		// held.
		assertArrayEquals(png(6, 6), get("RMSIMG4"));
	}

	@Test
	public void imgJarKeysKeepTheirOwnStoreAndSurviveClearing() throws Exception
	{
		call(save, "img_jar_icon", png(2, 1));
		call(save, "photo", png(1, 2));
		assertArrayEquals(png(2, 1), get("RMSIMGimg_jar_icon"));

		call(clear);
		assertNull(load("photo"));
		assertEquals(2, load("img_jar_icon").getImage().getWidth());
	}

	@Test
	public void clearingDeletesEachEntrysStoreAndKeepsTimesWithTheirKeys() throws Exception
	{
		long now = System.currentTimeMillis();
		writeIndex(new String[] { "a", "img_jar_j", "b" }, new long[] { now, now - 10 * DAY, now });
		put("RMSIMG1", png(1, 1));
		put("RMSIMGimg_jar_j", png(2, 2));
		put("RMSIMG3", png(3, 3));
		restart();
		assertEquals(Boolean.TRUE, call(clear));
		try
		{
			get("RMSIMG3");
			fail("RMSIMG3 is left");
		}
		catch (RecordStoreNotFoundException e)
		{
		}

		// The new key is appended after the jar image, with its own time, so a purge keeps it.
		call(save, "fresh", png(4, 4));
		Emulator.freeSpace = 1000000;
		restart();
		assertEquals(4, load("fresh").getImage().getWidth());
		assertNotNull(load("img_jar_j"));
	}
}
