package unnamed;

// A page element the user can select and activate.
public interface Focusable
{
	// Does what the element's attributes ask for.
	void activate();

	/**
	 * Called when the element becomes the selected one; blur undoes it.
	 */
	void focus();

	void blur();
}
