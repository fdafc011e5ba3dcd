package unnamed;

// A node of parsed page markup: its tag name and the nodes inside it.
public class XmlNode
{
	public String tagName;
	public XmlNode[] children;
}
