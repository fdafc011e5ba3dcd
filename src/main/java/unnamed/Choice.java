package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

// A text layout item with decoration styles, wrapping and splitting into several items.
public class Choice extends LayoutItem
{
    // Width of the first child, beside which the text is wrapped.
    private int firstLineOffset;

    // Public fields 
    // Display text for the layout item.
    public String text;
    // Decoration style of the text (2, 1, -1 or -2).
    public int markerType;
    // Whether the text was split into further items during layout.
    public boolean wrapped;
    
    private int padding2 = 2;
    /**
     * With padding2 at 2, doublePadding is 4 and triplePadding is 6.
     */
    private int doublePadding = padding2 << 1;
    private int triplePadding = padding2 * 3;
    
    // Index into allocated font table.
    public int fontIndex;
    // Wrapped lines of the item's text.
    private String[] lines;
    // Number of lines placed beside the first child.
    private int visibleLineCount;

    static
    {
        MultiME.classLoaded("dq");
    }

    // Constructor taking raw text string.
    public Choice(String value, int fontIndex, Host owner)
	{
	    super(owner);
	    this.setTextValue(value);
	    this.fontIndex = fontIndex;
	    this.setStyle(2);
	}
	
    // Copy constructor.
    public Choice(Choice copy, String value)
	{
	    super(copy.owner);
	    this.setTextValue(value);
	    this.fontIndex = copy.fontIndex;
	    // The parent is copied so that split pieces are inserted into the same host as the source.
	    this.parent = copy.parent;
	    this.setStyle(2);
	}
	
    // Prepares the raw text with TextFont.
    private void setTextValue(String value)
	{
	    this.text = TextFont.prepare(value);
	}

    // Trims the item text.
    public final void trimText()
	{
	    if (this.text != null)
		this.text = Lookup.trim(this.text);
	}
    
    // Width of the text up to the end of its first word.
    public final int getTextOffset() {
    	int width = 0;
        if (this.text != null && this.text.length() != 0) {
				    String text = Lookup.trim(this.text);
				    final int length = text.length();
				    int wordEnd;
				    if ((wordEnd = text.indexOf(32)) < 0)
				    {
						wordEnd = length;
				    }
				    int breakPos;
				    if ((breakPos = TextFont.findBreak(text, 0)) < 0)
				    {
						breakPos = length;
				    }
				    // A break found before the first space ends the word one character after the
				    // break.
				    if (breakPos < wordEnd)
				    {
						wordEnd = breakPos + 1;
				    }
				    // This adds back the leading whitespace that trimming removed before taking a
				    // substring of the untrimmed text.
				    final int end = wordEnd + this.text.indexOf(text);
				    width = this.measureText(this.text.substring(0, end));
        }
        return width;
    }

