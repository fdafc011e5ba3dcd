package unnamed;

import java.util.Vector;

/**
 * Reads a page's markup into Tags. An element is &lt;name attr="value" ...&gt;content&lt;/name&gt;, or
 * ends in "/&gt;", or is one of the elements that never hold content. Inside p and a, img elements
 * stay in the text, where split finds them; everywhere else elements become children. Text
 * directly in a page, outside its paragraphs, is a paragraph of its own.
 */
public final class HtmlParser
{
	/**
	 * Names padded with spaces, so a lookup of " " + name + " " matches whole names only: "b" does
	 * not match "br".
	 */
	private static final String EMPTY = " br img hr input space refresh hlink chbox option ";

	// The top-level elements of the markup.
	public static Tag[] parse(String markup)
	{
		Vector tags = new Vector();
		parseContent(markup, 0, null, tags, new StringBuffer());
		Tag[] result = new Tag[tags.size()];
		tags.copyInto(result);
		return result;
	}

	// Reads content up to the end tag of parent, or the end; returns the position after it.
	private static int parseContent(String s, int pos, Tag parent, Vector tags, StringBuffer text)
	{
		// Only p and a keep img elements inline in their text.
		boolean inline = parent != null && (parent.name.equals("p") || parent.name.equals("a"));
		while (pos < s.length())
		{
			int open = s.indexOf('<', pos);
			if (open < 0)
				open = s.length();
			String run = s.substring(pos, open);
			// Runs in a page that are only whitespace go to its text, not into a paragraph.
			if (parent != null && parent.name.equals("page") && run.trim().length() > 0)
			{
				Tag paragraph = new Tag("p");
				paragraph.text = run;
				tags.addElement(paragraph);
			}
			else
				text.append(run);
			if (open == s.length())
				return open;
			if (s.startsWith("<!--", open))
			{
				// A comment with no end runs to the end of the markup.
				int end = s.indexOf("-->", open);
				pos = end < 0 ? s.length() : end + 3;
				continue;
			}
			int close = s.indexOf('>', open);
			if (close < 0)
				close = s.length() - 1;
			if (s.charAt(open + 1) == '/')
			{
				pos = close + 1;
				// An end tag that does not match parent is skipped, so a stray end tag does not
				// close it.
				if (parent != null && s.substring(open + 2, close).trim().toLowerCase().equals(parent.name))
					return pos;
				continue;
			}
			Tag tag = new Tag(null);
			pos = readTag(s, open + 1, tag);
			// The img's raw markup stays in the text, where split finds it.
			if (inline && tag.name.equals("img"))
			{
				text.append(s.substring(open, pos));
				continue;
			}
			tags.addElement(tag);
			// pos - 2 is the character before '>': a tag ending in "/>" has no content.
			if (s.charAt(pos - 2) == '/' || EMPTY.indexOf(" " + tag.name + " ") >= 0)
				continue;
			Vector children = new Vector();
			StringBuffer inner = new StringBuffer();
			pos = parseContent(s, pos, tag, children, inner);
			// The tag's text is its runs between child elements, joined without them.
			tag.text = inner.toString();
			if (!children.isEmpty())
			{
				tag.children = new Tag[children.size()];
				children.copyInto(tag.children);
			}
		}
		return pos;
	}

	// Reads the name and attributes of a start tag from pos; returns the position after its '>'.
	private static int readTag(String s, int pos, Tag tag)
	{
		int start = pos;
		while (pos < s.length() && " \t\r\n/>".indexOf(s.charAt(pos)) < 0)
			pos++;
		// Tag and attribute names are lowercased; values keep their case.
		tag.name = s.substring(start, pos).toLowerCase();
		while (pos < s.length())
		{
			char c = s.charAt(pos);
			if (c == '>')
				return pos + 1;
			// Whitespace and stray '/' between attributes are skipped.
			if (c <= ' ' || c == '/')
			{
				pos++;
				continue;
			}
			start = pos;
			while (pos < s.length() && " \t\r\n=/>".indexOf(s.charAt(pos)) < 0)
				pos++;
			String name = s.substring(start, pos).toLowerCase();
			// An attribute without '=' gets the empty value.
			String value = "";
			if (pos < s.length() && s.charAt(pos) == '=')
			{
				char quote = s.charAt(++pos);
				if (quote == '"' || quote == '\'')
				{
					int end = s.indexOf(quote, pos + 1);
					value = s.substring(pos + 1, end);
					pos = end + 1;
				}
				else
				{
					start = pos;
					// An unquoted value runs to whitespace or '>'; a '/' inside it stays.
					while (pos < s.length() && " \t\r\n>".indexOf(s.charAt(pos)) < 0)
						pos++;
					value = s.substring(start, pos);
				}
			}
			tag.setAttribute(name, value);
		}
		return pos;
	}

	/**
	 * Splits text into parts, in order: runs of text as Tags named "text", and the img elements in
	 * it as their Tags with the attribute image="1". Without images, img elements are dropped.
	 */
	public static void split(String text, Vector parts, boolean images)
	{
		if (text == null)
			return;
		int pos = 0;
		while (pos < text.length())
		{
			// Only the lowercase "<img" is found.
			int img = text.indexOf("<img", pos);
			if (img < 0)
				img = text.length();
			if (img > pos)
			{
				Tag part = new Tag("text");
				part.text = text.substring(pos, img);
				parts.addElement(part);
			}
			if (img == text.length())
				return;
			Tag image = new Tag(null);
			// readTag moves pos past the img's '>' whether or not images are kept.
			pos = readTag(text, img + 1, image);
			if (images)
			{
				image.setAttribute("image", "1");
				parts.addElement(image);
			}
		}
	}
}
