package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

// A menu entry with an optional icon and a label that scrolls when it does not fit.
public final class MenuItem 
{
	
	///////////////////////////////////
	// ----------------- Internal field.
	///////////////////////////////////
	
	private int width;
	public int height;
	private int lineHeight;
	private int textX;
	private int maxTextWidth;
	private int iconWidth;
	
	// Icon fields.
	private Component icon;
	private int font;
	public String label;
	private int textWidth;
	public int x;
	public String hint;
	public String text;
	
	// Text scrolling variables.
	private String visibleText;
	private int scrollOffset;
	private long scrollStamp;
	private long scrollDelay = 250L;
	private boolean scrolling;
	private boolean usesPresetIcon;

	// Default icons.
	private static Component presetIconOn;
	private static Component presetIconOff;
	
	/////////////////////////////////////////////
	// ---------------- Setup Item Anchor Fields.
	/////////////////////////////////////////////
	
	static 
	{
		MultiME.classLoaded("do");
	}
	
	public String key;
	public int anchor;
	public Command owner;
	// Where the menu list sorts the entry (high first), and what the entry leads to.
	public int priority;
	public Target target;
	
	/////////////////////////////////////////////
	// ------------------------- Menu Item Methods.
	/////////////////////////////////////////////
	
	/**
 * Create a menu item.
 *
 * <p>This constructor:
 * <ul>
 *   <li>Loads shared icon resources.</li>
 *   <li>Assigns label, x, width and font.</li>
 *   <li>Sets the menu icon by type.</li>
 *   <li>Sets the text.</li>
 *   <li>Calculates the line height and item height.</li>
 * </ul>
 *
 * @param text     Item text (null leaves it unset).
 * @param label    Label of the item.
 * @param iconType Icon type.
 * @param x        Value stored in {@code x}.
 * @param width    Item width.
 * @param font     Font slot.
 */
	
	public MenuItem(String text, String label, int iconType, int x, int width, int font)
    {
        // Shared icons must exist before setIconType, which hands out presetIconOn or presetIconOff
        // for the two default types.
        loadSharedIcons(false);

        // calls function to create initial member fields.
        this.label = label;
        this.x = x;
        this.width = width;
        this.font = font;

        // update member fields related to the icon.
        setIconType(iconType);
        // This runs after setIconType because updateLayout reads iconWidth, and wrapText cuts
        // against the resulting maxTextWidth.
        setText(text);

        // based on the font update the item's line height.
        computeMetrics();
    }
	
	/**
	 * Passing true reloads both shared icons even when they already exist. Passing false loads
	 * them only while presetIconOn is null, as on first use or after staticSuperCleaningRoutine.
	 */
	public static void loadSharedIcons(boolean force)
    {
        if (presetIconOn == null || force)
        {
            presetIconOn = new Component(Colors.iconPicture(Colors.normalIcon()), 1, Graphics.LEFT | Graphics.VCENTER);
            presetIconOff = new Component(Colors.iconPicture(Colors.selectedIcon()), 1, Graphics.LEFT | Graphics.VCENTER);
        }
    }
	
	public final void setText(String text)
    {
        // Null keeps the previous text, visible part and width unchanged.
        if (text == null) return;

        this.text = text;
        scrollOffset = 0;

        this.text.length();

        // Updates the item's text displays.
        updateLayout();

        // Updates the visible section of the text.
        wrapText();

        // Gets the width of the current text.
        textWidth = FontUtil.stringWidth(this.text, font);

    }
	
	private void updateLayout()
    {
        // With a 16-pixel icon and width 100, textX = 3 + 16 + 3 = 22 and maxTextWidth = 78.
        // Without an icon, textX = 3 and maxTextWidth = 97.
        textX = 3;
        if (icon != null)
        {
            textX += iconWidth + 3;
        }
        maxTextWidth = width - textX;

    }
	
	
	private void setIconType(int iconType)
    {
        Component cachedIcon = null;

        // The two default types set usesPresetIcon, which lets resetScroll swap between them. Other
        // positive types use the cached component first and load a picture only when the cache has
        // none. Zero, negative or other values keep the current icon.
        if (iconType == Colors.normalIcon())
        {
            icon = presetIconOn;
            usesPresetIcon = true;
        } else if (iconType == Colors.selectedIcon())
        {
            icon = presetIconOff;
            usesPresetIcon = true;
        } else if (iconType > 0)
        {
            cachedIcon = ResourceCache.getComponent(iconType);
            if (cachedIcon == null)
            {
                ResourceLoader.setMode(1);
                icon = new Component(ResourceLoader.loadPicture(iconType, true, true), Graphics.LEFT | Graphics.VCENTER);
            }
        }

        // A cached component takes precedence over the icon field.
        if (cachedIcon == null)
        {
            setIconItem(icon);
        } else
        {
            setIconItem(cachedIcon);
        }
    }

	
	public final void clearIcon()
    {
        // sets a null component to remove the previous icon.
        icon = null;
        usesPresetIcon = false;

        // updates the icon's size.
        updateIconSize();

        // updates the item's text rendering settings.
        updateLayout();
    }
	
	
	private void setIconItem(Component icon)
    {
        // Stores the icon.
        this.icon = icon;

        // updates the icon's size.
        updateIconSize();

        // updates the item's text rendering settings.
        updateLayout();
    }
	
			
	public final void setIconImage(Picture picture)
	{
		this.icon = new Component(picture, Graphics.LEFT | Graphics.VCENTER);
		usesPresetIcon = false;
		updateIconSize();
		updateLayout();
	}
	
