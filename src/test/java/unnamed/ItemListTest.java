/*
 * Drives an ItemList through a Context that records key presses and through direct clicks,
 * checking selection, the visible window, painting, editing and sorting. press stores one key in
 * the Context and returns the code that handleInput gives back: 5 after a move, 4 for an entry's
 * action, 2 for back and 0 when nothing happened. assertWindow checks that the selected index and
 * item agree, and that the window starts at the given row and ends four rows later or at the
 * list's end. order joins the labels, which come from the second argument of the add calls.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

// The menu list with the shipped image font in slot 0: rows 10 px high, 4 of them in a 100 by 56
// panel, from y 8, entries from x 8 and 80 px wide.
public class ItemListTest
{
	private Context keys;
	private ItemList list;

	@Before
	public void open()
	{
		Emulator.boot();
		new FontUtil();
		FontUtil.loadFonts(new int[] { 0 }, new String[] { "small" }, "fonts");
		keys = new Context();
		list = new ItemList(keys);
		list.setBounds(0, 0, 100, 56);
	}

	// Entries "item0".."item<n-1>" with ids 10, 11, ..., laid out with the first selected.
	private void fill(int n)
	{
		for (int i = 0; i < n; i++)
			list.addNumberItem("item" + i, 10 + i);
		list.rebuildLayout();
	}

	private int press(int keyCode, int gameAction, boolean repeated)
	{
		keys.keyPressed(keyCode, gameAction, repeated);
		return list.handleInput();
	}

	private void assertWindow(int selected, int first)
	{
		assertEquals(selected, list.selectedIndex);
		assertSame(list.getItem(selected), list.selectedItem);
		assertEquals(first, list.firstVisible);
		// visibleEnd is exclusive: with 10 entries and the window at 6 it is min(10, 10) = 10.
		assertEquals(Math.min(list.getItemCount(), first + 4), list.visibleEnd);
	}

	private String order()
	{
		String s = "";
		for (int i = 0; i < list.getItemCount(); i++)
			s += list.getItem(i).label;
		return s;
	}

	@Test
	public void picksAnEntryByKeysAndPaintsTheSelection()
	{
		fill(7);
		assertEquals(4, list.visibleRows);
		// Down moves the selection from row 0 to row 1.
		assertEquals(5, press(-2, Canvas.DOWN, false));
		assertEquals("item1", list.getSelectedValue());
		// The name is the entry's id as text, while the value is its text.
		assertEquals("11", list.getSelectedName());
		assertEquals(11, list.getSelectedId());
		assertSame(list.selectedItem, list.findItemById(11));
		// Fire gives the action the entry was built with.
		assertEquals(4, press(Canvas.KEY_NUM5, Canvas.FIRE, false));

		Image image = Image.createImage(100, 56);
		list.paintItems(image.getGraphics());
		list.paintItems(image.getGraphics());
		// Rows start at y 8 and are 10 px high, so y 23 lies in row 1, the selected row, and y 13
		// in row 0; x 80 is inside the entries, which run from x 8 to 87.
		assertEquals(Colors.selection, LayoutItemTest.rgb(image, 80, 23));
		assertEquals(0xFFFFFF, LayoutItemTest.rgb(image, 80, 13));
		// The scroll bar's thumb at the top of its track, 4 rows of 7.
		assertEquals(0x606060, LayoutItemTest.rgb(image, 93, 10));
		assertEquals(0xD0D0D0, LayoutItemTest.rgb(image, 93, 40));

		list.replaceInItems("item", "row ");
		assertEquals("row 1", list.getSelectedValue());
		list.fitWidth(0, 200);
		// The widest label is now "row N": four 5-px characters and a 3-px space make 23 px, plus
		// the 3 and 20 px in the expression.
		assertEquals(3 + 5 * 4 + 3 + 20, list.width);
	}

	@Test
	public void insertsAtClampedIndexesAndSelectsTheNewEntry()
	{
		list.addItem("b", "2");
		list.addItem("a", "1");
		// An index past the end appends and a negative index puts the entry first: the two addItem
		// calls leave "12", then "c" gives "123", "z" gives "0123" and "x" at index 2 gives
		// "01923".
		list.insertItem("c", "3", -1, 4, 99);
		list.insertItem("z", "0", -1, 4, -3);
		list.insertItem("x", "9", -1, 4, 2);
		assertEquals("01923", order());
		assertEquals(2, list.selectedIndex);
		assertEquals("x", list.getSelectedValue());
		// Each append selects the new entry, so 25 entries end with index 24 selected, while the
		// first visible row stays 0.
		for (int i = 0; i < 20; i++)
			list.appendItem("more", "5");
		assertEquals(25, list.getItemCount());
		assertEquals(24, list.selectedIndex);
		assertEquals(0, list.firstVisible);
	}

	@Test
	public void selectionKeepsTheWindowAroundIt()
	{
		fill(10);
		assertWindow(0, 0);
		// Selecting below the window scrolls it until the entry is its last row: 6 - 4 + 1 = 3.
		// Selecting 4 inside rows 3 to 6 leaves the window where it is, and selecting 2 above it
		// makes 2 the top row.
		list.selectIndex(6);
		assertWindow(6, 3);
		assertEquals(3, list.scrollbar.getScrolledAmount());
		list.selectIndex(4);
		assertWindow(4, 3);
		list.selectIndex(2);
		assertWindow(2, 2);
		// Out-of-range indexes are clamped: 99 becomes the last entry, 9, with the window from 6,
		// and -5 becomes 0.
		list.selectIndex(99);
		assertWindow(9, 6);
		list.selectIndex(-5);
		assertWindow(0, 0);
		// selectItem finds the entry by its id text, "15" being entry 5, and scrolls to 5 - 4 + 1
		// = 2; an unknown id returns null and keeps the selection.
		assertEquals("item5", list.selectItem("15").text);
		assertWindow(5, 2);
		assertNull(list.selectItem("nope"));
		assertWindow(5, 2);
	}

	@Test
	public void aHeldKeyScrollsTheWindowAndCarriesTheSelectionAlong()
	{
		fill(10);
		// A held Down moves the window and the selection together, from 0,0 to 1,1 to 2,2; a
		// single press moves only the selection, to 3, with the window still at 2.
		assertEquals(5, press(-2, Canvas.DOWN, true));
		assertWindow(1, 1);
		press(-2, Canvas.DOWN, true);
		assertWindow(2, 2);
		press(-2, Canvas.DOWN, false);
		assertWindow(3, 2);
		// Up: the window moves while the selection stays inside it.
		assertEquals(5, press(-1, Canvas.UP, true));
		assertWindow(3, 1);
		list.selectIndex(9);
		// From selection 9 with the window at 6, a held Up moves the window to 5 and pulls the
		// selection to 8, the window's last row.
		press(-1, Canvas.UP, true);
		assertWindow(8, 5);
	}

	@Test
	public void keypadKeysJumpHomeEndAndByPages()
	{
		fill(10);
		// Number keys 7, 3, 1 and 9: end, page up, home, page down (game actions aside).
		assertEquals(5, press(Canvas.KEY_NUM7, Canvas.GAME_C, false));
		assertWindow(9, 6);
		assertEquals(5, press(Canvas.KEY_NUM3, Canvas.GAME_B, false));
		// Page up and page down move the selection by 3 here: from 9 to 6, and from 0 to 3 without
		// moving the window.
		assertWindow(6, 6);
		assertEquals(5, press(Canvas.KEY_NUM1, Canvas.GAME_A, false));
		assertWindow(0, 0);
		assertEquals(5, press(Canvas.KEY_NUM9, Canvas.GAME_D, false));
		assertWindow(3, 0);
		// The soft keys: select gives the entry's action, back gives 2; other keys nothing.
		assertEquals(4, press(-6, 0, false));
		assertEquals(2, press(-7, 0, false));
		assertEquals(0, press(Canvas.KEY_STAR, 0, false));
		assertWindow(3, 0);
	}

	@Test
	public void aSecondTapOnTheSelectedRowActivatesIt()
	{
		fill(10);
		list.paintItems(Image.createImage(100, 56).getGraphics());
		list.requireSecondTap = true;
		// y 33 falls in row 2 (y 28 to 37); the first tap only selects it and returns 0, and a
		// second tap on the same row returns 1.
		assertEquals(0, list.handleClick(20, 33));
		assertWindow(2, 0);
		assertEquals(1, list.handleClick(20, 33));
		// Below the last row: nothing hit.
		assertEquals(0, list.handleClick(20, 52));
		assertEquals(-1, list.pressState);
		assertWindow(2, 0);

		list.requireSecondTap = false;
		// Without requireSecondTap, one tap at y 23 selects row 1 and returns 1 at once.
		assertEquals(1, list.handleClick(20, 23));
		assertWindow(1, 0);
		// Outside the panel: closes it as the back key does.
		assertEquals(0, list.handleClick(150, 20));
		assertEquals(2, list.handleInput());
	}

	@Test
	public void removalClampsTheSelection()
	{
		list.appendItem("a", "1");
		list.appendItem("b", "2");
		list.appendItem("c", "3");
		list.rebuildLayout();
		list.selectIndex(2);
		// Removing the selected last entry moves the selection to the new last entry, index 1.
		list.removeItem("3");
		assertEquals(2, list.getItemCount());
		// The removed last row is no longer painted.
		Image image = Image.createImage(100, 56);
		list.paintItems(image.getGraphics());
		assertEquals(2, list.visibleEnd);
		assertEquals(1, list.selectedIndex);
		assertEquals("b", list.getSelectedValue());
		list.removeItem("9");
		assertEquals(2, list.getItemCount());
		list.removeItem("1");
		assertEquals("2", order());
		assertEquals(0, list.selectedIndex);
		assertEquals("b", list.getSelectedValue());
		list.removeItem("2");
		assertTrue(list.isEmpty());
		assertNull(list.getItem(0));
		assertNull(list.getSelectedValue());
		list.paintItems(image.getGraphics());
		assertEquals(0, list.visibleEnd);
	}

	@Test
	public void removingAnEntryAboveTheSelectionKeepsItSelected()
	{
		fill(4);
		list.selectIndex(2);
		// Removing entry 0 shifts the selected entry from index 2 to 1, so "item2" stays selected.
		list.removeItem("10");
		assertEquals(1, list.selectedIndex);
		assertEquals("item2", list.getSelectedValue());
	}

	@Test
	public void aClearedListOrACopyOfAnEmptyOneSelectsNothing()
	{
		fill(3);
		list.clearItems();
		assertNull(list.getSelectedValue());
		fill(2);
		// Copying an empty list empties this one and clears its selection; the next append selects
		// its own entry.
		list.copyFrom(new ItemList(keys));
		assertTrue(list.isEmpty());
		assertNull(list.getSelectedValue());
		list.appendItem("a", "1");
		assertEquals("a", list.getSelectedValue());
	}

	@Test
	public void sortingByPriorityKeepsTheOrderOfEquals()
	{
		assertEquals(0, list.getMinPriority());
		int[] priorities = { 1, 3, 1, 3, 2 };
		for (int i = 0; i < priorities.length; i++)
			list.appendItem("e", "" + (i + 1)).priority = priorities[i];
		// Ids 1 to 5 carry priorities 1, 3, 1, 3, 2; sorting descending with ties kept in their
		// old order gives 2 and 4, then 5, then 1 and 3.
		list.sortItemsDescending();
		assertEquals("24513", order());
		assertEquals(1, list.getMinPriority());
	}
}
