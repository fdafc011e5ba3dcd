/*
 * Checks that RecordStorage2 and RecordImageCache keep their data apart, though both save under
 * the same store names. Each saves a galaxy and an image, RecordStorage2 is rebuilt after its two
 * static calls, and each load returns only its own build's data.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

// Two builds save under the same store names; each finds its own after a restart.
public class BuildStoresTest
{
	@Test
	public void eachBuildKeepsItsOwnStores() throws Exception
	{
		Emulator.freshStores();
		new RecordStorage2();
		new RecordImageCache();
		RecordStorage2.saveGalaxy(new byte[] { 2 });
		RecordStorage2.putEntry("page.png", StorageTest.png(3, 1));
		RecordImageCache.saveGalaxy(new byte[] { 5 });
		RecordImageCache.saveImage("other.png", StorageTest.png(7, 1));

		RecordStorage2.staticSuperCleaningRoutine();
		RecordStorage2.staticClinitSuperClone();
		new RecordStorage2();
		assertArrayEquals(new byte[] { 2 }, RecordStorage2.loadGalaxy());
		assertEquals(3, RecordStorage2.loadImage("page.png").getImage().getWidth());
		// other.png was saved only through RecordImageCache, so RecordStorage2 finds nothing under
		// that name.
		assertNull(RecordStorage2.loadImage("other.png"));
		assertArrayEquals(new byte[] { 5 }, RecordImageCache.loadGalaxy());
		assertEquals(7, RecordImageCache.loadImage("other.png").getImage().getWidth());
	}
}
