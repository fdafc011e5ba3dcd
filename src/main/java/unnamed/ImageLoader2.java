package unnamed;

// The image loader PageLoader under the names of the build that calls it ImageLoader2.
public class ImageLoader2 extends PageLoader
{
	public static ImageSource load(int id, boolean fromStore, boolean keep)
	{
		return (ImageSource) new ImageLoader2().loadImage(id, fromStore, keep);
	}

	Request stored(String key)
	{
		return RecordImageCache.loadImage(key);
	}

	void store(String key, byte[] bytes)
	{
		RecordImageCache.saveImage(key, bytes);
	}

	Request create(String key, int type)
	{
		// Every image this loader makes is an ImageSource.
		return new ImageSource(key, type);
	}

	ImageCache cache()
	{
		// IconCache casts its images to ImageSource, which create makes.
		return IconCache.CACHE;
	}
}
