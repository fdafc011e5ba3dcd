package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

/**
 * One-line item: an optional icon, then text cut to the width left after the icon, scrolling one
 * character per step when it does not fit.
 */
public final class ScrollingTextItem {

	public String title;
	/** Cell width of this item. */
	public int cellWidth;
	private int totalWidth;
	/** 
	 * Height of this item in pixels. 
	 */
	public int height;

	private int fontId;
	public String hint;
	
	public ItemListener listener;

	/**
	 * Item text.
	 * @see #setText
	 */	
	public String text;
	private int textPixelWidth;

	static {
		MultiME.classLoaded("jg");
	}

	/**
	 * Area to display text for the item.
	 */
	private int textWidth;
	/**
	 * Icon drawn before the text. It is one of the shared icons, an icon found in
	 * {@link unnamed.SkinRegistry}, a newly loaded one, or one set with {@link #setIconImage}.
	 */
	private ItemIcon icon;
	private int iconWidth;
	private int textOffset;

	private String visibleText;
	private int scrollOffset;
	private long scrollDeadline;
	private long scrollDelay = 250L;	
	private boolean textTruncated;

	/**
	 * This field is set if {@link #icon} is one of the shared icons of this class.
	 * {@link #restartScroll} then switches between the shared icons.
	 * 
	 * @see #icon
	 */
	private boolean usesSharedIcon;
	public int alignType;
	private int lineHeight;

	public String subtitle;
	
	/**
	 * Shared icon for {@link Config#primaryIconId()}.
	 */
	private static ItemIcon presetIconOn;
	/**
	 * Shared icon for {@link Config#secondaryIconId()}.
	 */
	private static ItemIcon presetIconOff;

	/**
	 * Builds both shared icons once. forceReinit replaces them even when already built, but items
	 * already holding the old ItemIcon objects keep those references.
	 */
	public static void initSharedIcons(boolean forceReinit){
		// preinitialized icons
		if (presetIconOn==null || forceReinit){
			ImageSlot primary = Config.iconImage(Config.primaryIconId());
			presetIconOn = new ItemIcon(primary, 1, Graphics.LEFT | Graphics.VCENTER);

			ImageSlot secondary = Config.iconImage(Config.secondaryIconId());
			presetIconOff = new ItemIcon(secondary, 1, Graphics.LEFT | Graphics.VCENTER);
		}
	}
	
	/**
	 * @param text Sets the label text to be displayed on the object.
	 * @param title Sets the title of the object.
	 * @param iconType Sets icon type of the object.
	 * @param itemWidth Cell width of the object, in pixels.
	 * @param totalWidth Width available for the icon and the text, in pixels.
	 * @param fontId Sets font to draw labels with.
	 */
	public ScrollingTextItem(String text, 
			String title, 
			int iconType, 
			int itemWidth,
			int totalWidth,
			int fontId) 
	{
		// prepare static default icons
		initSharedIcons(false);

		this.title = title;
		this.cellWidth = itemWidth;
		this.totalWidth = totalWidth;
		this.fontId = fontId;
	
		// Must run before setText: the icon width sets textWidth, and setText cuts the visible
		// text to that width.
		this.setIconType(iconType);
		this.setText(text);

		// must follow {@link #setText}
		updateMetrics();
	}
	
	public final void setText(String value){
		// neglect null values
		if (value==null){
			return;
		}

		this.text = value;
		scrollOffset = 0;
		this.text.length();

		// compute text region
		updateLayout();

		// refresh internal buffer
		this.updateVisibleText();
		
		// Full width of the whole text, not the visible part; getContentWidth reports it.
		textPixelWidth = FontRegistry.stringWidth(text, fontId);
	}

	private void updateLayout (){

		// Layout is a 3 px margin, then the icon, then a 3 px gap. Example: icon 14, totalWidth
		// 100 gives textOffset 20 and textWidth 80.
		textOffset = 3;

		// compensate for an icon
		if (this.icon!=null){
			textOffset += this.iconWidth + 3;
		}

		// all remaining region goes to text
		this.textWidth = this.totalWidth - textOffset;
	}
	
	/**
	 * Selects the icon for the given type: one of the shared icons, an icon from
	 * {@link unnamed.SkinRegistry}, or a newly loaded one. Types that are not positive
	 * keep the current icon.
	 * 
	 * @param type Type of the icon.
	 * 
	 * @see #icon
	 * @see #setIconImage
	 * @see unnamed.Config
	 */
	private void setIconType (int type){

		// prepare shared icon
		ItemIcon item = null;
		
		// Shared ids are matched first, so they never reach SkinRegistry or the loader.
		if (type==Config.primaryIconId()){
			item = presetIconOn;
			this.usesSharedIcon = true;
		} else
		if (type==Config.secondaryIconId()){
			item = presetIconOff;
			this.usesSharedIcon = true;
		} else 
		// must sync this object with {@link SkinRegistry}
		if (type>0){

			item = SkinRegistry.findIcon(type);

			// or else should create new icon
			if (item==null){

				ImageLoader.prepare(1);

				ImageSlot image = ImageLoader.load(type, true, true);
				item = new ItemIcon(image, Graphics.LEFT | Graphics.VCENTER);
			}

		}

		// With no new icon (type not positive, or none found) the current icon is reapplied so
		// size and layout are still recomputed.
		if (item==null){
			this.applyIcon(this.icon);
		
		} else {
			this.applyIcon(item);
		}
	}
	
	/**
	 * Explicitly removes the icon and gives its space back to the text.
	 * 
	 * @see #setIconType
	 */
	public final void clearIcon(){
		icon = null;
		usesSharedIcon = false;
		
		// The visible text is not recut here; it keeps its old cut until the next setText, scroll
		// step or restartScroll.
		this.updateIconSize();
		
		this.updateLayout();
	}
	
