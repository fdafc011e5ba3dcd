package unnamed;

// The link kind of WrappedTextItem: text on a page that the user can pick.
public class SelectableItem extends WrappedTextItem
{
	// Drawn as a button: padded, its text centred.
	public boolean selected;
	// May be split over several lines like plain text.
	public boolean active;
	// Its underline is dotted.
	public boolean border;

	public SelectableItem(String text, int rendererIndex, RendererRegistry registry)
	{
		super(text, rendererIndex, registry);
	}

	// A piece of a split link, a link of the same kind.
	public SelectableItem(SelectableItem source, String text)
	{
		// Copying the flags makes every piece look and act like the whole link.
		super(source, text);
		selected = source.selected;
		active = source.active;
		border = source.border;
	}

	public static boolean isSelected(WrappedTextItem item)
	{
		// False for plain items and for null, since instanceof rejects null.
		return item instanceof SelectableItem && ((SelectableItem) item).selected;
	}

	public static boolean isActive(WrappedTextItem item)
	{
		return item instanceof SelectableItem && ((SelectableItem) item).active;
	}

	public static boolean hasBorder(WrappedTextItem item)
	{
		return item instanceof SelectableItem && ((SelectableItem) item).border;
	}
}
