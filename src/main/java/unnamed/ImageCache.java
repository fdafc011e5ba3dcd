package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * The images that the loaders have loaded so far, by id, as icons: the entries look here before
 * they load an image. The other builds' caches extend this one with their own icon.
 */
public class ImageCache
{
	static final ImageCache CACHE = new ImageCache();

	private final Hashtable images = new Hashtable();

	// The icon of the image loaded for the id; null when none is.
	public static IconHolder findIcon(int id)
	{
		return CACHE.find(id);
	}

	final IconHolder find(int id)
	{
		// Keyed by Integer, as a Hashtable holds objects only.
		Request image = (Request) images.get(new Integer(id));
		// A new icon for each call, so each caller steps its own frame.
		return image == null ? null : icon(image);
	}

	final void put(int id, Request image)
	{
		images.put(new Integer(id), image);
	}

	// This build's icon.
	IconHolder icon(Request image)
	{
		return new IconHolder(image, Graphics.LEFT | Graphics.VCENTER);
	}
}
