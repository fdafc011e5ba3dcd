package unnamed;

// ScrollBar under the names of the build that calls it Scrollbar2.
public class Scrollbar2 extends ScrollBar
{
	public static int getBarWidth()
	{
		return getDefaultWidth();
	}

	public void place(int x, int y, int length)
	{
		setGeometry(x, y, length);
	}

	public void setOffset(int position)
	{
		setPosition(position);
	}
}
