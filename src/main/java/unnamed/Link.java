package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A link on a page: a text link, a button, or an image, animated or not. What activating it does
 * comes from its attributes: it asks to confirm first, shows a hint, shows its title list, sends
 * an SMS, or opens its href. The pieces of a split link share its group id.
 */
public class Link extends Paragraph implements Focusable
{
	public String groupId;
	// The image's source for an image link.
	public String targetUrl;
	// Set for a button that sends an SMS.
	public boolean altCursor;
	public String href;
	public String action;
	public String hint;
	public String title;
	public String list;
	public String listAction;
	public String confirm;
	public String yes;
	public String no;
	private String phone;
	private String code;
	private String smsExtra;
	private boolean button;
	private boolean image;
	private boolean focused;
	private int imageWidth;
	private int imageHeight;
	// The animation of an animated image: its own request, frame order and delay.
	private Request frames;
	private int[] sequence;
	private int delay;
	private int step;
	private long stepTime;

	public Link(Link link, String text)
	{
		super(link, text);
		// A piece keeps the whole link's group, target, hint, list and question, so it acts as the
		// link does.
		groupId = link.groupId;
		setHref(link.href, link.action);
		hint = link.hint;
		title = link.title;
		list = link.list;
		listAction = link.listAction;
		confirm = link.confirm;
		yes = link.yes;
		no = link.no;
		// Copied last, as setHref above may have set markerType to 1.
		markerType = link.markerType;
	}

	public Link(String text, String href, String action, Browser browser)
	{
		super(text, 0, browser);
		setHref(href, action);
	}

	public Link(String text, String hint, Browser browser)
	{
		super(text, 0, browser);
		setHint(hint);
	}

	public Link(String text, String title, String list, String listAction, Browser browser)
	{
		super(text, 0, browser);
		setList(title, list, listAction);
	}

	// A button; with a phone number it sends code and smsExtra as an SMS.
	public Link(String name, String text, String href, String action, String param, String cmd, String phone, String code,
			String smsExtra, Browser browser)
	{
		super(text, 0, browser);
		button = true;
		this.phone = phone;
		this.code = code;
		this.smsExtra = smsExtra;
		// Only a button given a phone number sends an SMS when activated.
		altCursor = phone != null;
		setHref(href, action);
		// -2 is the marker blur gives a button back; setHref left it alone, as button was already
		// set.
		markerType = -2;
	}

	// An image w by h; 0 takes the image's own size.
	public Link(int w, int h, String src, Browser browser)
	{
		super(null, 0, browser);
		image = true;
		imageWidth = w;
		imageHeight = h;
		targetUrl = src;
	}

	// An animated image: frames w wide side by side, shown in the order of framesSeq (indexes
	// separated by commas, or every frame once), each for framesDelay ms.
	public Link(int w, int h, String src, String framesDelay, String framesSeq, boolean stored, Browser browser)
	{
		this(w, h, src, browser);
		frames = PageLoader.load(src, browser);
		frames.forceReload = !stored;
		// Without framesDelay, each frame shows for 100 ms.
		delay = framesDelay == null ? 100 : StringUtil.parseInt(framesDelay);
		if (framesSeq != null)
		{
			// E.g. "0,2,1" shows frame 0, then 2, then 1, then starts again.
			String[] order = Lookup.split(framesSeq, ',');
			sequence = new int[order.length];
			for (int i = 0; i < order.length; i++)
				sequence[i] = StringUtil.parseInt(order[i]);
		}
	}

	public void setHint(String hint)
	{
		this.hint = hint;
		// A button keeps its marker; any other link gets 1.
		markerType = button ? markerType : 1;
	}

	public void setHref(String href, String action)
	{
		this.href = href;
		this.action = action;
		if (href != null && !button)
			markerType = 1;
	}

	public void setList(String title, String list, String listAction)
	{
		this.title = title;
		this.list = list;
		this.listAction = listAction;
		markerType = button ? markerType : 1;
	}

	public void setConfirm(String confirm, String yes, String no)
	{
		this.confirm = confirm;
		this.yes = yes;
		this.no = no;
	}

	public boolean hasList()
	{
		return title != null;
	}

	public static boolean isLink(Block block)
	{
		return block instanceof Link;
	}

