package unnamed;

// The phone's own font as a TextFont.
public class SystemFont extends TextFont
{
	public SystemFont()
	{
		super(new SystemFont2());
	}
}
