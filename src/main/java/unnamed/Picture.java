package unnamed;

// The image holder Request under another build's name.
public class Picture extends Request
{
	/**
	 * ResourceLoader creates these, which ResourceCache's cast relies on.
	 */
	public Picture(String name, int type)
	{
		super(name, type);
	}
}