	public final Picture getIconImage()
	{
		// This needs an icon; after clearIcon, icon is null and the call throws
		// NullPointerException.
		return(icon.getPicture());
	}
	
	/**
	 * Recalculates and stores the width of the current icon.
	 *
	 * <p>Icons of type {@code 3} get a fixed width of {@code 14}.
	 *
	 * <p>If {@code icon} is {@code null}, the width is set to {@code 0}.
	 */
	private void updateIconSize()
	{
		if(icon != null)
		{
			if(icon.getType() == 3)
			{
				this.iconWidth = 14;
				return;
			}
			this.iconWidth = icon.getWidth();
			icon.getHeight();
			return;
		}
		this.iconWidth = 0;
	}
	
	
	private void computeMetrics()
	{
		lineHeight = FontUtil.getLineHeight(font);//get the height of the chosen font.
		if(Display.scaledFonts)
		{
			// Integer scaling truncates, so 12 becomes 18 and 13 becomes 19.
			lineHeight = (lineHeight*3)/2;
		}
		
		height = lineHeight + 2;//set the item height to justify the text.
	}
	
	/**=======================================================
	<!-- Painting method -->
	=======================================================*/
	
	public final void paint(Graphics g, int x, int y)
	{
		if(icon != null)
		{
			icon.update();
			// The icon is centred on the middle
			// of the line.
			icon.draw(g, x+3, y+1+lineHeight/2+1, Graphics.LEFT | Graphics.VCENTER);
		}
		
		if(visibleText != null)
		{
			FontUtil.drawText(g, visibleText, x + this.textX, y + lineHeight/2 + 1 - 1, Graphics.VCENTER, this.font);
		}
	}
	
	// Cuts the text from the scroll offset to the part that fits the available width.
	private void wrapText()
	{
		if (text == null) return;
		
		if(text.length() == 0)
		{
			visibleText = "";
			return;
		}
		
		int sum = 0;
		int offset = -1;
		visibleText = text.substring(scrollOffset);
		int len = visibleText.length();
	
		// Scrolling stays true whenever the rest of the text from scrollOffset overflows. Only a
		// fitting last character, or no text left, clears it. With 6-pixel characters and
		// maxTextWidth 20, "abcdef" overflows at index 3 and shows "abc".
		scrolling = len > 0;
		for(int i = 0; i < len; i++)
		{
			char c = visibleText.charAt(i);
			sum += FontUtil.charWidth(c, this.font);
			if(sum > maxTextWidth)
			{
				offset = i;
				break;
			}
			else if(i == len-1)
			{
				scrolling = false;
				offset = len;
			}
		}
		
		// Offset is still -1 only when nothing is left after scrollOffset.
		if(offset != -1)
			visibleText = visibleText.substring(0, offset);
		
	}
	
	
	
	// Scrolls the text by one character, or restarts the scroll once the end is shown.
	private void advanceScroll()
	{
		if(scrolling)
		{
			scrollOffset++;
			wrapText();
		}
		else
		{
			// The end of the text stays visible during this pause, because wrapText is not called.
			// The start appears on the following tick through resetScroll.
			if(scrollOffset > 0)
			{
				scrollStamp = System.currentTimeMillis() + 2000L;
				scrollOffset = 0;
				return;
			}
			resetScroll(true);
		}
	}
	
	// Resets the scroll and switches the shared icon for the active state.
	public final void resetScroll(boolean isActiveItem)
	{
		scrollOffset = 0;
		wrapText();
		if(isActiveItem)
		{
			// tickScroll waits until now - scrollStamp reaches 250 ms, so the first step comes
			// about 2250 ms after this.
			scrollStamp = System.currentTimeMillis() + 2000L;
		}
		if(usesPresetIcon)
		{
			if(isActiveItem)
				setIconType(Colors.selectedIcon());
			else
				setIconType(Colors.normalIcon());
		}
	}
	
	// Advances the scroll once the scroll delay has passed.
	public final void tickScroll()
	{
		if(System.currentTimeMillis() - scrollStamp >= scrollDelay)
		{
			scrollStamp = System.currentTimeMillis();
			advanceScroll();
		}
	}
	
	public final int getContentWidth()
	{
		// textWidth covers the whole text, not the visible part, so this can exceed width. For
		// example, 22 + 120 = 142.
		return textX + textWidth;
	}
	
	public final int getLabelId()
	{
		return Lookup.idOf(label);
	}
	
	
	///////////////////////////////////////////
	// -------------------- Optimization Methods.
	///////////////////////////////////////////
	
	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("do");
	}
	
	public static void staticSuperCleaningRoutine()
	{
		// The next constructor reloads these, because loadSharedIcons sees presetIconOn as null.
		presetIconOn = null;
		presetIconOff = null;
	}
}
