package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Loads images by id from the program's own resources, /icons/<id>.png, and keeps them in the
 * record-storage image cache under "img_jar_" + id; the image cache of icons gets each image it
 * loads. The other builds' loaders extend this one with their own storage, holder and cache.
 */
public class PageLoader
{
	// Type of the images loaded next; the entries ask for 1.
	private static int mode;

	public static void prepare(int mode)
	{
		PageLoader.mode = mode;
	}

	public static Request load(int id, boolean fromStore, boolean keep)
	{
		return new PageLoader().loadImage(id, fromStore, keep);
	}

	// The record storage key of the image of an id.
	static String key(int id)
	{
		return "img_jar_" + id;
	}

	/**
	 * With fromStore, the image the record storage keeps for the id, if any; else the resource's,
	 * which the record storage then keeps if keep is set. A missing resource gives a request
	 * without an image.
	 */
	final Request loadImage(int id, boolean fromStore, boolean keep)
	{
		Request request = fromStore ? stored(key(id)) : null;
		if (request == null)
		{
			request = create(key(id), mode);
			try
			{
				byte[] bytes = Strings.readResource("/icons/" + id + ".png");
				request.setImage(Image.createImage(bytes, 0, bytes.length));
				if (keep)
					store(key(id), bytes);
			}
			catch (Exception e)
			{
			}
		}
		cache().put(id, request);
		return request;
	}

	// This build's record storage, image holder and icon cache.
	Request stored(String key)
	{
		return RecordStorage2.loadImage(key);
	}

	void store(String key, byte[] bytes)
	{
		RecordStorage2.putEntry(key, bytes);
	}

	Request create(String key, int type)
	{
		return new Request(key, type);
	}

	ImageCache cache()
	{
		return ImageCache.CACHE;
	}
}
