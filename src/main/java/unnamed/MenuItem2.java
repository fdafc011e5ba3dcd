package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

/**
 * A text element that wraps its label beside an optional first child element and
 * may split itself into several elements when the label does not fit.
 */
public class MenuItem2 extends Element 
{

	/**
	 * Item label.
	 */
	public String label;

	/**
	 * Each label may have several subrows to be drawn.
	 */
	private String[] wrappedLines;
	
	/**
	 * Font table index.
	 */
	public int fontIndex;

	/**
	 * Derived paddings: 2, 4 (doublePadding) and 6 (triplePadding). Changing padding rescales all
	 * three.
	 */
	private int padding = 2;
	private int doublePadding = padding << 1;
	private int triplePadding = padding * 3;

	/** 
	 * Decoration style of the label: bar (2), underline (1), marker (-1) or marker box (-2). 
	 */
	public int markerType;
	
	/**
	 * Number of label lines drawn beside the first child element.
	 */
	private int visibleLineCount;

	/**
	 * Width of the first child element.
	 */
	private int leadingWidth;

	/**
	 * Set when the layout split the label into several elements.
	 */
	public boolean needsSplit;

	static {
		MultiME.classLoaded("ji");
	}

	/**
	 * Create object 
	 * @param label Text to be displayed.
	 * @param iTable Font table index.
	 * @param fonts Object to print with.
	 */
	public MenuItem2(String label, int iTable, FontTable fonts){
		super(fonts);
		this.setLabel(label);

		// update appearance
		fontIndex = iTable;
		setType(2);
	}

	/**
	 * Create new properties identically to the passed object.
	 * 
	 * @param item Source of the properties.
	 * @param label Text to be displayed.
	 */
	public MenuItem2(MenuItem2 item, String label) {
		super(item.fontTable);
		this.setLabel(label);

		// update appearance
		fontIndex = item.fontIndex;
		// Pieces made by splitting share the source's manager.
		manager = item.manager;
		setType(2);
	}

	private void setLabel(String text){
		this.label = Font.normalize(text);
	}


	/**
	 * Trims the label.
	 */
	public final void trimLabel() {
		if (label != null) {
			label = GraphicsUtil.trimText(label);
		}
	}

	/**
	 * Width of the label up to its first break position.
	 */
	public final int getFittingLength() {
		// no label
		if ((label == null) || (label.length() == 0)) {
			return 0;
		}

		String line = GraphicsUtil.trimText(label);
		int lineLength = line.length();

		// 32 is the space character.
		int indexSpace = line.indexOf(32);
		// if there is no space, take the whole line
		if (indexSpace < 0) {
			indexSpace = lineLength;
		}
		int indexBreak = Font.findBreak(line, 0);
		// if there is no break, take the whole line
		if (indexBreak < 0) {
			indexBreak = lineLength;
		}
		int maxIndex = indexSpace;
		// a break before the first space ends the fragment after the break char
		if (indexBreak < indexSpace) {
			maxIndex = indexBreak + 1;
		}

		// Indexes refer to the trimmed line. The leading whitespace trimmed off is added back for
		// the untrimmed label, e.g. maxIndex 2 + 1 trimmed character = 3.
		int leadingSpace = label.indexOf(line);
		int lastIndex = leadingSpace + maxIndex;
		String candidate = label.substring(0, lastIndex);

		int width = measureWidth(candidate);
		return width;
	}

