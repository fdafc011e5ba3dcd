/*
 * A text item that lays out and draws its text with the renderer that rendererIndex selects from
 * RendererRegistry. When the item has a child, layoutItem wraps the text beside the child for as
 * many lines as the child is tall and puts the rest at full width. Otherwise it keeps only the
 * first line, and when the text is longer it hands the owner a clone holding that line, a new
 * ItemFactory item and a clone holding the rest. drawItem reads the bounds set by layoutItem, so
 * layout must come first; selection adds padding and centres the text.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

// WrappedTextItem -- renderer
public class WrappedTextItem extends BaseItem {
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("me");
    }


    public static void staticSuperCleaningRoutine() {
    }


    static {
        MultiME.classLoaded("me");
    }


    public String text;
    private String[] lines;
    public int rendererIndex;
    /**
     * Number of lines placed beside the child, capped by how many lines the split produced.
     */
    private int visibleLineCount;
    private int leadingWidth;
    private int padding = 2;
    /**
     * Derived in declaration order: padding 2 gives doublePadding 4 and indentWidth 6.
     */
    private int doublePadding = padding << 1;
    private int indentWidth = padding * 3;
    public int markerType;
    /**
     * Set by layoutItem when the first line does not hold the whole text.
     */
    public boolean hasOverflow;


    public WrappedTextItem(String text, int rendererIndex, RendererRegistry registry) {
        super(registry);
        this.setText(text);
        this.rendererIndex = rendererIndex;
        this.setLevel(2);
    }


    public int measureTextWidth() {
        return this.measureText(this.text);
    }


    private void setText(String text) {
        // Text passes through ItemRenderer.toDisplayText before it is stored.
        this.text = ItemRenderer.toDisplayText(text);
    }


    public final void normalizeText() {
        if (this.text != null) {
            this.text = Draw.trimSpaces(this.text);
        }
    }


    /**
     * Width of the first word: the prefix ends at the first space (char 32), or just after a break
     * if one comes sooner. The leading whitespace removed by trimming is added back before cutting
     * the untrimmed text. For example, "ab cd" measures "ab".
     */
    public final int getCaretOffset() {
        if (this.text != null && this.text.length() != 0) {
            String trimmed = Draw.trimSpaces(this.text);
            int contentLen = trimmed.length();
            int attachEnd = trimmed.indexOf(32);
            if (attachEnd < 0) {
                attachEnd = contentLen;
            }

            int breakPos = ItemRenderer.indexOfBreak(trimmed, 0);
            if (breakPos < 0) {
                breakPos = contentLen;
            }

            if (breakPos < attachEnd) {
                attachEnd = breakPos + 1;
            }

            // indexOf of the trimmed text finds where it starts in the original. For "  ab cd"
            // with no break found, leadingSpace is 2, attachEnd is 2 + 2 = 4 and the prefix is "
            // ab".
            int leadingSpace = this.text.indexOf(trimmed);
            attachEnd += leadingSpace;
            String prefix = this.text.substring(0, attachEnd);
            return this.measureText(prefix);
        }
        return 0;
    }


    /**
     * fullWidth keeps the original width, because availableWidth is overwritten with the measured
     * text width in the branch with no child.
     */
    public void layoutItem(int x, int y, int availableWidth) {
        this.hasOverflow = false;
        ItemRenderer renderer = RendererRegistry.getRenderer(this.rendererIndex);
        boolean selected = SelectableItem.isSelected(this);
        int offsetX = 0;
        int totalWidth;
        int fullWidth = availableWidth;
        if (selected) {
            offsetX = 2;
        }

        this.bounds.setPosition(x + offsetX, y);
        // A flag rather than a length: 1 for non-empty text, 0 otherwise.
        int textLength = this.text != null && this.text.length() > 0 ? 1 : 0;
        boolean active = false;
        // Items that are not a SelectableItem always count as active.
        if (this instanceof SelectableItem) {
            active = SelectableItem.isActive(this);
        } else {
            active = true;
        }

        totalWidth = selected ? this.doublePadding : 0;
        boolean selectable = this instanceof SelectableItem;
        if (this.childCount > 0) {
            this.childItems[0].layoutItem(x + this.padding, y + totalWidth, fullWidth);
            this.leadingWidth = this.childItems[0].bounds.getWidth();
            // Example: a child 30 px tall with 12-px lines gives 30/12 + 1 = 3 lines beside it.
            this.visibleLineCount = this.childItems[0].bounds.getHeight() / renderer.lineHeight() + 1;
            Vector overflow = new Vector();
            int wrapWidth = fullWidth - this.leadingWidth;
            String[] splitLines = renderer.split(this.text, wrapWidth, this.visibleLineCount, true);
            this.visibleLineCount = Math.min(this.visibleLineCount, splitLines.length);
            for (int i = 0; i < this.visibleLineCount; ++i) {
                overflow.addElement(splitLines[i]);
            }

            // When the split needs more lines than fit beside the child, its last element is split
            // again at the full width with no line limit (-1), and those lines are appended.
            if (splitLines.length > this.visibleLineCount) {
                String[] trailing = renderer.split(splitLines[splitLines.length - 1], availableWidth, -1, true);
                for (int i = 0; i < trailing.length; ++i) {
                    overflow.addElement(trailing[i]);
                }
            }

            this.lines = new String[overflow.size()];
            overflow.copyInto(this.lines);
        } else {
            if (textLength == 1 && active) {
                Vector newPlaceholders = new Vector();
                String rawText = this.text;
                if (rawText.length() > 0) {
                    if (!selectable) {
                        // Non-selectable items split to one hyphenated line; selectable items use
                        // the five-argument split with 0 and no hyphenation.
                        this.lines = renderer.split(rawText, availableWidth, 1, true);
                    } else {
                        this.lines = renderer.split(rawText, availableWidth, 1, 0, false);
                    }
                } else {
                    this.lines = new String[]{""};
                }

                String rendered = this.lines[0];
                // From here the item keeps only its first line as its text.
                this.text = rendered;
                // splitPos is the first line's length minus ItemRenderer.getTailLength(). Example:
                // a 5-char line with tail length 1 from 8 chars of rawText gives 4 < 8, so the
                // second clone gets rawText from index 4, trimmed.
                int splitPos = rendered.length() - ItemRenderer.getTailLength();
                if (splitPos < rawText.length()) {
                    this.hasOverflow = true;
                    WrappedTextItem first = cloneWithText(this, rendered);
                    newPlaceholders.addElement(first);
                    newPlaceholders.addElement(ItemFactory.createItem(this.registry));
                    WrappedTextItem second = cloneWithText(this, Draw.trimSpaces(rawText.substring(splitPos)));
                    newPlaceholders.addElement(second);
                }

                if (!newPlaceholders.isEmpty()) {
                    BaseItem[] newArray = new BaseItem[newPlaceholders.size()];
                    newPlaceholders.copyInto(newArray);
                    this.owner.layoutChildren(this, newArray);
                }
            }

            if (textLength == 1) {
                // availableWidth now holds the measured width of the kept line, which sets
                // totalWidth below.
                availableWidth = renderer.stringWidth(this.text);
            } else {
                availableWidth = 0;
            }
        }

        // Example: selected with a text width of 50 gives totalWidth 50 + 12 = 62, height
        // lineHeight + 4 and a bounds width of 62 + 2 = 64. minWidth raises a narrower width
        // before the offset is added.
        totalWidth = availableWidth + (selected ? this.indentWidth * 2 : 0);
        y = renderer.lineHeight() + (selected ? this.doublePadding : 0);
        if (this.minWidth > totalWidth) {
            totalWidth = this.minWidth;
        }

        this.bounds.setSize(totalWidth + offsetX, y);
    }


    /**
     * A SelectableItem source gets a SelectableItem copy and any other source a plain
     * WrappedTextItem, so the split parts keep the source's kind.
     */
    private static WrappedTextItem cloneWithText(WrappedTextItem source, String newText) {
        WrappedTextItem item = null;
        if (source instanceof SelectableItem) {
            item = new SelectableItem((SelectableItem) source, newText);
        } else if (source instanceof WrappedTextItem) {
            item = new WrappedTextItem(source, newText);
        }

        return item;
    }


    /**
     * Copies only the registry, renderer index and owner; markerType and children start at their
     * defaults.
     */
    public WrappedTextItem(WrappedTextItem source, String newText) {
        super(source.registry);
        this.setText(newText);
        this.rendererIndex = source.rendererIndex;
        this.owner = source.owner;
        this.setLevel(2);
    }


    public void drawItem(Graphics g) {
        // The child is drawn first, even when this item's text is empty.
        if (this.childCount > 0) {
            this.childItems[0].drawItem(g);
        }

        if (this.text == null || this.text.length() == 0) {
            return;
        }

        boolean selected = SelectableItem.isSelected(this);
        ItemRenderer renderer = RendererRegistry.getRenderer(this.rendererIndex);
        int lineHeight = renderer.lineHeight();
        int bottom = this.bounds.getBottom();
        int markerHeight = lineHeight - 2;
        int itemWidth = this.bounds.getWidth();
        int drawY = this.bounds.getTop();
        int drawX = this.bounds.getLeft();
        boolean centered = false;
        // Selected items draw their text centred on the horizontal middle of the bounds,
        // shifted down by the padding.
        if (selected) {
            drawY += this.padding;
            centered = true;
        }

        // markerType 2 fills a band lineHeight - 1 px tall ending at the bottom. markerType 1
        // draws an arrow when hasBorder is true, otherwise a line starting one pixel further left.
        // markerType -1 always draws the arrow, and -2 draws a sized arrow after the text, on top
        // of it.
        boolean hasMarker = SelectableItem.hasBorder(this);
        int color = Colors2.highlight;
        g.setColor(color);
        // заливка фона строки
        if (this.markerType == 2) {
            Rect2.fillRect(g, drawX, bottom - markerHeight, itemWidth, markerHeight + 1, color);
        }

        if (this.markerType == 1) {
            if (hasMarker) {
                Draw.drawArrow(g, drawX, bottom, itemWidth);
            } else {
                g.drawLine(drawX - 1, bottom, drawX + itemWidth, bottom);
            }
        } else if (this.markerType == -1) {
            Draw.drawArrow(g, drawX, bottom, itemWidth);
        }

        int textX = drawX;
        if (selected) {
            textX += this.bounds.getWidth() / 2;
        }

        renderer.drawText(g, this.text, textX, drawY, centered ? Graphics.HCENTER : 0);
        if (this.markerType == -2) {
            Draw.drawArrow(g, drawX, bottom - markerHeight, itemWidth, markerHeight, color);
        }
    }


    /**
     * The renderer is looked up on each call, so a change to rendererIndex takes effect at once.
     */
    public final int measureText(String text) {
        ItemRenderer renderer = RendererRegistry.getRenderer(this.rendererIndex);
        return renderer.stringWidth(text);
    }
}
