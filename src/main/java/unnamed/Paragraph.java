/*
 * Lays out and draws a text block whose text is entity-decoded when set and measured with the font
 * chosen by fontId. layout() places an optional first child block, wraps the text beside it, and
 * sets the bounds. With no child, it cuts the text to one row. If text is left over, it hands the
 * listener a copy holding that row, a rule and a copy holding the rest, and sets wrapped. paint()
 * draws the child first, then any marker chosen by markerType, then the text inside the bounds
 * that layout() set.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public class Paragraph extends Block
 {
	/**
	 * Text of the paragraph
	 */
	public String text;

	private String[] lines;
	
	public int fontId;
	
	//rows taken by the first part (set in layout())
	private int parMaxRows;
	
	//width of the first part (set in layout())
	private int firstPartWidth;
	
	private int padding = 2;
	
	/**
	 * Field initializers run once, from padding's starting value of 2, so these are 4 and 6 and
	 * stay so even if padding is assigned later.
	 */
	private int doublePadding = padding << 1;
	private int triplePadding = (padding * 3);
	
	public int markerType;
	
	//true if layout() split the text
	public boolean wrapped;

	static
	{
		MultiME.classLoaded("gm");
	}
	
	public Paragraph(String pText, int fontId, Browser browser)
	{
		super(browser);

		setText(pText);
		
		this.fontId = fontId;

		setPadding(2);
	}

	/**
	 * Creates a paragraph with the given text and the prototype's font and listener
	 */
	public Paragraph(Paragraph selfLink, String pText)
	{
		super(selfLink.browser);
		
		setText(pText);
		
		//copy from prototype
		fontId = selfLink.fontId;
		listener = selfLink.listener;
		
		setPadding(2);
	}

	private void setText(String pText)
	{
		this.text = Entities.decodeEntities(pText);
	}
	
	public final void normalizeText()
	{
		if (text != null)
		{
			text = StringUtil.trimText(text);
		}
	}
	
	/**
	 * Width of the text up to and including its first word
	 */
	public final int getTextOffset()
	{
		// Example with no break in the text: "  ab cd" trims to "ab cd", the first space is at 2,
		// and the offset is 2 + 2 = 4, so the width of "  ab" is measured, leading spaces
		// included.
		if (text != null && text.length() != 0)
		{
			String s = StringUtil.trimText(text);
			
			int len = s.length();
			
			int space = s.indexOf(' '); 
			
			if (space < 0)
			{
				space = len;
			}
			
			int newline = Entities.findBreak(s, 0);
			
			if (newline < 0)
			{
				newline = len;
			}
			
			if (newline < space)
			{
				// A break found before the first space ends the word there, and the +1 takes one
				// more character into the prefix.
				space = newline + 1;
			}
			
			//must reverse the trimming to count in the spaces of the left
			int offset = space + text.indexOf(s); 
			
			String prefix = text.substring(0, offset);
			
			return measureText(prefix);
			
		}
		else
		{
			return 0;
		}
	}
	
	public void layout(int x, int y, int width)
	{
		//reset
		wrapped = false;

		Entities font = Browser.fontFor(fontId);
		
		boolean inBlock = Link.hasIndent(this);
		
		//inline blocks are shifted right by 2 pixels
		int indent = 0;
		
		if (inBlock)
		{
			indent = 2;
		}
		
		bounds.setPosition(x + indent, y);
		
		boolean hasText = text != null && text.length() > 0;
		
		boolean canWrap = 
			!(this instanceof Link) || Link.isWrappable(this); 
		
		int nestedPadding = inBlock ? doublePadding : 0;
		
		boolean linkCase = this instanceof Link;
		
		if (childCount > 0)
		{
			children[0].layout(x + padding, y + nestedPadding, width);
			
			firstPartWidth = children[0].bounds.getWidth();
			
			//rows taken by the first part
			parMaxRows = 1 + 
					children[0].bounds.getHeight() / font.getLineHeight();

			Vector wrappedText = new Vector();
			
			int wrappableWidth = width - firstPartWidth;
			boolean hyphen = true;
			
			String[] wrapResult = font.wrapText( 
					text, wrappableWidth, parMaxRows, hyphen
				);
			
			// The count is capped to the rows actually returned, so the loop below never reads
			// past the end of wrapResult.
			parMaxRows = Math.min(parMaxRows, wrapResult.length);
			
			for (int i = 0; i < parMaxRows; i++)
			{
				wrappedText.addElement(wrapResult[i]);
			}
			
			// This is reached only when wrapText returned more rows than the cap it was given; the
			// last returned row is then rewrapped at the full width with -1 as the row limit.
			if (wrapResult.length > parMaxRows)
			{
				//rewrap the last row to the full width
				String lastRow = wrapResult[wrapResult.length - 1];
				
				wrapResult = font.wrapText( 
						lastRow, width, -1, hyphen
				);

				for (int i = 0; i < wrapResult.length; i++)
				{
					wrappedText.addElement(wrapResult[i]);
				}
			}
			
			this.lines = new String[wrappedText.size()];
			
			wrappedText.copyInto(lines);
		}
		else
		{
			final int maxRows = 1;
			
			if (hasText && canWrap)
			{
				boolean hyphen = true;
				
				Vector wrappedText = new Vector();
				
				String sourceText = text;
				
				if (sourceText.length() > 0)
				{
					if (!linkCase)
					{
						lines = font.wrapText(
							sourceText, width, maxRows, hyphen
							);
					}
					else
					{
						lines = font.wrapTextMode(
							sourceText, width, maxRows, 0, false
						);
					}
				}
				else
				{
					lines = new String[] { "" };
				}
				
				// The field is overwritten with the first row here, so the width below and later
				// paint() and getTextWidth() calls use only that row; sourceText keeps the full
				// input.
				text = lines[0];
				int finalTextLength = text.length();
				
				// The rest starts at the first row's length minus lineBreakLength(), and a split
				// happens only when that point lies inside the source text.
				final int maxFinalTextLength = finalTextLength - 
						Entities.lineBreakLength();
				
				//split off the text that didn't fit into the first line
				if (maxFinalTextLength < sourceText.length())
				{	
					wrapped = true;
	
					// Copies keep the Link subtype, font and listener, and go in the order first
					// row, rule, remainder.
					Paragraph instance = cloneWithText(this, text);
					
					wrappedText.addElement(instance);
					wrappedText.addElement(Rule.create(browser));
					
					wrappedText.addElement(cloneWithText(
						this,
						StringUtil.trimText(
							sourceText.substring(maxFinalTextLength)
						)
					));
				}

				if (!wrappedText.isEmpty())
				{
					Block[] chunks = new Block[wrappedText.size()];
					wrappedText.copyInto(chunks);
				
					// The listener receives this block with its replacement chunks; when nothing
					// was split, no call is made.
					listener.onSplit(this, chunks);
				}
			}
			
			if (hasText)
			{
				width = font.stringWidth(text);
			}
			else
			{
				width = 0;
			}
		}

		// Example: inline text 50 pixels wide gets 50 + 12 = 62; a larger minWidth replaces that,
		// and the 2-pixel indent is added after the minimum is applied.
		int totalWidth = width + (inBlock ? triplePadding * 2 : 0);
		int totalHeight = font.getLineHeight() + nestedPadding;
			
		if (this.minWidth > totalWidth)
		{
			totalWidth = this.minWidth;
		}
			
		bounds.setSize(totalWidth + indent, totalHeight);
	}
	
	private static Paragraph cloneWithText(Paragraph selfLink, String text)
	{
		Paragraph p = null;
		
		if (selfLink instanceof Link)
		{
			p = new Link((Link)selfLink, text);
		}
		else if (selfLink instanceof Paragraph)
		{
			p = new Paragraph(selfLink, text);
		}
		
		return p;
	}
	
	public void paint(Graphics g)
	{
		if (childCount > 0)
		{
			children[0].paint(g);
		}
		
		if (text == null || text.length() == 0)
		{
			return;
		}
		
		boolean inBlock = Link.hasIndent(this); 
		
		Entities font = Browser.fontFor(fontId);
		
		int fontHeight = font.getLineHeight();
		
		// Marker shapes are sized two pixels under the line height and placed up from the
		// baseline.
		int markerSize = fontHeight - 2;
		
		int width = bounds.getWidth();
		boolean drawUnderline = Link.isUnderlined(this);
		
		int x = bounds.getX();
		int y = bounds.getY() + (inBlock ? padding : 0);
		int anchor = inBlock ? Graphics.HCENTER : 0;
			
		final int lowerLeftY = bounds.getBaseline();

		int col = Theme.highlightColor;
		
		g.setColor(col);

		if (markerType == 2)
		{
			int barHeight = markerSize + 1; // + 1 extra line
			Rect.drawBar(g, x, lowerLeftY - markerSize, width, barHeight, col);			
		}
		
		if (markerType == 1)
		{
			if (drawUnderline)
			{
				StringUtil.drawMarker(g, x, lowerLeftY, width);
			}
			else
			{
				g.drawLine(x - 1, lowerLeftY, x + width, lowerLeftY);
			}
		}
		else if (markerType == -1)
		{
			StringUtil.drawMarker(g, x, lowerLeftY, width);
		}

		// Only inline blocks are drawn from the middle of the bounds, centred there.
		if (inBlock)
		{
			x += bounds.getWidth()/2;
		}
		
		font.drawText(g, text, x, y, anchor);
		
		// The frame is drawn after the text, so it lies over it, and it starts at the unshifted
		// left edge.
		if (markerType == -2)
		{
			StringUtil.drawFrame(g, bounds.getX(), lowerLeftY - markerSize, width, markerSize, col);
		}
	}

	public int getTextWidth()
	{
		// After a split layout this measures only the first row.
		return measureText(text);
	}

	public final int measureText(String text)
	{
		Entities font = Browser.fontFor(fontId);
		return font.stringWidth(text);
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("gm");
	}


	public static void staticSuperCleaningRoutine()
	{	}
}
