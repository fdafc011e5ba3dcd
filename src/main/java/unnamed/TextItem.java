package unnamed;

/**
 * A link in the text: a Choice that may be drawn as a button (boxed: inset, padded, centred and
 * kept whole) and underlined with dots (styled). Its pieces after a split are the same link.
 */
public class TextItem extends Choice
{
	public boolean boxed;
	public boolean styled;

	public TextItem(String value, int font, Host parent)
	{
		super(value, font, parent);
	}

	public TextItem(TextItem copy, String value)
	{
		super(copy, value);
		boxed = copy.boxed;
		styled = copy.styled;
	}

	public static boolean isBoxed(LayoutItem item)
	{
		return (item instanceof TextItem) && ((TextItem) item).boxed;
	}

	public static boolean isPadded(Choice item)
	{
		return isBoxed(item);
	}

	public static boolean canSplit(Choice item)
	{
		return !isBoxed(item);
	}

	public static boolean isStyled(Choice item)
	{
		return (item instanceof TextItem) && ((TextItem) item).styled;
	}

	// Whether the item is a choice, the other build's link kind.
	public static boolean isChoice(LayoutItem item)
	{
		return item instanceof ChoiceItem;
	}
}
