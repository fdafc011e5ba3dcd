package unnamed;

import javax.microedition.lcdui.Graphics;

// The icon cache ImageCache under the names of the build that calls it SkinRegistry.
public class SkinRegistry extends ImageCache
{
	static final SkinRegistry CACHE = new SkinRegistry();

	public static ItemIcon findIcon(int id)
	{
		return (ItemIcon) CACHE.find(id);
	}

	/**
	 * The cast holds only for ImageSlot requests; others throw ClassCastException.
	 */
	IconHolder icon(Request image)
	{
		return new ItemIcon((ImageSlot) image, Graphics.LEFT | Graphics.VCENTER);
	}
}
