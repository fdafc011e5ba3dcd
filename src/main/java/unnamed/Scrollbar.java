package unnamed;

// ScrollBar under the names of the build that calls it Scrollbar.
public class Scrollbar extends ScrollBar
{
	public static int getBarWidth()
	{
		return getDefaultWidth();
	}

	public void setBounds(int x, int y, int length)
	{
		setGeometry(x, y, length);
	}
}
