package unnamed;

import java.util.Hashtable;
import java.util.Vector;

// The program's stored item lists, by id: each item is the markup of its image.
public final class ItemList2
{
	public static final Hashtable lists = new Hashtable();

	public static Vector getItems(int id)
	{
		Vector items = (Vector) lists.get(new Integer(id));
		// An unknown id gets a new empty Vector, which is not put into lists.
		return items == null ? new Vector() : items;
	}
}
