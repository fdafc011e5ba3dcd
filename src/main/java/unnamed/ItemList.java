/*
 * Keeps an ordered, scrollable list of menu items with one selected row, and draws only the rows
 * inside its visible window plus a scrollbar beside them. Items go into an array that grows in
 * steps of 10 and holds only itemCount live entries. Key presses, taps and the remove and select
 * calls all go through selectIndex, which keeps selectedItem, selectedIndex, the scrolled window
 * and the scrollbar in step. Layout values are static, so each new list rewrites them for every
 * list, and rebuildLayout must run after items are added so the row setup and scrollbar match the
 * item height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public class ItemList extends Widget
{
    /**
     * Placed by updateScrollbar along the right edge of the list area.
     */
    public Scrollbar scrollbar;
    /**
     * Only the first itemCount slots are live; clearItems and removal can leave capacity, or a
     * moved-up duplicate, past that count.
     */
    public MenuItem[] items;

    /**
     * Scratch cursor written by paintItems and pressAt as they walk the rows.
     */
    public int itemX;
    public int itemY;
    /**
     * Set by paintItems to width minus margin and later used by pressAt as the width of each hit
     * rectangle.
     */
    public int itemWidth;
    /**
     * Scratch for the height of the row pressAt is testing.
     */
    public int itemRowHeight;
    
    /**
     * Taken from the first item inserted and used as the uniform row height for painting and the
     * scrollbar.
     */
    public int itemHeight;
    
    /**
     * Sum of the left and right margins, subtracted from width to get the text width of each item.
     */
    public int margin;
    public MenuItem selectedItem;
    public int selectedIndex;
    
    /**
     * Reused for each row test in pressAt.
     */
    private  Bounds hitArea = new Bounds();

    /**
     * Shared by every list; each constructor and staticClinitSuperClone overwrite them.
     */
    public static int innerGap;
    public static int outerGap;
    public static int marginLeft;
    public static int marginRight;

    static {
        MultiME.classLoaded("ej");
        innerGap = 8;
        outerGap = 8;
        marginLeft = 8;
        marginRight = 12;
    }
    
    /**
     * Screens under 150 pixels wide get tighter spacing: a 240 pixel screen gives margin 8 + 12 =
     * 20, a 128 pixel screen gives 4 + 10 = 14.
     */
    public ItemList(Context manager)
    {
        super(manager);
        items = new MenuItem[20];

        marginLeft = 8;
        innerGap = 8;
        marginRight = 12;
        if(Device.width < 150)
        {
            marginLeft = 4;
            outerGap = 4;
            innerGap = 4;
            marginRight = 10;
        }
        
        margin = marginLeft + marginRight;
        visibleRows = 5;
        listMode = true;
        scrollbar = new  Scrollbar();
    }
    
    /**
     * Y of the first row: it sits innerGap pixels below the title.
     */
    public final int getListTop() { return top + innerGap + 
        getTitleHeight(); }
    
    /**
     * Inserts at index 0, so each call puts the new item at the top.
     */
    public final MenuItem addItem(String label, String value)
    { return insertItem(label, value, -1, 4, 0); }
    
    /**
     * Passes itemCount as the index, so the item goes at the end.
     */
    public final MenuItem addItemAt(String label, String value, int iconId, int position)
    { return insertItem(label, value, iconId, position, itemCount); }

    /**
     * Builds the item, clamps index to 0..itemCount, shifts later entries up one slot and selects
     * the new item. Example: width 176 and margin 20 give a text width of 156, or 146 inside a
     * Menu.
     */
    public final MenuItem insertItem(String label, String value, int iconId, int position, int index)
    {
        int maxWidth = width - margin;
        MenuItem item;
        if(this instanceof Menu)
            maxWidth -= 10;
        
        item = new MenuItem(label, value, iconId, position, maxWidth, style);
        
        if(index < 0)
            index = 0;
        if(index > itemCount)
            index = itemCount;
        // A full array grows by 10 slots before the shift so items[itemCount] exists.
        if(itemCount >= items.length)
            items = growItems(items, 10);
        
        for(int i = itemCount; i > index; i--)
            items[i] = items[i - 1];
        
        items[index] = item;
        selectedItem = item;
        selectedIndex = index;
        
        // Only the first item sets the row height; later items of another height do not change it.
        if(itemCount == 0)
            itemHeight = item.height;
        
        itemCount++;
        // Every insert resets the window to the top of the list.
        scrollTo(0, false);
        
        return item;
    }

    public static MenuItem[] growItems(MenuItem[] array, int growBy)
    {
        MenuItem[] newArray = new MenuItem[array.length + growBy];
        System.arraycopy(array, 0, newArray, 0, array.length);
        return newArray;
    }
    
    public final MenuItem addNumberItem(String label, int value)
    { return addItemAt(label, new StringBuffer().append("").append(value).toString(), -1, 4); }
    
    public final MenuItem appendItem(String label, String value)
    { return addItemAt(label, value, -1, 4); }
    
    public final MenuItem addNumberItemAt(String label, int value, int iconId)
    { return addItemAt(label, new StringBuffer().append("").append(value).toString(), iconId, 4); }
    
    /**
     * Drops the references but keeps the array capacity.
     */
    public final void clearItems()
    {
        for(int iItem = 0; iItem < itemCount; iItem++)
            items[iItem] = null;
        
        itemCount = 0;
        selectedItem = null;
        selectedIndex = 0;
    }
    
    /**
     * Example: title height 20, innerGap 8 and top 10 put the bar at y 38; 5 visible rows of 20
     * pixels make it 99 pixels tall.
     */
    private void updateScrollbar()
    {
        int iScrollHeight   = innerGap + getTitleHeight();
        int iScrollWidth    = Scrollbar.getBarWidth();
        final int iScrollY  = (top + iScrollHeight);
        int iScrollH        = (visibleRows * itemHeight);

        // The bar takes 4 extra pixels so it sits inside the right edge.
        iScrollWidth += 4;
        iScrollH--;
            
        int iScrollX = ((left + width) - iScrollWidth);
        scrollbar.setBounds(iScrollX, iScrollY, iScrollH);
        scrollbar.setRange(visibleRows, itemCount);
    }

    /**
     * Returns 0 when the base widget consumed the input, else an action code: 5 for any other key,
     * 2 for back, or the selected item's x value on fire or select.
     */
    public int handleInput()
    {
        if(super.handleInput() == -1)
            return 0;
        
        actionCode = 0;
        int input = context.getKey();
        if(input != 0)
            actionCode = 5;

        final boolean isRepeat = context.repeating;
        
        if((selectedItem != null) && (Context.isFireKey(input) || Context.isSelectKey(input)))
        {
            actionCode = selectedItem.x;
        }
        else if(Context.isBackKey(input))
        {
            actionCode = 2;
        }
        else if(context.isDownPressed())
        {
        	int formerIndex = selectedIndex;
            
            // A single press moves one row; a held key scrolls the window by one row and keeps the
            // selection where it was, pulled just inside the new window. Example: rows 3..7
            // visible, row 4 selected: selecting row 8 scrolls to rows 4..8, then row 4 is
            // selected again.
            if(!isRepeat)
                moveSelectionDown(1);
            else
            {
                selectIndex(firstVisible + visibleRows);
                if(formerIndex < firstVisible)
                	formerIndex = firstVisible;
                selectIndex(formerIndex);
            }

            actionCode = 5;
        }
        else if(context.isUpPressed())
        {
            int formerIndex = selectedIndex;
            
        	if(!isRepeat)
            	moveSelectionUp(1);
            else
            {
            	selectIndex(firstVisible - 1);
                if(formerIndex >= (firstVisible + visibleRows))
                	formerIndex = (firstVisible + visibleRows) - 1;
                selectIndex(formerIndex);
            }

        	actionCode = 5;
        }
        else if(input == 2)
        {
            // Moving by itemCount is clamped by selectIndex, so this jumps to the first row and
            // the branch for key 128 jumps to the last.
            moveSelectionUp(itemCount);
            actionCode = 5;
        }
        else if(input == 128)
        {
            moveSelectionDown(itemCount);
            actionCode = 5;
        }
        else if(context.isKeyPressed(0x00000008))
        {
            // Moves by one row less than a page, so the old edge row stays in view.
            moveSelectionUp((visibleRows - 1));
            actionCode = 5;
        }
        else if(context.isKeyPressed(0x00000200))
        {
            moveSelectionDown((visibleRows - 1));
            actionCode = 5;
        }
        return actionCode;
    }
    
    /**
     * Returns -1 when the base widget declined, else advances the selected item's text scrolling
     * and returns 0.
     */
    public final int activateSelected()
    {
        int result = super.activateSelected();
        if(result == -1)
                return -1;
        
        if(selectedItem != null)
            selectedItem.tickScroll();
        
        return 0;
    }
    
    public int paintItems(Graphics g)
    {
        int result = super.paintFrame(g, false);
        // The highlight uses the width from before this paint recomputes itemWidth.
        final int cachedItemWidth = itemWidth;
        
        if(result == -1)
            return -1;
        
        itemY = getListTop();
        itemWidth = width - margin;
        itemX = left + marginLeft;
        result = itemX;
        
        // Rows advance by the uniform itemHeight; the highlight starts 1 pixel below the row top
        // and is 1 pixel shorter.
        for(int iItem = firstVisible; iItem < visibleEnd; iItem++)
        {
            if(iItem == selectedIndex)
            {
                g.setColor(Colors.selection);
                g.fillRect(result, (itemY + 1), cachedItemWidth, (itemHeight - 1));
            }
            
            items[iItem].paint(g, itemX, itemY);
            itemY += itemHeight;
        }
        
        scrollbar.paint(g);
        return 0;
    }
    
    public final void moveItems(int offsetX, int offsetY)
    {
        super.moveItems(offsetX, offsetY);
    }
    
    /**
     * The scrollbar is updated last so it sees the row count and item height set up just before.
     */
    public final void rebuildLayout()
    {
        configureRows(itemHeight, innerGap, outerGap);
        selectIndex(0);
        scrollTo(selectedIndex, false);
        updateScrollbar();
    }
    
    /**
     * Example: widest content 90 gives 110; with a minimum of 120 the width becomes 120. The
     * maximum is checked last, so it wins when the bounds conflict.
     */
    public final void fitWidth(int minWidth, int maxWidth)
    {
        int finalWidth = 0;
        
        for(int iItem = 0; iItem < itemCount; iItem++)
        {
            int itemWidth = items[iItem].getContentWidth();
            if(itemWidth > finalWidth)
                finalWidth = items[iItem].getContentWidth();
        }
        
        finalWidth += 20;
        if(finalWidth < minWidth)
            finalWidth = minWidth;
        if(finalWidth > maxWidth)
            finalWidth = maxWidth;

        width = finalWidth;
    }
    
    public final void moveSelectionDown(int steps)
    { selectIndex(selectedIndex + steps); }
    
    public final void moveSelectionUp(int steps)
    { selectIndex(selectedIndex - steps); }
    
    /**
     * Returns null on an empty list and otherwise clamps index to 0..itemCount-1. It needs
     * selectedItem to be non-null whenever the list has items, since the old item is called on a
     * change.
     */
    public final MenuItem selectIndex(int index)
    {
        if(itemCount == 0)
            return null;
        
        if(index < 0)
            index = 0;
        if(index > (itemCount - 1))
            index = (itemCount - 1);
        
        int formerIndex = selectedIndex;
        selectedIndex = index;
        
        if(selectedIndex != formerIndex)
        {
            // Only the newly selected item is set to scroll its text.
            selectedItem.resetScroll(false);
            selectedItem = items[selectedIndex];
            selectedItem.resetScroll(true);

            // Scrolls so the selection is the last visible row. Example: rows 0..4 visible, select
            // 7: the window moves to start at 3.
            if (selectedIndex > (firstVisible + visibleRows) - 1)
                scrollTo(selectedIndex - (visibleRows - 1), false);

            // Selecting above the window makes that row the first visible one.
            if(firstVisible > 0 && selectedIndex < firstVisible)
                scrollTo(selectedIndex, false);

            scrollbar.setPosition(firstVisible);
        }

        return selectedItem;
    }
    
    public final MenuItem selectItem(String itemName)
    {
        int indexOfItem = indexOfItem(itemName);
        return (indexOfItem != -1 ? selectIndex(indexOfItem) : null);
    }
    
    /**
     * Returns the first item whose label equals itemName, or -1; every live item needs a non-null
     * label.
     */
    public final int indexOfItem(String itemName)
    {
        int index = -1;
        
        for(int iItem = 0; iItem < itemCount; iItem++)
        {
            if(items[iItem].label.equals(itemName))
            {
                index = iItem;
                break;
            }
        }
        
        return index;
    }
    
    /**
     * removeItemAt only shifts entries, so the count is lowered here; selectedIndex follows the
     * selected item, clamped to the new last item, and an emptied list selects nothing.
     */
    public final void removeItem(String itemName)
    {
        int indexOfItem = indexOfItem(itemName);
        
        if(indexOfItem == -1)
            return;
        
        removeItemAt(indexOfItem);
        itemCount--;
        
        if(itemCount == 0)
        {
            selectedItem = null;
            return;
        }
        
        // Example: row 4 selected, row 2 removed: the same item now sits at index 3.
        if(indexOfItem < selectedIndex)
            selectedIndex--;
        if(selectedIndex >= itemCount)
            selectedIndex = itemCount - 1;
        
        selectedItem = items[selectedIndex];
    }
    
    /**
     * Shifts later entries down one slot but leaves itemCount and the last slot unchanged, so the
     * caller must lower the count as removeItem does.
     */
    public final void removeItemAt(int index)
    {
        if(itemCount == 1)
        {
            items[0] = null;
            return;
        }
        
        for(int iItem = index; iItem < (itemCount - 1); iItem++)
            items[iItem] = items[iItem + 1];
    }
    
    /**
     * With no selection this returns the string "-1", not null.
     */
    public final String getSelectedName()
    { return selectedItem == null ? "-1" : selectedItem.label; }
    
    /**
     * Returns -1 with no selection, else the number Lookup.parseNumber reads from the label.
     */
    public final int getSelectedId()
    { return selectedItem == null ? -1 : Lookup.parseNumber(selectedItem.label); }
    
    public final String getSelectedValue()
    { return selectedItem == null ? null : selectedItem.text; }
    
    public final Target getSelectedTarget()
    { return selectedItem == null ? null : selectedItem.target; }
    
    /**
     * Walks the visible rows from the same top as getListTop, using each item's own height.
     * pressState ends as -1 on a miss, 0 for a new row and 1 for the row that was already
     * selected.
     */
    public final void pressAt(int x, int y)
    {
        itemY = top + innerGap + getTitleHeight();
        itemX = left + marginLeft;
        pressState = -1;  
        
        for(int iItem = firstVisible; iItem < visibleEnd; iItem++)
        {
            itemRowHeight = items[iItem].height;
            // itemWidth is the value the last paint left.
            hitArea.setRect(itemX, itemY, itemWidth, itemRowHeight);
            
            if(hitArea.contains(x, y))
            {
                pressState = 0;
                if(selectedIndex == iItem)
                    pressState = 1;
            
                selectIndex(iItem);
                return;
            }

            itemY += itemRowHeight;
        }
    }

    /**
     * Reads pressState as the latest pressAt left it. A base result of 2 becomes posted key
     * 0x00040000. With requireSecondTap only a tap on the already selected row returns 1.
     */
    public int handleClick(int x, int y)
    {
        int result = super.handleClick(x, y);
        if(result < 0)
            return result;
        
        if(result == 2)
        {
            context.postKey(0x00040000);
            return 0;
        }
        
        if(pressState < 0)
            return 0;
        
        if(requireSecondTap)
        {
            if(pressState < 1)
                return 0;
        }
        
        return 1;
    }
    
    /**
     * Replaces only the first match in each item's text and skips items with null text. Example:
     * "a-b-c" with "-" to "+" gives "a+b-c".
     */
    public final void replaceInItems(String search, String replace)
    {
        int prevIdx = 0;
        
        for(int iItem = 0; iItem < itemCount; iItem++)
        {
            String value = items[iItem].text;
            if((value == null) || ((prevIdx = value.indexOf(search)) < 0))
                continue;
            
            StringBuffer buf = new StringBuffer();
            buf.append(value.substring(0, prevIdx)).append(replace).append(
                value.substring(prevIdx + search.length()));
            
            items[iItem].setText(buf.toString());
        }
    }
    
    public final boolean isEmpty() 
    { 
         if (itemCount == 0) 
             return true;
         else 
             return false;
    }
    
    public final int getItemCount() { return itemCount; } 
    
    /**
     * Returns the first item whose label id matches, or null.
     */
    public final MenuItem findItemById(int id) {
        for (int i = 0; i < itemCount; i++) 
            if (items[i].getLabelId() == id)
                return items[i];
        
        return null;
    }
    
    /**
     * The index is not checked against itemCount.
     */
    public final MenuItem getItem(int index) { return items[index]; }
    
    /**
     * Bubble sort, highest priority first; equal priorities keep their order because only strictly
     * greater values swap. The loop ends after a pass with no swaps.
     */
    public final void sortItemsDescending() {
        if (itemCount < 2)
            return;
        
        boolean changed = true;
        while (changed == true) {
            changed = false;
            for (int i = 0; i < itemCount-1; i++) {
                MenuItem tmp;
                if (items[i+1].priority > items[i].priority) {
                    tmp = items[i];
                    items[i] = items[i+1];
                    items[i+1] = tmp;
                    changed = true;
                }
            }
        }
    }

    /**
     * Returns 0 for an empty list.
     */
    public final int getMinPriority() {
        if (itemCount == 0)
            return 0;
        
        int retVal = items[0].priority;
        for (int i = 1; i < itemCount; i++)
            if (items[i].priority < retVal)
                retVal = items[i].priority;
        
        return retVal;
    }
    
    public final String getSelectedSubtitle()
    { return selectedItem == null ? null : selectedItem.hint; }
    
    /**
     * Items are shared with the other list rather than duplicated, and an empty source leaves
     * nothing selected.
     */
    public final void copyFrom(ItemList other) {
        clearItems();
        
        itemCount = other.itemCount;
        // The new array is exactly itemCount long, so the next insert grows it by 10.
        items = new MenuItem[itemCount];
        for (int i = 0; i < itemCount; i++)
            items[i] = other.getItem(i);
        
        if (itemCount == 0)
            return;
        selectedItem = items[0];
        selectedIndex = 0;
        itemHeight = selectedItem.height;
    }

    /**
     * Reapplies the same values and load report as the static initializer.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ej");
        innerGap = 8;
        outerGap = 8;
        marginLeft = 8;
        marginRight = 12;
    }

    /**
     * Zeroes the shared spacing values.
     */
    public static void staticSuperCleaningRoutine() {
        innerGap = 0;
        outerGap = 0;
        marginLeft = 0;
        marginRight = 0;
    }
}
