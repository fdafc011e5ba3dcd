package unnamed;

// An image font as a ItemRenderer.
public class FontTextRenderer extends ItemRenderer
{
	public FontTextRenderer()
	{
		super(new ImageFont2());
	}

	/**
	 * Until init, the image font has no glyphs: every character is 0 wide.
	 */
	public void init(String folder, String name)
	{
		((ImageFont2) font).load(folder, name);
	}
}
