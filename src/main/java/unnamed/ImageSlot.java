package unnamed;

// The image holder Request under another build's name.
public class ImageSlot extends Request
{
	public ImageSlot(String name, int type)
	{
		// Adds nothing to Request: only its class sets it apart.
		super(name, type);
	}
}
