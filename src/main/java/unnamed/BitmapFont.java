package unnamed;

// An image font as a Font.
public class BitmapFont extends Font
{
	public BitmapFont()
	{
		super(new ImageFont2());
	}

	/**
	 * The cast relies on font still being the ImageFont2 the constructor passed to Font.
	 */
	public void load(String folder, String name)
	{
		((ImageFont2) font).load(folder, name);
	}
}
