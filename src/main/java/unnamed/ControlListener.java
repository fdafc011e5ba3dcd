package unnamed;

// Takes the pieces a page element split into, in the element's place.
public interface ControlListener
{
	void onSplit(Block item, Block[] pieces);
}
