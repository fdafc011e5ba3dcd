package unnamed;

import java.util.Vector;

// One element of a page's markup: its name, attributes, text and child elements.
public class Tag
{
	public String name;
	// The element's content with its child elements left out, or null for an element with none.
	public String text;
	// The child elements, or null.
	public Tag[] children;
	private final Vector names = new Vector();
	private final Vector values = new Vector();

	public Tag(String name)
	{
		this.name = name;
	}

	public String getAttribute(String attribute)
	{
		int i = names.indexOf(attribute);
		return i < 0 ? null : (String) values.elementAt(i);
	}

	public void setAttribute(String attribute, String value)
	{
		int i = names.indexOf(attribute);
		if (i < 0)
		{
			names.addElement(attribute);
			values.addElement(value);
		}
		else
			values.setElementAt(value, i);
	}
}
