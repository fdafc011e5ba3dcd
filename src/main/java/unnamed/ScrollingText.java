/*
 * Shows one line of text beside an optional icon, displaying only the part that fits the width and
 * scrolling it one character at a time. Setting the icon fixes the text offset and usable width.
 * wrapText then cuts visibleText from scrollOffset to fit, and paint draws the icon and that cut.
 * Callers drive scrolling by calling tickScroll repeatedly; when the rest of the text fits,
 * scrolling pauses and returns to the start. Two preset icons are static and shared by every
 * instance, and restartScroll swaps between them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

// ScrollingText -- view
public final class ScrollingText {
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("mc");
    }


    public static void staticSuperCleaningRoutine() {
        presetIconOn = null;
        presetIconOff = null;
    }


    static {
        MultiME.classLoaded("mc");
    }


    private int width;
    public  int height;
    private int lineHeight;
    private int textOffset;
    private int maxTextWidth;
    private int iconWidth;
    private IconDrawable icon;
    private int fontIndex;
    public  String label;
    public  int anchor;
    public  String text;
    private String visibleText;
    private int scrollOffset;
    /**
     * tickScroll compares against this value; a pause sets it to now + 2000, which delays the next
     * step by about 2000 + scrollDelay ms.
     */
    private long lastScrollTime;
    /**
     * Minimum number of milliseconds between scroll steps.
     */
    private long scrollDelay = 250L;
    /**
     * Set by wrapText: true while the text from scrollOffset does not fit maxTextWidth.
     */
    private boolean hasMoreText;
    /**
     * True only after a preset on or off id was chosen; clearIcon and setIconImage reset it.
     */
    private boolean usesPresetIcon;


    private static IconDrawable presetIconOn;
    private static IconDrawable presetIconOff;


    public String hint;
    public int index;


    // кэш ширины текста
    private int textWidth;


    public String placeholder;


    public ItemOwner owner;


    /**
     * The two preset icons are static and shared by every instance. They are built only once
     * unless force is true, and the constructor always passes false.
     */
    public static void initSharedIcons(boolean force) {
        if (presetIconOn == null || force) {
            presetIconOn = new IconDrawable(
                    Colors2.loadPreset(Colors2.presetOnId()), 1, Graphics.LEFT | Graphics.VCENTER);
            presetIconOff = new IconDrawable(
                    Colors2.loadPreset(Colors2.presetOffId()), 1, Graphics.LEFT | Graphics.VCENTER);
        }
    }


    /**
     * setIconType must run before setText, because wrapText cuts at maxTextWidth, which depends on
     * the icon width.
     */
    public ScrollingText(String text, String label, int iconId, int anchor, int width, int fontIndex) {
        initSharedIcons(false);
        this.label = label;
        this.anchor = anchor;
        this.width = width;
        this.fontIndex = fontIndex;
        setIconType(iconId);
        setText(text);
        updateLineHeight();
    }


    public final void setText(String text) {
        // Null keeps the current text. Layout is recomputed before wrapping so the cut uses the
        // current icon width.
        if (text == null) return;
        this.text = text;
        scrollOffset = 0;
        this.text.length();
        updateLayout();
        wrapText();
        textWidth = FontManager.stringWidth(this.text, this.fontIndex);
    }


    // пересчитать textOffset и maxTextWidth с учётом текущего icon
    private void updateLayout() {
        textOffset = 3;              // leftPadding
        if (icon != null) {
            textOffset += iconWidth + 3; // iconWidth + textPadding
        }
        // Example: width 100 with a 16-px icon gives textOffset 3 + 16 + 3 = 22 and maxTextWidth
        // 78.
        maxTextWidth = width - textOffset;
    }


    /**
     * The preset on and off ids select the preset icons and set usesPresetIcon, which lets
     * restartScroll switch between them later. If an id matches neither and is not positive, the
     * current icon is kept.
     */
    private void setIconType(int id) {
        IconDrawable selected = null;
        if (id == Colors2.presetOnId()) {
            icon = presetIconOn;
            usesPresetIcon = true;
        } else if (id == Colors2.presetOffId()) {
            icon = presetIconOff;
            usesPresetIcon = true;
        } else if (id > 0 && (selected = IconCache.getCached(id)) == null) {
            ImageLoader2.prepare(1);
            icon = new IconDrawable(ImageLoader2.load(id, true, true), Graphics.LEFT | Graphics.VCENTER);
        }
        if (selected == null) {
            setIcon(icon);
        } else {
            setIcon(selected);
        }
    }


    public final void clearIcon() {
        icon = null;
        usesPresetIcon = false;
        updateIconSize();
        updateLayout();
    }


    private void setIcon(IconDrawable icon) {
        this.icon = icon;
        updateIconSize();
        updateLayout();
    }


    public final void setIconImage(ImageSource src) {
        icon = new IconDrawable(src, Graphics.LEFT | Graphics.VCENTER);
        usesPresetIcon = false;
        updateIconSize();
        updateLayout();
    }


    public final ImageSource getIconImage() {
        return icon.getImage();
    }


    /**
     * Type 3 drawables get a fixed width of 14 px; any other drawable is measured and then
     * release() is called on it.
     */
    private void updateIconSize() {
        if (icon != null) {
            if (icon.getType() == 3) {
                iconWidth = 14;
            } else {
                iconWidth = icon.getWidth();
                icon.release();
            }
        } else {
            iconWidth = 0;
        }
    }


    /**
     * With large fonts the line is 1.5 times taller in integer math, so 13 becomes 19; height then
     * adds 2 px.
     */
    private void updateLineHeight() {
        lineHeight = FontManager.getLineHeight(fontIndex);
        if (AppConfig.useLargeFonts) {
            lineHeight = 3 * lineHeight / 2;
        }
        height = lineHeight + 2;
    }


    /**
     * advanceFrame is called on every paint. The icon is centred at y + lineHeight/2 + 2 and the
     * text at y + lineHeight/2.
     */
    public final void paint(Graphics g, int x, int y) {
        if (icon != null) {
            icon.advanceFrame();
            int iconPaintY = y + 1 + lineHeight / 2 + 1;
            icon.drawAt(g, x + 3, iconPaintY, Graphics.LEFT | Graphics.VCENTER);
        }
        if (visibleText != null) {
            int textPaintX = x + textOffset;
            int textPaintY = y + lineHeight / 2 + 1 - 1;
            FontManager.drawText(g, visibleText, textPaintX, textPaintY, Graphics.VCENTER, fontIndex);
        }
    }


    /**
     * Keeps the longest run of characters, starting at scrollOffset, that fits in maxTextWidth.
     * hasMoreText stays true unless the whole remainder fits or is empty.
     */
    private void wrapText() {
        if (text == null) return;
        if (text.length() == 0) {
            visibleText = "";
            return;
        }
        int currentWidth = 0;
        // scrollOffset must not exceed the text length; setText starts it again at 0.
        visibleText = text.substring(scrollOffset);
        int len = visibleText.length();
        int cutIndex = -1;
        hasMoreText = len > 0;
        for (int i = 0; i < len; ++i) {
            char ch = visibleText.charAt(i);
            currentWidth += FontManager.charWidth(ch, fontIndex);
            // Example: maxTextWidth 20 with 6-px characters gives running widths 6, 12, 18, 24, so
            // the cut is at 3 and three characters show.
            if (currentWidth > maxTextWidth) {
                cutIndex = i;
                break;
            }
            if (i == len - 1) {
                cutIndex = len;
                hasMoreText = false;
            }
        }
        if (cutIndex != -1) {
            visibleText = visibleText.substring(0, cutIndex);
        }
    }


    /**
     * Trace past the end: once the rest fits, one step sets the offset to 0 and pauses without
     * rewrapping, so the tail stays on screen. The next step finds no more text at offset 0 and
     * calls restartScroll(true). That shows the start, pauses again and sets the preset icon to
     * off. Text that fits entirely takes the last branch on every step.
     */
    private void scrollStep() {
        if (hasMoreText) {
            scrollOffset++;
            wrapText();
        } else if (scrollOffset > 0) {
            lastScrollTime = System.currentTimeMillis() + 2000L;
            scrollOffset = 0;
        } else {
            restartScroll(true);
        }
    }


    public final void restartScroll(boolean pause) {
        scrollOffset = 0;
        wrapText();
        if (pause) {
            lastScrollTime = System.currentTimeMillis() + 2000L;
        }
        // Only for the preset icons: a pause shows the off icon and a resume shows the
        // on icon.
        if (usesPresetIcon) {
            if (pause) {
                setIconType(Colors2.presetOffId());
            } else {
                setIconType(Colors2.presetOnId());
            }
        }
    }


    /**
     * lastScrollTime is reset before the step, so a pause set inside scrollStep overrides it.
     */
    public final void tickScroll() {
        if (System.currentTimeMillis() - lastScrollTime >= scrollDelay) {
            lastScrollTime = System.currentTimeMillis();
            scrollStep();
        }
    }


    // отступ текста плюс ширина всего текста
    public final int getContentWidth() {
        return textOffset + textWidth;
    }


    public final int measureLabel() {
        return Draw.getLabelWidth(label);
    }
}
