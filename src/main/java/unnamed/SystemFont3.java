package unnamed;

// The phone's own font as a Font.
public class SystemFont3 extends Font
{
	public SystemFont3()
	{
		super(new SystemFont2());
	}
}
