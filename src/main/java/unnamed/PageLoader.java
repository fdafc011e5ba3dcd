package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Loads images by id from the program's own resources, /icons/<id>.png, and keeps them in the
 * record-storage image cache under "img_jar_" + id; the image cache of icons gets each image it
 * loads. The other builds' loaders extend this one with their own storage, holder and cache.
 * It also loads the images of pages by name.
 */
public class PageLoader
{
	// Type of the images loaded next; the entries ask for 1.
	private static int mode;
	// Page images by name, and the names being fetched.
	private static final Hashtable requests = new Hashtable();
	private static final Vector loading = new Vector();
	// Priority of the threads that fetch page images.
	private static int priority = Thread.NORM_PRIORITY;

	public static void prepare(int mode)
	{
		// Static, so it holds for every later load until set again.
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
		// Without fromStore the storage is skipped, and a fresh image replaces the stored one when
		// keep is set.
		Request request = fromStore ? stored(key(id)) : null;
		if (request == null)
		{
			request = create(key(id), mode);
			try
			{
				byte[] bytes = Strings.readResource("/icons/" + id + ".png");
				request.setImage(Image.createImage(bytes, 0, bytes.length));
				// The bytes are stored only after they decode, so an unreadable resource is never
				// kept.
				if (keep)
					store(key(id), bytes);
			}
			catch (Exception e)
			{
			}
		}
		// A missing image is cached too: the request stays not done until something sets its
		// image.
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

	public static void setPriority(int threadPriority)
	{
		priority = threadPriority;
	}

	public static boolean isLoading(String name)
	{
		return loading.contains(name);
	}

	// The request for a page image asked for by load, or null.
	public static Request find(String name)
	{
		return name == null ? null : (Request) requests.get(name);
	}

	/**
	 * The image of a page by name: a number is one of the program's own images; otherwise it is
	 * taken from the image cache of the record store, or fetched from the browser's server in the
	 * background and then kept in that cache, unless the request asks to be reloaded each time.
	 */
	public static Request load(final String name, final Browser browser)
	{
		Request request = find(name);
		if (request == null)
		{
			// A name starting with a digit is an own image id, parsed from its leading digits
			// ("12x" gives 12). Any other name is looked up under the name itself.
			request = name.length() > 0 && Character.isDigit(name.charAt(0)) ? load(StringUtil.parseInt(name), true, true)
					: RecordStorage2.loadImage(name);
			if (request == null)
				request = new Request(name, 2);
			// One request per name, so repeated loads and the page share the same object.
			requests.put(name, request);
		}
		// The loading list keeps one fetch per name going at a time.
		if (request.isDone() || loading.contains(name))
			return request;
		loading.addElement(name);
		final Request fetched = request;
		Thread thread = new Thread()
		{
			public void run()
			{
				try
				{
					byte[] data = Browser.fetch(browser.resolve(name));
					fetched.setImage(Image.createImage(new ByteArrayInputStream(data)));
					// The fetched image is stored under its page name, not under an "img_jar_"
					// key.
					if (!fetched.forceReload)
						RecordStorage2.putEntry(name, data);
				}
				catch (Exception e)
				{
					// The image stays missing; the page asks for it again later.
				}
				// The name is cleared even after a failure, so a later load starts another fetch.
				loading.removeElement(name);
				browser.requestRepaint();
			}
		};
		thread.setPriority(priority);
		thread.start();
		return request;
	}
}
