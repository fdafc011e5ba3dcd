package unnamed;

// Theme under the names of the build that calls it Config.
public final class Config
{
	public static int accentColor = Theme.highlightColor;
}