    // Layout logic for wrapping, children positioning, etc.
    public void layout(int x, int y, int layoutWidth)
    {
        wrapped = false;
        TextFont font = Host.getFont(fontIndex);

        boolean padded = TextItem.isPadded(this);
        int leftPad = padded ? padding2 : 0;
        bounds.setPosition(x + leftPad, y);

        boolean hasText = (text != null && text.length() > 0);
        boolean canSplit = (this instanceof TextItem) ? TextItem.canSplit(this) : true;
        int indent = padded ? doublePadding : 0;
        boolean isTextItem = (this instanceof TextItem);

        if (childCount > 0) {
            children[0].layout(x + padding2, y + indent, layoutWidth);
            firstLineOffset = children[0].bounds.getWidth();
            // For a child 30 pixels high and a 12-pixel font, 1 + 30 / 12 = 3 lines are placed
            // beside the child.
            visibleLineCount = 1 + children[0].bounds.getHeight() / font.getHeight();

            Vector lineList = new Vector();
            int wrapWidth = layoutWidth - firstLineOffset;

            String[] splitLines = font.wrap(text, wrapWidth, visibleLineCount, true);
            visibleLineCount = Math.min(visibleLineCount, splitLines.length);

            for (int i = 0; i < visibleLineCount; i++) {
                lineList.addElement(splitLines[i]);
            }

            // Only the last wrapped element is rewrapped, across the full layoutWidth and with -1
            // as the line limit.
            if (splitLines.length > visibleLineCount) {
                String lastLine = splitLines[splitLines.length - 1];
                String[] finalWrap = font.wrap(lastLine, layoutWidth, -1, true);
                for (int i = 0; i < finalWrap.length; i++) {
                    lineList.addElement(finalWrap[i]);
                }
            }

            lines = new String[lineList.size()];
            lineList.copyInto(lines);

        } else {
            // Without children the text is wrapped to one line. This item keeps that line. A copy
            // of it, a Filler and the remainder are then inserted after this item in the parent.
            if (hasText && canSplit) {
                Vector mainLines = new Vector();
                final String text = this.text;
                final int len = text.length();

                String[] wrapped = null;
                if (len > 0) {
                    if (!isTextItem) {
                        wrapped = font.wrap(text, layoutWidth, 1, true);
                    } else {
                        wrapped = font.wrapAt(text, layoutWidth, 1, 0, false);
                    }
                } else {
                    wrapped = new String[1];
                    wrapped[0] = "";
                }

                this.lines = wrapped;
                this.text = this.lines[0];

                Choice splitItem = null;
                int splitPoint = this.lines[0].length();

                // The first line's length less the suffix length is how much of the text it
                // covers. With len 40, a first line of 18 and a suffix of 1, the split point is 17
                // and the remainder starts at index 17.
                if ((splitPoint -= TextFont.suffixLength()) < len) {

                    this.wrapped = true;

                    splitItem = splitItem(this, this.lines[0]);
                    mainLines.addElement(splitItem);

                    mainLines.addElement(Filler.create(this.owner));

                    splitItem = splitItem(this, Lookup.trim(text.substring(splitPoint)));

                    mainLines.addElement(splitItem);
                }

                if (!mainLines.isEmpty()) {
                    LayoutItem[] insertItems = new LayoutItem[mainLines.size()];
                    mainLines.copyInto(insertItems);
                    parent.insertChildren(this, insertItems);
                }
            }

            // After a split, the width is that of the kept first line only.
            layoutWidth = hasText ? font.stringWidth(this.text) : 0;
        }

        // Padding adds 12 to the width, and the height is 4 plus the font height.
        int totalWidth = layoutWidth + (padded ? triplePadding * 2 : 0);
        int totalHeight = indent + font.getHeight();

        // fixedWidth serves here as a minimum width.
        if (fixedWidth > totalWidth) {
            totalWidth = fixedWidth;
        }

        bounds.setSize(totalWidth + leftPad, totalHeight);
    }

    private static Choice splitItem(Choice source, String text)
	{
	    Choice piece = null;
	    // TextItem is tested first because it is also a Choice and needs its own copy constructor.
	    if (source instanceof TextItem){
		piece = new TextItem((TextItem)source, text);
	    }
		else if (source instanceof Choice){
	    piece= new Choice(source, text);
		}
	    return piece;
	}

    // Renders the item to the graphics context.
    public void paint(Graphics g)
	{
		if(this.childCount > 0) this.children[0].paint(g);
		if(this.text == null || this.text.length() == 0) return;
	    
		boolean isIndent = TextItem.isPadded(this);
		TextFont font = Host.getFont(this.fontIndex);
		int fh = font.getHeight();
		// Decorations hang from the bottom edge of the bounds.
		int bottom = this.bounds.getBottom();
		int markerSize = fh - 2;
		int w = this.bounds.getWidth();
		int y = this.bounds.getY();
		int x = this.bounds.getX();
		int anchor = 0;
		if(isIndent)
		{
		    y += this.padding2;
		    anchor = Graphics.HCENTER;
		}
		boolean styled = TextItem.isStyled(this);
		int color = Colors.lineColor;
		g.setColor(color);
		if(this.markerType == 2)
		{
		    // Style 2 fills a band fh - 1 pixels high ending at the bottom edge, before the text,
		    // so the text is drawn on top.
		    Bounds.fillArea(g, x, bottom-markerSize, w, markerSize+1, color);
		}
		if(this.markerType == 1)
		{
	            if(styled)
	                Lookup.drawUnderline(g, x, bottom, w);
	            else
	                g.drawLine(x-1, bottom, x+w, bottom);
		}
		else if(this.markerType == -1)
		{
		    Lookup.drawUnderline(g, x, bottom, w);
		}
		if(isIndent == true)
		{
		    // Indented text starts at the horizontal middle of the bounds and is drawn with
		    // centred on it.
		    x += this.bounds.getWidth() / 2;
		}
		font.drawString(g, this.text, x, y, anchor);
		if(this.markerType == -2)
		{
		    // The frame for style -2 is drawn after the text, so it lies over it.
		    Lookup.drawFrame(g, this.bounds.getX(), bottom-markerSize, w, markerSize, color);
		}
	}
    
    public int getContentWidth()
	{
	    return measureText(this.text);
	}
    
    // Measures text width using item's font.
    public final int measureText(String text)
	{
	    return Host.getFont(this.fontIndex).stringWidth(text);
	}   


	   
	   public static void staticClinitSuperClone(){
	
		MultiME.classLoaded("dq");
	   }
	  
	   
	   public static void staticSuperCleaningRoutine(){
	
	   }
}
