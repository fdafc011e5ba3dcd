package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class TextItem2
 {
	private int width;
	
	public int rowHeight;
	
	private int lineHeight;
	
	private int textX; //the real x-coordinate
	
	private int maxTextWidth; //the max. width of the editable area of the item
	
	private int iconWidth; //the width of the icon
	
	//the image to be displayed in the TextItem's icon area (left pad)
	private IconHolder icon; 

	private int fontIndex;
	
	public String title;
	
	public int minWidth; //minimum width of the item

	public String text; //text itself
	
	/**
	 * Visible part of the text
	 */
	private String visibleText;
	
	private int scrollOffset; //first visible character of text
	
	private long nextScrollTime;
	
	private long scrollInterval = 250; //250ms by default
	
	/**
	 * If true, then scroll will be performed; otherwise, not 
	 * (if this is false, then the item's width is enough for text)
	 */
	private boolean hasHiddenText;
	
	/**
	 * True if the icon is one of the shared preset icons;
	 * resetScroll() switches between them.
	 */
	private boolean usesPresetIcon;
	
	/** Shared preset icons */
	private static IconHolder presetIconOn, presetIconOff;
	
	public String hint;
	
	public int align;
	
	/**
	 * Width of the text (set by setText(String))
	 */
	private int textLength;
	
	public String tooltip;
	
	public ControlListener listener;

	static
	{
		MultiME.classLoaded("gk");
	}

	
	/**
	 * The icon is loaded before setText() because setText() lays out the text area from iconWidth.
	 */
	public TextItem2(String text, String title, int iconIndex, int minWidth, 
		int width, int pFontIndex)
	{
		initDefaultIcons(false);

		this.title = title;
		this.minWidth = minWidth;
		this.width = width;
		fontIndex = pFontIndex;
		loadIcon(iconIndex);
		setText(text);
		updateLineHeight();
	}

	/**
	 * Creates the shared preset icons if missing or if forced
	 */
	public static void initDefaultIcons(boolean force)
	{
		// The preset icons are static and shared by every item; they are built once unless force
		// is true.
		if ((presetIconOn == null) || force)
		{
			presetIconOn = new IconHolder(
						Theme.loadPreset(Theme.presetOnId()),
						1, Graphics.LEFT | Graphics.VCENTER);
			presetIconOff = new IconHolder(
						Theme.loadPreset(Theme.presetOffId()),
						1, Graphics.LEFT | Graphics.VCENTER);
		}
	}
	
	public final void setText(String pText)
	{
		if (pText == null)
		{
			return;
		}
		
		this.text = pText;
		scrollOffset = 0;
		
		this.text.length();
		
		updateLayout();
		
		updateVisibleText();
		
		// Measured in pixels with the item's font. It is 0 if the font slot is empty.
		textLength = Screen.stringWidth(this.text, fontIndex);
	}
	
	private void updateLayout()
	{
		// Example: with an icon 16 pixels wide and width 100, textX = 3 + 16 + 3 = 22 and
		// maxTextWidth = 78.
		textX = 3;
		
		//left padding
		if (this.icon != null)
		{
			textX += iconWidth + 3;
		}
		
		maxTextWidth = width - textX;
	}
	
	/**
	 * Sets the icon by its index
	 */
	private void loadIcon(int iconIndex)
	{
		IconHolder iconHolder = null;
		
		// Preset ids are checked before the cache, so they never reach ImageCache. An index that
		// is not a preset and not positive keeps the current icon.
		if (iconIndex == Theme.presetOnId())
		{
			icon = presetIconOn;
			usesPresetIcon = true;
		}
		else if (iconIndex == Theme.presetOffId())
		{
			icon = presetIconOff;
			usesPresetIcon = true;
		}
		else if (iconIndex > 0)
		{
			iconHolder = ImageCache.findIcon(iconIndex);
			
			if (iconHolder == null)
			{
				PageLoader.prepare(1);
				icon = new IconHolder(
						PageLoader.load(iconIndex, true, true),
						Graphics.LEFT | Graphics.VCENTER);
			}
		}
		
		if (iconHolder == null)
		{
			// A cache miss leaves the loaded icon in the field, so it is re-applied. Either way,
			// iconWidth and the layout are recomputed.
			applyIcon(icon);			
		}
		else
		{
			applyIcon(iconHolder);
		}
	}
	
	public final void clearIcon()
	{
		icon = null;
		usesPresetIcon = false;
		updateIconSize();
		updateLayout();		
	}
	
	private void applyIcon(IconHolder pIcon)
	{
		icon = pIcon;
		updateIconSize();
		updateLayout();
	}

	/**
	 * Sets the icon from an image request
	 */
	public final void setIconImage(Request request)
	{
		icon = new IconHolder(request,
							Graphics.LEFT | Graphics.VCENTER);
		usesPresetIcon = false;
		updateIconSize();
		updateLayout();		
	}
	
	/**
	 * Requires an icon; after clearIcon() the field is null.
	 */
	public final Request getIcon()
	{
		return icon.getImage();
	}

	/**
	 * Updates iconWidth from the current icon
	 */
	private void updateIconSize()
	{
		if (icon != null)
		{
			//icons of type 3 have a fixed width
			if (icon.getType() == 3)
			{
				// A type-3 icon takes 14 pixels, whatever its image width.
				iconWidth = 14;
			}
			else
			{
				iconWidth = icon.getWidth();
				
				icon.getHeight();
			}
		}
		else
		{
			iconWidth = 0;
		}
	}
		
	private void updateLineHeight()
	{
		lineHeight = Screen.getLineHeight(fontIndex);
		
		if (Yielder.largeScreen)
		{
			// Example: 12 becomes 18, so rowHeight is 20. Integer division makes 13 become 19.
			lineHeight = 3 * lineHeight / 2;
		}
		
		//TextItem2's full height is lineHeight + 2
		rowHeight = lineHeight + 2;
	}
	
	/**
	 * NB: x, y -- the top-left corner of the item
	 */
	public final void paint(Graphics g, int x, int y)
	{	
		if (icon != null)
		{
			icon.refresh();
			
			int iconX = x + 3;
			
			// This is the middle of the line area, because the icon is anchored at VCENTER. With
			// lineHeight 18, iconY is y + 11.
			int iconY = y + 1 + (lineHeight / 2) + 1;
			
			icon.draw(g, iconX, iconY, Graphics.LEFT | Graphics.VCENTER);
		}
		
		if (visibleText != null)
		{
			Screen.drawText(
					g, visibleText, x + textX, y + (lineHeight / 2) + 1 - 1, 
					Graphics.VCENTER, fontIndex);
		}
	}
	
	/**
	 * Cuts the visible part of the text starting at scrollOffset
	 */
	private void updateVisibleText()
	{
		if (text == null)
		{
			return;
		}
		
		// currentWidth sums glyph widths in pixels.
		int i, currentWidth = 0, len;
		
		if (text.length() == 0)
		{
			visibleText = "";
		}
		else
		{			
			// Requires scrollOffset <= text.length().
			visibleText = text.substring(scrollOffset);

			int split = -1;
			len = visibleText.length();

			hasHiddenText = len > 0;

			for (i = 0; i < len; i++)
			{
				currentWidth += Screen.charWidth(visibleText.charAt(i), fontIndex);
				
				// The character that overflows is excluded. Example: with maxTextWidth 20 and
				// 6-pixel glyphs, the sums run 6, 12, 18, 24, so split = 3 and three characters
				// show. If the first glyph alone overflows, the visible text is empty.
				if (currentWidth > maxTextWidth)
				{
					split = i;				
					break;
				}
				
				if (i == len - 1)
				{
					//There's space for the whole text ahead
					hasHiddenText = false;
					
					split = len;
				}
			}

			if (split != -1)
			{
				visibleText = visibleText.substring(0, split);
			}
		}
	}

	/**
	 * Scrolls the text by one character if it doesn't fit within the editable area
	 */
	private void advanceScroll()
	{
		if (hasHiddenText)
		{
			// Scrolls one character per tick.
			scrollOffset++;
			updateVisibleText();
		}
		else if (scrollOffset > 0)
		{
			//The end was reached: pause, then start over
			
			nextScrollTime = System.currentTimeMillis() + 2000;
			
			// The visible text is not recut here, so the tail stays shown and hasHiddenText stays
			// false. The next tick therefore goes through resetScroll(true), which shows the start
			// again.
			scrollOffset = 0;
		}
		else
		{
			//The whole text is visible as it is
			resetScroll(true);
		}
	}

	/**
	 * Scrolls back to the start and, with a preset icon, switches it
	 */
	public final void resetScroll(boolean pause)
	{
		scrollOffset = 0;
		updateVisibleText();

		if (pause)
		{
			nextScrollTime = System.currentTimeMillis() + 2000;
		}
		
		if (usesPresetIcon)
		{
			// loadIcon() also redoes iconWidth and the layout.
			if (pause)
			{
				loadIcon(Theme.presetOffId());
			}
			else
			{
				loadIcon(Theme.presetOnId());
			}
		}
	}

	public final void updateScroll()
	{
		// During a pause nextScrollTime is in the future, so a pause lasts 2000 ms plus one
		// interval, 2250 ms by default.
		if ((System.currentTimeMillis() - nextScrollTime) >= scrollInterval)
		{
			nextScrollTime = System.currentTimeMillis();
			advanceScroll();
		}
	}

	public final int getContentWidth()
	{
		// This is the full text width plus the left area, not clipped to the item width.
		return textX + textLength;
	}

	public final int getTitleWidth()
	{
		return StringUtil.textWidth(title);
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("gk");
	}

	public static void staticSuperCleaningRoutine()
	{
		presetIconOn = null;
		presetIconOff = null;
	}
}