	// A link that activating does nothing with.
	public static boolean isInert(Block block)
	{
		if (!(block instanceof Link))
			return false;
		Link link = (Link) block;
		// phone counts too: a button that only sends an SMS is not inert.
		return link.href == null && link.hint == null && link.title == null && link.phone == null;
	}

	public static boolean isClickable(Block block)
	{
		return block instanceof Link && !isInert(block);
	}

	// A link that asks a question before it acts.
	public static boolean hasMenu(Block block)
	{
		return block instanceof Link && ((Link) block).confirm != null;
	}

	// A button is an inline block, padded and centred.
	public static boolean hasIndent(Paragraph p)
	{
		return p instanceof Link && ((Link) p).button;
	}

	// Links that show a hint or a list are underlined with dots.
	public static boolean isUnderlined(Paragraph p)
	{
		return p instanceof Link && (((Link) p).hint != null || ((Link) p).title != null);
	}

	// Buttons keep their text on one line.
	public static boolean isWrappable(Paragraph p)
	{
		return !hasIndent(p);
	}

	public void activate()
	{
		// Only the first that is set acts; a link with confirm asks first, and acts once it is the
		// question.
		if (confirm != null && browser.question != this)
			browser.ask(this);
		else if (hint != null)
			browser.showHint(hint);
		else if (title != null)
			browser.showList(this);
		else if (phone != null)
			browser.sendSms(phone, smsExtra == null ? code : code + smsExtra);
		else if (href != null)
			browser.follow(href);
	}

	public void focus()
	{
		// An image shows focus by its frame in paint, not by a marker.
		if (!image)
			markerType = 2;
		focused = true;
	}

	public void blur()
	{
		if (!image)
			markerType = button ? -2 : (isInert(this) ? 0 : 1);
		focused = false;
	}

	private Request picture()
	{
		// An animated image uses its own request; others look theirs up by source.
		return frames != null ? frames : PageLoader.find(targetUrl);
	}

	public void layout(int x, int y, int availableWidth)
	{
		if (!image)
		{
			// A button's width from the markup is its least width.
			minWidth = width;
			super.layout(x, y, availableWidth);
			return;
		}
		bounds.setPosition(x, y);
		Request r = picture();
		Image img = r == null ? null : r.getImage();
		// E.g. imageWidth 0 and a 32 px image give 32; while the image is missing, 0.
		int w = imageWidth == 0 && img != null ? img.getWidth() : imageWidth;
		int h = imageHeight == 0 && img != null ? img.getHeight() : imageHeight;
		bounds.setSize(w, h);
	}

	public void paint(Graphics g)
	{
		if (!image)
		{
			super.paint(g);
			return;
		}
		Request r = picture();
		Image img = r == null ? null : r.getImage();
		if (img != null)
		{
			int w = bounds.getWidth();
			// Without a sequence, step counts the frames in strip order.
			int frame = sequence != null ? sequence[step] : step;
			// A still image, or a frame past the strip's end, draws the first frame.
			if (frames == null || (frame + 1) * w > img.getWidth())
				frame = 0;
			// Clipped to the bounds, so a strip wider than w shows one frame.
			g.drawRegion(img, frame * w, 0, Math.min(w, img.getWidth()), Math.min(bounds.getHeight(), img.getHeight()), 0,
					bounds.getX(), bounds.getY(), Graphics.TOP | Graphics.LEFT);
		}
		if (focused)
			bounds.draw(g, Theme.highlightColor);
	}

	// Moves an animated image to its next frame once the delay has passed.
	public boolean animate()
	{
		Image img = frames == null ? null : frames.getImage();
		// Nothing moves until the frames are there and delay ms have passed since the last step.
		if (img == null || System.currentTimeMillis() - stepTime < delay)
			return false;
		stepTime = System.currentTimeMillis();
		// E.g. a 96 px strip shown 32 wide steps through 3 frames; the max(1) keeps a width of 0
		// from dividing by zero.
		int count = sequence != null ? sequence.length : Math.max(1, img.getWidth() / Math.max(1, bounds.getWidth()));
		// step wraps to 0 after the last frame.
		step = (step + 1) % count;
		return true;
	}
}
