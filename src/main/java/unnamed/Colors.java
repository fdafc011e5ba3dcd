package unnamed;

// Theme under the names of the build that calls it Colors.
public final class Colors
{
	public static int lineColor = Theme.highlightColor;
	public static int selection = Colors2.selection;
}
