package unnamed;

// The icon IconHolder under the names of the build that calls it Component.
public class Component extends IconHolder
{
	public Component(Picture picture, int type, int anchor)
	{
		super(picture, type, anchor);
	}

	public Component(Picture picture, int anchor)
	{
		super(picture, anchor);
	}

	public Picture getPicture()
	{
		return (Picture) getImage();
	}

	public void update()
	{
		refresh();
	}
}