	/**
	 * Make the passed icon current and adjust the layout 
	 * to its size. A <b>null</b> icon is allowed.
	 * @param icon Icon for the current instance of {@link 
	 * unnamed.ScrollingTextItem}.
	 */
	private void applyIcon(ItemIcon icon){
		this.icon = icon;

		this.updateIconSize();
	
		this.updateLayout();
	}

	/**
	 * Sets an icon to be rendered next to the text.
	 * @param image Icon image displayed next to the label inside the object.
	 */
	public final void setIconImage (ImageSlot image){

		// create new object
		icon = new ItemIcon(image, Graphics.LEFT | Graphics.VCENTER);
		usesSharedIcon = false;

		// fill in its field
		this.updateIconSize();
	
		this.updateLayout();
	}
	
	/**
	 * Valid only while an icon is set.
	 */
	public final ImageSlot getIconImage(){
		return icon.getImage();
	}
	
	private void updateIconSize(){

		if (icon!=null){

			// special value processing
			if (icon.getType()==3){
				this.iconWidth = 14;
			} else {
				this.iconWidth = icon.getWidth();
				
				icon.load();
			}
		} else {
			this.iconWidth = 0;
		}
	
	}

	/**
	 * Computes the line height and the height of the item from the font.
	 */
	private void updateMetrics () {

		this.lineHeight = FontRegistry.getLineHeight(fontId);

		// Integer math: a line height of 12 becomes 18, and 13 becomes 19.
		if (Settings.largeFont){
			// 150%
			this.lineHeight = 3 * lineHeight / 2;
		}

		// add some line over
		this.height = this.lineHeight + 2;
	}

	public final void paint(Graphics g, int x, int y) {

		// x, y are the top left position of this region
		if (this.icon!=null){
			this.icon.prepare();
			// The icon and the text are both placed from the line's middle; the icon's y is 2 px
			// lower than the text's.
			this.icon.draw(g, x + 3, 
					y + 1 + lineHeight/2 + 1, Graphics.LEFT | Graphics.VCENTER);
		}
		if (this.visibleText!=null){
			FontRegistry.drawText(g, this.visibleText, 
					x + textOffset, 
					y + lineHeight/2 + 1 - 1, 
					Graphics.VCENTER, fontId);
		}
	}

	/**
	 * Put the visible text part.
	 */
	private void updateVisibleText() {
		if (text==null){
			return;
		}
		if (text.length()==0){
			visibleText = "";
			return;
		}

		// cut off visible part in the text by its width
		visibleText = text.substring(scrollOffset);
		int len = visibleText.length();
		int width = 0;
		int endPos = -1;
		// Stays true unless the last character fits or no text is left. Example: textWidth 20 and
		// 6 px characters: "abcd" sums to 6, 12, 18, 24, so it is cut to "abc" and stays truncated.
		// A textWidth of 0 or less gives "".
		textTruncated = len > 0;
		for (int i = 0; i < len; i++){

			char character = visibleText.charAt(i);
			int charWidth = FontRegistry.charWidth(character, fontId);
			width += charWidth;
			if (width>textWidth ){
				endPos = i;
				break;
			}
			// last char may not enter the block above
			if (i==len-1){
				endPos = len;
				textTruncated = false;
			}
		}
		if (endPos!=-1){
			visibleText = visibleText.substring(0, endPos);
		}
	}

	/**
	 * Moves the scrolled text by one character, or restarts scrolling at its end.
	 */
	private void advanceScroll (){
		
		// if the text is long
		if (textTruncated){

			// shift the text by one character
			scrollOffset++;
			updateVisibleText();
			
		} else {
			// if we reached the end

			// wait before scrolling again from the start
			if (scrollOffset>0){
				// At the end the tail stays shown. Because the deadline is in the future, the next
				// step comes after 2000 + 250 ms. That step finds the offset at 0 and calls
				// restartScroll(true).
				scrollDeadline = System.currentTimeMillis() + 2000L;
				scrollOffset = 0;
			} else {
				// Text that fits, or that just finished a scroll, restarts with a new pause and
				// the secondary shared icon.
				restartScroll(true);
			}
			
		}
	}
	
	/**
	 * pause=true: pause 2000 ms and use the secondary shared icon. pause=false: no pause and
	 * the primary shared icon.
	 */
	public final void restartScroll(boolean pause){
		// reset the scrolling text to the beginning
		scrollOffset = 0;

		// will reset text immediately
		this.updateVisibleText();
		
		if (pause){
			// wait before scrolling
			scrollDeadline = System.currentTimeMillis() + 2000L;
		}
		
		// if the icon is a shared one, switch it
		if (usesSharedIcon){
			if (pause){
				setIconType(Config.secondaryIconId());
			} else {
				setIconType(Config.primaryIconId());
			}
		}
	}

	/**
	 * Advances the scrolling once the scroll delay has passed.
	 */
	public final void updateScroll () {
		// A deadline in the future makes the difference negative, which delays the step. Example:
		// deadline = now + 2000 gives the first step after 2250 ms.
		if ((System.currentTimeMillis() - scrollDeadline) >= scrollDelay){
			scrollDeadline = System.currentTimeMillis();

			this.advanceScroll();
		}
	}

	public final int getContentWidth (){
		return textOffset + textPixelWidth;
	}
	
	/**
	 * Get width of the title.
	 * @return width of {@link #title}
	 */
	public final int getTitleWidth(){
		return GraphicsUtil.measureText(title);
		
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("jg");
	}

	/**
	 * Once cleared, the next constructor rebuilds the shared icons, because initSharedIcons sees
	 * null.
	 */
	public static void staticSuperCleaningRoutine() {
		presetIconOn = null;
		presetIconOff = null;
	}

}
