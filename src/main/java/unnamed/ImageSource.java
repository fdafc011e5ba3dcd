package unnamed;

// The image holder Request under another build's name.
public class ImageSource extends Request
{
	public ImageSource(String name, int type)
	{
		// Adds nothing to Request: only its class sets it apart.
		super(name, type);
	}
}
