package unnamed;

// An item a sprite piece (Component) shows: the picture it draws, known by the picture's name.
public class Item
{
	private final Request picture;

	public Item(Request picture)
	{
		this.picture = picture;
	}

	public String getText()
	{
		// The picture's name serves as text, even before its image arrives.
		return picture.name;
	}

	// Valid once the picture's image is there, so the piece's size is known.
	public boolean isValid()
	{
		return picture.isDone();
	}
}
