/*
 * Tests AnimatedPanel through an empty anonymous subclass, booting the emulator before each test
 * so that Image and Graphics work. Pieces are Components over solid-colour Pictures. The tests
 * check paint order and text collection, sorting by zOrder then priority, and how finishLayout and
 * update treat pending pieces and pictures still loading. They also check linear and curved moves
 * and hit testing.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class AnimatedPanelTest
{
	/**
	 * JUnit makes a new test instance per method, so each test starts with an empty panel.
	 */
	private final AnimatedPanel panel = new AnimatedPanel()
	{
	};

	@Before
	public void boot()
	{
		Emulator.boot();
	}

	// A w by h picture of one colour, or one still loading when w is 0.
	static Picture picture(String name, int w, int h, int color)
	{
		Picture picture = new Picture(name, 2);
		if (w > 0)
		{
			Image image = Image.createImage(w, h);
			Graphics g = image.getGraphics();
			g.setColor(color);
			g.fillRect(0, 0, w, h);
			picture.setImage(image);
		}
		return picture;
	}

	private Component add(String name, int zOrder, int priority)
	{
		// Each piece is a red 10 by 10 square anchored top-left; its first item's text is the
		// picture name, which order reads.
		Component piece = panel.addComponent(new Component(picture(name, 10, 10, 0xFF0000), Graphics.TOP | Graphics.LEFT));
		piece.zOrder = zOrder;
		piece.priority = priority;
		return piece;
	}

	private String order()
	{
		String names = "";
		// Walks the components until getComponent returns null, joining their texts into a string
		// that shows the sorted order.
		for (int i = 0; panel.getComponent(i) != null; i++)
			names += panel.getComponent(i).getItem(0).getText();
		return names;
	}

	@Test
	public void paintsTheHighestLayerOnTopAndCollectsItsTexts()
	{
		add("a", 0, 0);
		// This blue 4 by 4 piece sits on layer 1, above the two red layer-0 pieces.
		panel.addComponent(new Component(picture("b", 4, 4, 0x0000FF), Graphics.TOP | Graphics.LEFT)).zOrder = 1;
		add("a", 0, 0);
		panel.sortItems();
		panel.setPosition(2, 3);
		Image image = Image.createImage(20, 20);
		panel.paint(image.getGraphics(), 0, 0);
		// With the panel at 2,3, the corner pixel is blue, so the higher layer is painted over the
		// red. 11,12 is the last red pixel of a 10 px piece, and 1,2 lies outside it.
		assertEquals(0x0000FF, LayoutItemTest.rgb(image, 2, 3));
		assertEquals(0xFF0000, LayoutItemTest.rgb(image, 11, 12));
		assertEquals(0xFFFFFF, LayoutItemTest.rgb(image, 1, 2));

		assertEquals("b", panel.firstItem().getText());
		assertNull(panel.getComponent(3));
		Vector texts = new Vector();
		panel.collectTexts(texts);
		// The two "a" pieces give a single entry, so each text is collected once.
		assertEquals("[b, a]", texts.toString());
		panel.removeAll();
		assertNull(panel.firstItem());
	}

	@Test
	public void sortsByLayerThenByPriority()
	{
		add("a", 1, 0);
		add("b", 3, 1);
		add("c", 1, 5);
		add("d", 3, 4);
		add("e", 2, 9);
		panel.sortItems();
		// Layer 3 comes first, with d (priority 4) before b (1), then e on layer 2, and c (5)
		// before a (0) on layer 1.
		assertEquals("dbeca", order());
	}

	@Test
	public void layoutWaitsForPendingPiecesAndBoundsForLoadingPictures()
	{
		Picture loading = picture("x", 0, 0, 0);
		Component piece = panel.addComponent(new Component(loading, Graphics.HCENTER | Graphics.BOTTOM));
		panel.dirty = true;
		piece.pending = true;
		panel.finishLayout();
		// A pending piece holds the layout back, so the panel stays dirty and is not marked
		// changed.
		assertTrue(panel.dirty);
		assertFalse(panel.changed);
		piece.pending = false;
		panel.finishLayout();
		assertFalse(panel.dirty);
		assertTrue(panel.changed);

		panel.setPosition(50, 0);
		assertEquals(2, panel.update());
		assertEquals(0, panel.update());
		assertTrue(panel.changed);
		// With no image yet, the piece has no width, so its right edge is the anchor x.
		assertEquals(50, panel.getScreenRight());
		loading.setImage(Image.createImage(10, 10));
		panel.update();
		assertFalse(panel.changed);
		// Once the 10 px image loads, it is centred on x 50, from 45 to 55.
		assertEquals(45, panel.getScreenLeft());
		assertEquals(55, panel.getScreenRight());
	}

	@Test
	public void aLinearMoveEndsExactlyOnItsTarget()
	{
		add("a", 0, 0);
		panel.startMove(10, 7, 0, 1000);
		panel.steps = 3;
		// Three steps from 0,0 to 10,7. The first lands on 3,2, which is 10/3 and 7/3 cut to whole
		// pixels, and returns 0 while still moving. The third returns 2 and lands exactly on the
		// target.
		assertEquals(0, panel.stepLinear());
		assertEquals(3, panel.posX);
		assertEquals(2, panel.posY);
		assertEquals(0, panel.stepLinear());
		assertEquals(2, panel.stepLinear());
		assertEquals(10, panel.posX);
		assertEquals(7, panel.posY);
		assertFalse(panel.animating);
	}

	@Test
	public void theCurveRisesToItsHeightAndEndsOnTheTarget()
	{
		add("a", 0, 0);
		// Level: back to 0 at the end, 20 px up half way.
		panel.startMove(100, 0, 20, 1000);
		// curveA·d² + curveB·d is the vertical offset d px along x from the start.
		assertEquals(0, panel.curveA * 100 * 100 + panel.curveB * 100, 1e-9);
		assertEquals(20, panel.curveA * 50 * 50 + panel.curveB * 50, 1e-9);
		// A new move starts from the last one's target; 30 px higher, the curve ends 30 px up.
		panel.startMove(200, -30, 20, 1000);
		assertEquals(100, panel.startX);
		assertEquals(30, panel.curveA * 100 * 100 + panel.curveB * 100, 1e-9);

		// The default height of a 40 px move is half of it; the time is up at once.
		panel.startMove(240, 5, -1, 0);
		assertEquals(20, panel.arcHeight, 0);
		// A duration of 0 ends the move in one update, which returns 2 as it finishes.
		assertEquals(2, panel.update());
		assertEquals(240, panel.posX);
		assertEquals(5, panel.posY);
		assertFalse(panel.animating);
	}

	@Test
	public void hitsFollowTheMove()
	{
		add("a", 0, 0);
		panel.startMove(50, 60, -1, 0);
		panel.update();
		// The 10 px piece now covers 50 to 60 on x and 60 to 70 on y.
		assertTrue(panel.hitTest(55, 65, 0, 0));
		assertFalse(panel.hitTest(5, 5, 0, 0));
		// The third argument widens the hit area: x 65 is 5 px past the right edge, yet it hits
		// with a margin of 10.
		assertTrue(panel.hitTest(65, 65, 10, 0));
		assertTrue(panel.hitTest(55, 65, 0, 0));
		assertEquals(50, panel.getScreenLeft());
		assertEquals(60, panel.getScreenRight());
	}
}
