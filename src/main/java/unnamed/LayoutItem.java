/*
 * Lays out a tree of boxes: layout walks the children left to right, packs them into rows no wider
 * than the given width, wraps at breaks or at a child that does not fit, then aligns each row and
 * stretches its cells to the row height. The parent's bounds grow by union with each placed child.
 * moveBy and fitHeight shift whole subtrees, so children always move with their parent. paint
 * skips children outside the owner's viewport when it clips, hitTest returns the deepest child
 * that intersects a rectangle, and the content size methods measure the children's extent from
 * their current positions.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public class LayoutItem
{
    // Bounds info
    public final Bounds bounds                  = new Bounds();
    /**
     * Set by addChild.
     */
    public       LayoutItem   parent            = null; 
    /**
     * Only the first childCount entries are live.
     */
    public       LayoutItem[] children          = null;
    public       int          childCount        = 0;
    
    // Rect attributes
    public       int      alignX                = 0; 
    public       int      alignY                = 0;
    /**
     * When above 0 it replaces the width passed to layout.
     */
    public       int      fixedWidth            = 0;
    /**
     * Inset used when the border is drawn.
     */
    public       int      padding               = 0;
    public       int      bgColor;
    public       boolean  hasBorder             = false;
    public       boolean  hasBackground         = false;
    /**
     * Not read by the code here.
     */
    public       int      weight                = 0;
    public final Host owner;
    
    /**
     * Shared by all items; paint writes the owner's visible area into it.
     */
    private static Bounds clipBounds = null;

    static {
        MultiME.classLoaded("ei");
    }
   
    /**
     * Starts with no children, no border and no background.
     */
    public LayoutItem(Host owner)
    {
        this.owner = owner;
        childCount  = 0;
        padding     = 0;
        bgColor     = 16777215;
        hasBackground = false;
        hasBorder = false;
        alignX      = 0;
        alignY      = 0;
    }
    
    /**
     * Applies the alignment to the whole subtree, children first.
     */
    public final void setAlignX(int alignX) 
    { 
        for(int i = 0; i < childCount; i++)
            children[i].setAlignX(alignX);

        this.alignX = alignX; 
    }

    
    /**
     * Realigns children that are already placed: a child whose x is below the widths summed so far
     * on the line starts a new line. Example: lineWidth 100, first row of 30 and 40, align 1: both
     * move right by (100 - 70) / 2 = 15.
     */
    public final void layoutFlow(int lineWidth, int align)
    {
        int alignX = align; // center/right
        int rowStart = 0;
        int rowWidth = 0;
        int x = 0;
        int adjustment = 0;
        
        for (int i = 0; i < childCount; i++) {
            children[i].setAlignX(alignX);
            LayoutItem it = children[i];
            
            if (it.bounds.getX() >= x) {
                rowWidth += it.getContentWidth(); 
                
                // A break adds its width but does not advance x, so the next child stays on the
                // same line.
                if (!(Filler.isBreak(children[i]))) 
                    x = rowWidth;
                
                // The last child closes the final line, which has no following child to trigger
                // the else branch.
                if (i == childCount - 1)
                {
                    int lastCut = rowStart;
                    rowStart = i+1;
                    
                    if (children[i].alignX == 1)
                        adjustment = (lineWidth-rowWidth)/ 2;
                    else if (children[i].alignX == 2)
                        adjustment = (lineWidth-rowWidth);
                    
                    for (int j = lastCut; j < rowStart; j++)
                        children[j].moveBy(adjustment,0);
                }
            }
            else 
            {
               // The wrapping child is not consumed here; i-- makes the next pass reprocess it as
               // the first item of the new line with rowWidth reset to 0.
               x = 0;
               int lastCut = rowStart;
               rowStart = i;
               
               if (children[i].alignX == 1)
                   adjustment = (lineWidth-rowWidth)/ 2;
               else if (children[i].alignX == 2)
                   adjustment = (lineWidth-rowWidth);

               for (int j = lastCut; j < rowStart; j++)
                   children[j].moveBy(adjustment,0);
               
               rowWidth = 0;
               i--;
            }
            
        }
    }
    
    
    public final void setAlignY(int alignY) 
    { 
        for(int i = 0; i < childCount; i++)
            children[i].setAlignY(alignY);
        
        this.alignY = alignY; 
    }
    
    /**
     * The first child, or a full array, triggers a 10-slot growth; from a null array growArray
     * makes a fresh one.
     */
    public final void addChild(LayoutItem item) 
    { 
        if((childCount == 0) || (childCount == children.length))
            children = growArray(children, 10);

        children[childCount++] = item;
        item.parent = this;
    }
    
    public final void insertChildren(LayoutItem item, LayoutItem[] children) { insertChildrenAt(item, children, 0); }
    
    /**
     * Finds item by identity among the children and does nothing if it or the array is missing.
     * With offset 0 the first new child replaces item; with offset 1 all go after it. Example:
     * [A,B,C], item B, [X,Y]: offset 0 gives [A,X,Y,C], offset 1 gives [A,B,X,Y,C].
     */
    public final void insertChildrenAt(LayoutItem item, LayoutItem[] children, int offset)
    {
        if(children == null)
            return;
        
        int idx = -1;
        int i = 0;
        
        for(i = 0; i < childCount; i++)
        {
            if(this.children[i] == item)
            {
                idx = i;
                break;
            }
        }
        
        if(idx < 0)
            return;
        
        int iDest = idx     + offset;
        int insertCount = children.length - 1 + offset;
        int newCount = childCount + insertCount;
        int needMoreNodes;

        // Grows only by the slots the new count exceeds.
        if((needMoreNodes = (newCount - this.children.length)) > 0)
            this.children = growArray(this.children, needMoreNodes);
        
        // Moves the tail, from the end backward, insertCount slots up so nothing is overwritten.
        for(i = (childCount - 1) + insertCount; i >= (iDest + insertCount); i--)
            this.children[i] = this.children[i - insertCount];

        for(i = 0; i <= (insertCount - offset); i++)
            this.children[iDest + i] = children[i];

        childCount += insertCount;
    }
    
    /**
     * Copies into an array growBy longer; a null array gives an empty one of growBy slots.
     */
    public static LayoutItem[] growArray(LayoutItem[] array, int growBy)
    {
        if(array == null)
            return new LayoutItem[growBy];

        final int growFrom = array.length;
        LayoutItem[] newArray = new LayoutItem[growFrom + growBy];
        System.arraycopy(array, 0, newArray, 0, growFrom);
        return newArray;
    }
    
    /**
     * Returns null when this box misses the rectangle, else the first child result in array order,
     * or this box when no child matches.
     */
    public final LayoutItem hitTest(Bounds targetRect)
    {
        if(!bounds.intersects(targetRect))
            return null;
        
        // A group that captures hits answers for its whole subtree.
        if((this instanceof SelectableGroup) && ((SelectableGroup)this).capturesHits)
            return this;
        
        for(int i = 0; i < childCount; i++)
        {
            LayoutItem item = children[i].hitTest(targetRect);
            
            // An inactive wrapper is passed over, and an active one records where it was hit.
            if(item instanceof FlowWrapper)
            {
                if(!((FlowWrapper)item).active)
                    continue;
                
                ((FlowWrapper)item).setHitPoint(targetRect.getX(), targetRect.getY());
            }
            
            if(item != null)
                return item;
        }
        
        return this;
    }
    
    /**
     * Adds this box and then its subtree depth first, parents before children.
     */
    public final void collectItems(Vector collection)
    {
        collection.addElement(this);
        for(int i = 0; i < childCount; i++)
            children[i].collectItems(collection);
    }
    
    /**
     * Places this box at x, y and lays out its children in rows inside width mw. rowWidth and
     * rowTop form the cursor; rowCellCount counts the cells accepted on the open row, which sit
     * just before index i.
     */
    public void layout(int x, int y, int mw)
    {
        bounds.setPosition(x, y);
        if(childCount == 0)
            return;
        
        // A fixed width replaces the width budget here, so rows wrap at fixedWidth pixels.
        if(fixedWidth > 0)
            mw = fixedWidth;
        
        // Height starts at 0 and grows as children are unioned in.
        bounds.setSize(mw,0);
        
        int addedPadding    = 0;
        int rowWidth        = 0;
        int rowTop          = 0;
        int rowHeight       = 0;
        int rowCellWidth    = 0;
        int i               = 0;
        int rowCellCount    = 0;
        // Set from the last choice seen and passed to breaks as their spacing.
        int spacing         = 2;
        int needsReflow     = 0;
        
        while(i < childCount)
        {
            Device.tick();

            boolean lockWrap = false;
            boolean vWrap = false;
            LayoutItem item = children[i];
            boolean pendingVWrap = Filler.isBreak(item);
            ChoiceItem choice = null;
            
            if(item instanceof TextItem)
            {
                if(TextItem.isChoice(item))
                    choice = (ChoiceItem)item;
            }
            else if(item instanceof ChoiceItem)
                choice = (ChoiceItem)item;
            
            // A row holding boxed text, a choice, a Gap or an Indicator gets 2 extra pixels below
            // it.
            if(TextItem.isBoxed(item) || TextItem.isChoice(item) ||
                (item instanceof Gap) || (item instanceof Indicator))
                addedPadding = 1;
            
            // keep the remaining row width when the previous item asked to be laid out again
            if(needsReflow == 0)
                rowCellWidth = (mw - rowWidth);
            
            needsReflow = 0;

            if(choice != null)
            {
                spacing = choice.spacing;
                int preferredWidth;
                // A choice that wants less than half the box but more than the row has left forces
                // a new row first.
                if(((preferredWidth = choice.getPreferredWidth()) < (bounds.getWidth()/2)) && (preferredWidth > rowCellWidth))
                    vWrap = true;
                // A choice that would start a row not following a break is skipped entirely when
                // its prepared text is empty.
                if((!vWrap) && (rowWidth == 0) && (i > 0) && (!Filler.isBreak(children[i - 1])))
                {
                    choice.prepareText();
                    if((choice.text != null) && choice.text.length() == 0) {
                    	i++;
                    	continue;
                    }
                }
            }

            if(!vWrap) {
                if(pendingVWrap)
                    Filler.setSpacing(spacing);
                
                item.layout(x + rowWidth, y + rowTop, rowCellWidth);
                // When the child asks to be laid out again, i is not advanced, so the same child
                // is redone on the next pass with the same width.
                if(((choice != null) && choice.needsRelayout) || ((item instanceof Choice) && ((Choice)item).wrapped) || ((item instanceof MenuItem2) && ((MenuItem2)item).needsSplit)) {
                    needsReflow = 1;
                    continue;
                }

                final int width = item.bounds.getWidth();
                lockWrap = width > rowCellWidth;
                // A child too wide for the rest of the row is still taken when the row is empty,
                // so it gets a row of its own; otherwise it is left for the next row.
                if(((rowWidth == 0) && lockWrap) || !lockWrap)
                {
                    bounds.union(item.bounds);
                    rowHeight = Math.max(rowHeight, item.bounds.getHeight());
                    // A Frame adds 8 pixels to its row height.
                    if(item instanceof Frame)
                        rowHeight += 8;
                    rowWidth += item.bounds.getWidth();
                    rowCellCount++;
                    i++;
                }
            }
            
            // The row closes at a break, a forced or overflow wrap, or after the last child.
            if(vWrap || pendingVWrap || lockWrap || (i == childCount))
            {
                // Example: mw 100 and rowWidth 60 give 40 for align 2, 20 for align 1 and 0
                // otherwise.
                int offsetX = 
                (alignX == 2 ? mw - rowWidth : (alignX == 1 ? ((mw - rowWidth) >> 1) : 0));
                
                for(; rowCellCount > 0; rowCellCount--)
                {
                    if(children[(i - rowCellCount)] instanceof FlowWrapper)
                        ((FlowWrapper)children[(i - rowCellCount)]).shiftContent(offsetX, 0);
                    else children[(i - rowCellCount)].moveBy(offsetX, 0);

                    // Each cell is aligned within the final row height.
                    children[(i - rowCellCount)].fitHeight(rowHeight);
                }
                
                rowCellCount = 0;
                rowTop += rowHeight;
                if(addedPadding == 1)
                    rowTop += 2;

                addedPadding = 0;
                rowWidth = 0;
                rowHeight = 0;
                
                // After a row closes on a wrap, a break that comes next is consumed here so it
                // does not make an empty row.
                if(!pendingVWrap && ((i < childCount) && Filler.isBreak(children[i])))
                    i++;
            }
            
            // After a wrapper, i skips its spanCount following children and the row cell count
            // restarts at 0, so later row alignment does not move cells accepted before this
            // point.
            if(item instanceof FlowWrapper)
            {
                rowWidth += item.bounds.getWidth();
                i += ((FlowWrapper)item).spanCount;
                rowCellCount = 0;
            }
        }
    }
    
    public static int zero() { return 0; }
    
    /**
     * Moves the whole subtree.
     */
    public final void moveBy(int dx, int dy)
    {
        bounds.translate(dx, dy);
        moveChildren(dx, dy);
    }
    
    public final void moveChildren(int dx, int dy)
    {
        for(int i = 0; i < childCount; i++)
            children[i].moveBy(dx, dy);
    }
    
    /**
     * Frames and wrappers keep their height and place. Example: row height 30, box height 20,
     * alignY 1: the subtree moves down 5.
     */
    public final void fitHeight(int availHeight)
    {
        if((this instanceof Frame)    
          ||(this instanceof FlowWrapper))
            return;
        
        int extraHeight = availHeight - bounds.getHeight();

        if(extraHeight > 0)
        {
            // Fillers, gaps, choices, indicators and icons are not stretched to fill the row.
            if(!(this instanceof Filler) && !(this instanceof Gap) &&
                   !(this instanceof ChoiceItem) && !(this instanceof Indicator) &&
                   !(this instanceof Icon))
                bounds.fillHeight = availHeight;
            
            int desloc =    (alignY == 1 ? (extraHeight>>1) : 
                            (alignY == 2 ? extraHeight : 0));
            
            if(desloc != 0)
            {
                bounds.translate(0, desloc);
                for(int i = 0; i < childCount; i++)
                    children[i].moveBy(0,desloc);
            }
        }
    }
    
    public void paint(Graphics g)
    {
        if(hasBackground)
            bounds.fill(g, bgColor);

        // Culling applies only when the owner has a viewport that clips this box.
        boolean useCulling = (owner.viewport != null && owner.viewport.isClipping(this));
        
        if(useCulling)
        {
            clipBounds = owner.viewport.visibleArea;
            int ytop = clipBounds.getY(), 
                ybottom = clipBounds.getBottom();
          
            // Right edge of the previous child; a child starting left of it begins a new row.
            int prevRight = 0;
            
            if(childCount > 0)
                prevRight = children[0].bounds.getX();

            // stop at the first new row that starts well below the visible area
            for(int i = 0; (i < childCount) &&
                (   (children[i].bounds.getX() >= prevRight) ||
                    (children[i].bounds.getY() <= ybottom+clipBounds.getHeight()/2) ||
                    Filler.isBreak(children[i]) ); i++) 
            {
                // Paints only children that overlap the visible band vertically. Example: visible
                // 100..200: a new row at y 260 ends the loop, since 260 passes 200 + 50.
                if(children[i].bounds.getBottom() > ytop     // rough culling
                    && children[i].bounds.getY() < ybottom){
                    children[i].paint(g);
                }
                    
                // Wrappers leave the row tracking unchanged.
                if(!(children[i] instanceof FlowWrapper))
                    prevRight = children[i].bounds.getRight();
            }
        }
        else
        {
            for(int i = 0; i < childCount; i++)
                children[i].paint(g);
        }

        // The border is drawn after the children, so it stays on top of them.
        if(hasBorder)
            paintBorder(g);
    }

    public final void paintBorder(Graphics g) { bounds.drawBorder(g, padding); }

    // Sets the padding the border is drawn at.
    public final void setStyle(int padding) { this.padding = padding; }
    
    /**
     * True when any descendant reports dirty; |= checks every child, and a box with no children
     * gives false.
     */
    public boolean isDirty()
    {
        boolean isDirty = false;
        for(int i = 0; i < childCount; i++)
            isDirty |= children[i].isDirty();
        
        return isDirty;
    }
    
    /**
     * A leaf gives its own width; otherwise the children's extent from the leftmost child.
     * Example: children at x 10 width 30 and x 50 width 20 give max(30, 40 + 20) = 60.
     */
    public int getContentWidth()
    {
        if(childCount == 0)
            return bounds.getWidth();
        
        int childOffsetX, width;
        width = childOffsetX = 0;
        int offsetX = children[0].bounds.getX();
        
        for(int i = 1; i < childCount; i++)
            offsetX = Math.min(offsetX, children[i].bounds.getX());
        
        for(int i = 0; i < childCount; i++)
        {
            childOffsetX = children[i].bounds.getX() - offsetX;
            int finalWidth = (children[i].getContentWidth() + childOffsetX);
            
            if(finalWidth > width)
                width = finalWidth;
        }
        
        return width;
    }
	
	/**
	 * Same measure as getContentWidth, taken down from the topmost child.
	 */
	public final int getContentHeight()
	{
	    if(childCount == 0)
	        return bounds.getHeight();
	    
	    int childOffsetY, height;
        height = childOffsetY = 0;
	    int offsetY = children[0].bounds.getY();
	    
	    for(int i = 1; i < childCount; i++) 
	        offsetY = Math.min(offsetY, children[i].bounds.getY());
	    
	    for(int i = 0; i < childCount; i++)
	    {
	        childOffsetY = children[i].bounds.getY() - offsetY;
	        int finalHeigth = (children[i].getContentHeight() + childOffsetY);
	        
	        if(finalHeigth > height)
	            height = finalHeigth;
	    }
	    
	    return height;
	}

    /**
     * Repeats the load report made by the static initializer.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ei");
    }

    /**
     * Drops the shared clip rectangle.
     */
    public static void staticSuperCleaningRoutine() {
        clipBounds = null;
    }
}
