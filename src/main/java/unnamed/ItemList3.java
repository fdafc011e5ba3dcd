package unnamed;

// A choice field of a page: its items, the chosen one and where it stands; ListBox is its popup.
public class ItemList3
{
	public final Rect2 bounds = new Rect2();
	public String[] items;
	public int selectedIndex;

	public void setSelectedIndex(int index)
	{
		// Only the index changes; items and bounds stay as they are.
		selectedIndex = index;
	}
}
