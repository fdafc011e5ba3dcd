package multime;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Stand-in for the MultiME launcher, which loaded several builds of the program side by side.
 * It keeps only what the program's files call: the class-load hook and record store access.
 * The launcher's code argument names the build a store belongs to, and each build's stores are
 * kept apart: a store is the phone's record store (MIDP's own RecordStore) named by the code, '_'
 * and the build's name for it.
 */
public final class MultiME
{
	private MultiME()
	{
	}

	// The launcher learnt here which build a class came from; nothing is left to do.
	public static void classLoaded(String code)
	{
	}

	public static RecordStore openRecordStore(String name, boolean create, String code) throws RecordStoreException
	{
		return RecordStore.openRecordStore(code + "_" + name, create);
	}

	public static void deleteRecordStore(String name, String code) throws RecordStoreException
	{
		RecordStore.deleteRecordStore(code + "_" + name);
	}
}
