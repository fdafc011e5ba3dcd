package unnamed;

// A Host under the names of the build that calls it FontTable.
public class FontTable extends Host
{
	public static Font fontAt(int slot)
	{
		// A static lookup: the font does not depend on any FontTable.
		return FontRegistry.getFont(slot);
	}
}
