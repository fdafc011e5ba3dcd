package unnamed;

// Takes the pieces a page element split into, in the element's place; a page's blocks listen to
// their children. The list entries only hold one.
public interface ControlListener
{
	/**
	 * item is the element that split; pieces stand in its place.
	 */
	void onSplit(Block item, Block[] pieces);
}
