package unnamed;

// The image loader PageLoader under the names of the build that calls it ResourceLoader.
public class ResourceLoader extends PageLoader
{
	public static void setMode(int mode)
	{
		prepare(mode);
	}

	/**
	 * The cast holds for fresh loads because create makes Pictures.
	 */
	public static Picture loadPicture(int id, boolean fromStore, boolean keep)
	{
		return (Picture) new ResourceLoader().loadImage(id, fromStore, keep);
	}

	Request stored(String key)
	{
		return RecordStorage.loadImage(key);
	}

	void store(String key, byte[] bytes)
	{
		RecordStorage.saveImage(key, bytes);
	}

	Request create(String key, int type)
	{
		return new Picture(key, type);
	}

	ImageCache cache()
	{
		return ResourceCache.CACHE;
	}
}
