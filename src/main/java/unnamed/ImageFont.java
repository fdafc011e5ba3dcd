package unnamed;

// An image font as a TextFont.
public class ImageFont extends TextFont
{
	public ImageFont()
	{
		super(new ImageFont2());
	}

	/**
	 * Until load, the font has no glyphs, so text measures 0 wide.
	 */
	public void load(String folder, String name)
	{
		((ImageFont2) font).load(folder, name);
	}
}
