package unnamed;

// The phone's own font as a ItemRenderer.
public class DefaultTextRenderer extends ItemRenderer
{
	public DefaultTextRenderer()
	{
		// SystemFont2 does this renderer's measuring, drawing and wrapping.
		super(new SystemFont2());
	}
}
