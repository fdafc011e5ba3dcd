package unnamed;

/**
 * The owner of a page's items and of its popup list, under the names of the build that calls it
 * RendererRegistry: it hands out the fonts of the FontManager slots and keeps the pointer state.
 */
public class RendererRegistry
{
	// Height of the header across the top of the screen; a popup opening above stays below it.
	public static int headerHeight;
	// Where the last drag went: -1 outside the popup list, 0 onto another row, 1 the same row.
	public int touchState;
	// Whether the pointer moved since it went down.
	public boolean dragged;

	/**
	 * The index is a FontManager slot. StartMidlet loads the image font into slots 1 and 2.
	 */
	public static ItemRenderer getRenderer(int index)
	{
		return FontManager.getRenderer(index);
	}
}
