package unnamed;

// The image loader PageLoader under the names of the build that calls it ImageLoader.
public class ImageLoader extends PageLoader
{
	public static ImageSlot load(int id, boolean fromStore, boolean keep)
	{
		return (ImageSlot) new ImageLoader().loadImage(id, fromStore, keep);
	}

	Request stored(String key)
	{
		return RecordStoreCache.loadImage(key);
	}

	void store(String key, byte[] bytes)
	{
		RecordStoreCache.saveImage(key, bytes);
	}

	Request create(String key, int type)
	{
		// Every image this loader makes is an ImageSlot.
		return new ImageSlot(key, type);
	}

	ImageCache cache()
	{
		// This build's images go into SkinRegistry.CACHE.
		return SkinRegistry.CACHE;
	}
}
