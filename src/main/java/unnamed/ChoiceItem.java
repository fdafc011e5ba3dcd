package unnamed;

/**
 * A link in the text of the build that calls its text items MenuItem2: it may be drawn as a button
 * (checked: inset, padded and centred), be kept from wrapping (firstRow unset) and be underlined
 * with dots (rightAligned). Its pieces after a split are the same link. LayoutItem reads it
 * through text, spacing, needsRelayout, getPreferredWidth and prepareText.
 */
public class ChoiceItem extends MenuItem2
{
	public boolean checked;
	public boolean firstRow = true;
	public boolean rightAligned;
	// The label, as prepareText left it.
	public String text;
	// The height of a line break after it.
	public int spacing = 2;
	// Set when the last layout split it, so that the pieces in its place are laid out.
	public boolean needsRelayout;

	public ChoiceItem(String label, int iTable, FontTable fonts)
	{
		super(label, iTable, fonts);
	}

	/**
	 * A piece of a split link keeps item's look flags with a label of its own.
	 */
	public ChoiceItem(ChoiceItem item, String label)
	{
		super(item, label);
		checked = item.checked;
		firstRow = item.firstRow;
		rightAligned = item.rightAligned;
	}

	public static boolean isChecked(MenuItem2 item)
	{
		return (item instanceof ChoiceItem) && ((ChoiceItem) item).checked;
	}

	public static boolean isFirstRow(MenuItem2 item)
	{
		// item must be a ChoiceItem, because the cast is unchecked and any other item throws.
		return ((ChoiceItem) item).firstRow;
	}

	public static boolean isRightAligned(MenuItem2 item)
	{
		return (item instanceof ChoiceItem) && ((ChoiceItem) item).rightAligned;
	}

	public void layout(int x, int y, int width)
	{
		super.layout(x, y, width);
		// needsSplit is read after super.layout, so it reflects this layout.
		needsRelayout = needsSplit;
	}

	public int getPreferredWidth()
	{
		return getFittingLength();
	}

	public void prepareText()
	{
		trimLabel();
		// text takes the label only after trimLabel has run.
		text = label;
	}
}
