package multime;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Stand-in for the MultiME launcher, which loaded several builds of the program side by side.
 * It keeps only what the program's files call: the class-load hook and record store access.
 * The launcher's code argument named the build a store belongs to; here every build shares the
 * phone's record stores, which MIDP's own RecordStore keeps.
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
		return RecordStore.openRecordStore(name, create);
	}

	public static void deleteRecordStore(String name, String code) throws RecordStoreException
	{
		RecordStore.deleteRecordStore(name);
	}
}