	/**
	 * Lays out the item at the given position within the given width.
	 */
	public void layout (int x, int y, int width){

		// Reset on every layout; set again only when the rest of the label moves into new
		// elements.
		needsSplit = false;

		Font fontItem = FontTable.fontAt(fontIndex);
		int cellWidth = width;

		boolean isChecked = ChoiceItem.isChecked(this);
		// A checked item is shifted 2 px right and its content 4 px down (aY).
		int leftPadding = isChecked ? 2 : 0;

		this.icon.setPosition(x + leftPadding, y);

		int shownLabel = 0;
		if (label != null && label.length() > 0){
			shownLabel = 1;
		}
		String[] wrappedLabel = null;
		// A ChoiceItem wraps and splits only on its first row; other items always do.
		boolean acceptWrapped = this instanceof ChoiceItem 
		? ChoiceItem.isFirstRow(this) 
				: true;
		int aY = isChecked ? doublePadding : 0;
		boolean isChoice = this instanceof ChoiceItem;

		// one child expected
		if (elementCount > 0){
			elements[0].layout(x + padding, y + aY, cellWidth);
			
			// The child must be laid out first, because its icon size decides the width and the
			// line count beside it.
			leadingWidth = elements[0].icon.getWidth();
			
			// Example: child height 30, line height 12 gives 1 + 30/12 = 3 lines beside the child.
			visibleLineCount = 1 + ((elements[0].icon.getHeight()) / fontItem.lineHeight());
			Vector fragments = new Vector();
			// the lines beside the child get the remaining width
			int wrapWidth = cellWidth - leadingWidth;

			wrappedLabel = fontItem.wrap(this.label, wrapWidth, visibleLineCount, true);

			// Capped to the lines actually produced, so a short label yields fewer fragments.
			visibleLineCount = Math.min(visibleLineCount, wrappedLabel.length);

			for (int i = 0; i < visibleLineCount; i++){
				fragments.addElement(wrappedLabel[i]);
			}

			// the last line holds the rest of the label, wrapped to the full width
			if (wrappedLabel.length > visibleLineCount){
				String lastLine = wrappedLabel[wrappedLabel.length-1];

				wrappedLabel = fontItem.wrap(lastLine, cellWidth, -1, true);
				for (int i = 0; i < wrappedLabel.length; i++){
					fragments.addElement(wrappedLabel[i]);
				}
			} 

			// construct array of strings from that collection
			wrappedLabel = new String[fragments.size()];
			fragments.copyInto(wrappedLabel);

			this.wrappedLines = wrappedLabel;

		} else {
			if (shownLabel == 1 && acceptWrapped){
				Vector fragments = new Vector();
				String sourceText = this.label;

				if (sourceText.length() > 0){

					if (isChoice == false){
						wrappedLabel = fontItem.wrap(sourceText, cellWidth, 1, true);
					} else {
						wrappedLabel = fontItem.wrapLines(sourceText, cellWidth, 1, 0, false);
					}

				} else {
					wrappedLabel = new String[1];
					wrappedLabel[0] = "";
				}

				this.wrappedLines = wrappedLabel;

				// this item keeps only the first line
				String firstLine = wrappedLabel[0];
				// The label is replaced by its first line, so later layouts and paint see only
				// that line.
				this.label = firstLine;

				// Example: a first line of 6 characters whose wrap suffix is 1 long covers 5 label
				// characters. Any label longer than 5 has a rest starting at index 5.
				int splitPos = firstLine.length() - Font.wrapSuffixLength();
				
				// the rest of the label goes into new elements
				if (splitPos < sourceText.length()){
					needsSplit = true;
					MenuItem2 item = cloneWithLabel(this, firstLine);
					fragments.addElement(item);
					fragments.addElement(ElementFactory.create(fontTable));
					// The split yields three elements: a copy with the first line, a factory
					// element, and a copy with the trimmed rest. manager.split replaces this item
					// with them.
					fragments.addElement(cloneWithLabel(this, GraphicsUtil.trimText(sourceText.substring(splitPos))));
				}
				
				if (fragments.isEmpty() == false){
					Element[] parts = new Element[fragments.size()];
					fragments.copyInto(parts);

					this.manager.split(this, parts);
				}
			}

			if (shownLabel == 1){
				// Without a child, the width is that of the (possibly shortened) label, or 0 when
				// there is none.
				cellWidth = fontItem.stringWidth(this.label);
			} else {
				cellWidth = 0;
			}
		}

		int contentWidth = cellWidth;

		if (isChecked){
			// Adds 6 px on each side, 12 px in total.
			contentWidth += triplePadding * 2;
		}

		// Always one line plus the checked offset, e.g. 12 + 4 = 16.
		int contentHeight = fontItem.lineHeight() + aY;

		if (minWidth > contentWidth){
			contentWidth = minWidth;
		}

		this.icon.setSize(contentWidth + leftPadding, contentHeight);
	}

	private static MenuItem2 cloneWithLabel(MenuItem2 item, String text) {
		MenuItem2 piece = null;
		if (item instanceof ChoiceItem) {
			// Keeps the ChoiceItem subtype, so pieces of a choice stay choices.
			piece = new ChoiceItem((ChoiceItem) item, text);
			
		} else if (item instanceof MenuItem2) {
			piece = new MenuItem2(item, text);
			
		}
		return piece;
	}

	public void paint (Graphics g){
		
		// redraw the children, if any
		if (elementCount>0){
			elements[0].paint(g);
		}

		if (label == null || label.length() == 0) {
			return;
		}

		boolean isChecked = ChoiceItem.isChecked(this);

		Font fontItem = FontTable.fontAt(fontIndex);
		int fontHeight = fontItem.lineHeight();

		// Holds the item's bottom y, not a height; the decorations below are drawn relative to it.
		int bottom = this.icon.getBottom();
		int markerSize = fontHeight - 2;
		int lineWidth = this.icon.getWidth();
		
		int firstLineY = this.icon.getTextY();
		int startX = this.icon.getX();
		
		int anchor = 0;
		if (isChecked){
			firstLineY += padding;
			anchor = Graphics.HCENTER;
		}

		boolean rtl = false;
		rtl = ChoiceItem.isRightAligned(this);

		int activeColor = Config.accentColor;
		g.setColor(activeColor);

		// fill a bar behind the label
		if (markerType == 2){
			ShapeDrawer.fillRect(g, startX, bottom - markerSize, lineWidth, markerSize+1, activeColor);
		}
		
		// draw the line below the label
		if (markerType == 1){
			if (rtl){
				GraphicsUtil.drawMarker(g, startX, bottom, lineWidth);
				
			} else {
				g.drawLine(startX - 1, bottom, startX + lineWidth, bottom);
			}
			
		} else if (markerType == -1){
			GraphicsUtil.drawMarker(g, startX , bottom, lineWidth);
		}

		// get ready to draw label
		if (isChecked){
			// A checked label starts at the middle of the item and is drawn centred there.
			startX += this.icon.getWidth() / 2;

		}

		// Only label is drawn, as a single line.
		fontItem.draw(g, label, startX, firstLineY, anchor);

		// draw the box around the label, if that's a case
		if (markerType == -2){
			GraphicsUtil.drawMarkerBox(g, this.icon.getX(), bottom - markerSize, lineWidth, markerSize, activeColor);
		}
	}

	public int getLabelWidth() {
		return measureWidth(this.label);
	}

	public final int measureWidth (String theString){
		Font fontItem = FontTable.fontAt(fontIndex);
		int width = fontItem.stringWidth(theString);
		return width;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("ji");
	}

	public static void staticSuperCleaningRoutine() {
	}

}
