package unnamed;

// The icon IconHolder under the names of the build that calls it ItemIcon.
public class ItemIcon extends IconHolder
{
	public ItemIcon(ImageSlot image, int type, int anchor)
	{
		super(image, type, anchor);
	}

	public ItemIcon(ImageSlot image, int anchor)
	{
		super(image, anchor);
	}

	public ImageSlot getImage()
	{
		return (ImageSlot) super.getImage();
	}

	public int load()
	{
		// Returns the image's height, or 0 while the image is not there.
		return getHeight();
	}

	public void prepare()
	{
		refresh();
	}
}
