/*
 * Turns a markup string into a scrollable, focusable page of Blocks and handles painting,
 * scrolling and focus for it. loadPage parses the markup, and buildChildren and createElement turn
 * each tag into a Block under one root Block. relayout then positions the blocks, sizes the scroll
 * bars and collects the focusable blocks. Scrolling moves the root block itself by the negative of
 * the scroll step, so block bounds stay in screen coordinates and are compared directly with
 * visibleArea. Focus steps through the focusables vector in its order; text segments of one anchor
 * share a group id, so they are skipped and highlighted together. The static id counter, scroll
 * bar width and last tapped link are shared by all instances and are reset by
 * staticSuperCleaningRoutine.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

/**
 * Owns the root Block of one loaded page and the view state that goes with it: scroll offsets, the
 * selected focusable, registered hlink variables and at most one refresher.
 */
public final class HtmlPageView {
    /**
     * Stays null until loadPage runs. tick, scrollTo, collectFocusables and relayout dereference
     * it without a check, so a page must be loaded before they are called.
     */
    private Block root;
    private Browser browser;
    /**
     * Point used for the hit test in handleClick and as the cursor that scrollTo moves and clamps;
     * only its position is set.
     */
    private Rect pointer;
    /**
     * The same object as selectedItem, typed as Focusable; setSelected assigns both together, and
     * activateSelected calls activate on this one.
     */
    private Focusable focusedItem;
    /**
     * Current scroll offsets in pixels; scrollBy keeps them between 0 and maxScrollX or
     * maxScrollY.
     */
    private int scrollX;
    private int scrollY;
    /**
     * Upper scroll limits, recomputed by layoutScrollBars from the root bounds; both are 0 until a
     * page is loaded.
     */
    private int maxScrollX;
    private int maxScrollY;
    public ScrollBar vScrollBar;
    public ScrollBar hScrollBar;
    /**
     * Focusable blocks in the order root.collect returns them, filtered by collectFocusables;
     * rebuilt on every relayout.
     */
    public Vector focusables;
    private Block selectedItem;
    /**
     * Index of selectedItem in focusables, or -1 when it is not in the vector (Vector.indexOf).
     */
    private int selectedIndex;
    /**
     * hlink tags kept by name; the first tag of each name is kept and later ones are ignored, and
     * substituteVariables reads them.
     */
    private Vector hyperlinks;
    /**
     * Names that processPendingNames looks up among the page links; a leading "+" marks a forced
     * reload. That method never removes entries, so each one is checked again on every throttled
     * tick.
     */
    public Vector pendingNames;
    /**
     * Clip rectangle for painting the page: visibleArea, minus 8 pixels at the bottom while
     * horizontal scrolling is possible, to leave room for the horizontal bar.
     */
    public Rect frame;
    /**
     * Screen rectangle the page is shown in; block bounds, which are in screen coordinates, are
     * tested against it to decide visibility.
     */
    public Rect visibleArea;
    /**
     * Static and capped at 10 by each constructor; it sets how far above the bottom of visibleArea
     * the horizontal bar is placed.
     */
    private static int scrollbarWidth;
    public boolean hasButtons;
    public boolean hasFocusables;
    /**
     * Static, so group ids stay distinct across every page built until staticSuperCleaningRoutine
     * resets it.
     */
    private static int idCounter;
    /**
     * Refresher from the last refresh tag built; an earlier one is replaced, so start and stop
     * reach only the last.
     */
    private Refresher refresher;
    /**
     * lastTickTime starts at 0, so the first tick processes pending names at once; refreshInterval
     * is the 1000 ms throttle between those runs.
     */
    private long lastTickTime;
    private long refreshInterval;
    public String url;
    /**
     * Static: the last clickable link hit by handleClick. It is cleared at the start of every
     * click, so it only ever refers to the latest tap.
     */
    private static Link lastSelectedLink;

    /**
     * The vectors and rectangles are created first because updateLayout writes into visibleArea
     * and frame, and the bars must exist before refreshLayout sets their geometry. root is still
     * null here, so refreshLayout only places the bars and leaves the scroll limits at 0.
     */
    public HtmlPageView(Browser browser) {
        this.hyperlinks = new Vector();
        this.pendingNames = new Vector();
        this.frame = new Rect();
        this.visibleArea = new Rect();
        this.refreshInterval = 1000L;
        this.browser = browser;
        this.vScrollBar = new ScrollBar();
        this.hScrollBar = new ScrollBar(1);
        // The cap means a default width of, say, 14 becomes 10, while 8 stays 8.
        HtmlPageView.scrollbarWidth = ScrollBar.getDefaultWidth();
        if (HtmlPageView.scrollbarWidth > 10) {
            HtmlPageView.scrollbarWidth = 10;
        }
        // maxScrollX is still 0 at this point, so the frame starts out equal to visibleArea.
        this.updateLayout(true);
        this.refreshLayout();
        this.pointer = new Rect();
    }

    /**
     * The height always loses titleHeight, but y moves down by titleHeight only when withTitle is
     * true. Example: browser y 0, height 320, titleHeight 20, withTitle true gives a visibleArea
     * at y 20 with height 300. The 8-pixel frame reserve uses the maxScrollX left by the last
     * layoutScrollBars call.
     */
    private void updateLayout(final boolean withTitle) {
        final int height = this.browser.height - Browser.titleHeight;
        final int x = this.browser.x + Browser.marginLeft;
        int y = this.browser.y;
        if (withTitle) {
            y += Browser.titleHeight;
        }
        final int width = this.browser.getContentWidth();
        this.visibleArea.set(x, y, width, height);
        final int hScrollSpace = (this.maxScrollX > 0) ? 8 : 0;
        this.frame.set(this.visibleArea.getX(), this.visibleArea.getY(), this.visibleArea.getWidth(), this.visibleArea.getHeight() - hScrollSpace);
    }

    /**
     * Only the first parsed tag is used; its children become the root's children. The root width
     * is set before building because percent widths in createElement and the build helpers resolve
     * against the parent width. The result is false on every path.
     */
    public final boolean loadPage(final String markup, final String url) {
        final Tag document = HtmlParser.parse(markup)[0];
        // Requests a garbage collection between parsing and building the block tree.
        System.gc();
        this.url = url;
        final Tag[] children = document.children;
        this.root = new Block(this.browser);
        this.root.setLevel(0);
        this.root.width = this.browser.getContentWidth();
        this.buildChildren(children, this.root);
        this.relayout();
        return false;
    }

    /**
     * Skipped while the list is empty or the browser reports busy. Each entry is matched against
     * link targets, and a load is started only for a link that is on screen and not already
     * loading. Example: "+pic.png" becomes the name "pic.png" with forceReload true.
     */
    private void processPendingNames() {
        if (this.pendingNames.isEmpty() || this.browser.isBusy()) {
            return;
        }
        for (int i = 0; i < this.pendingNames.size(); ++i) {
            String name;
            final String entry = name = (String)this.pendingNames.elementAt(i);
            // a leading "+" asks for a forced reload
            final boolean forceReload = entry.startsWith("+");
            if (forceReload) {
                name = entry.substring(1);
            }
            final Link link = this.findLink(this.root, name);
            if (link == null || !this.visibleArea.intersects(link.bounds)) {
                continue;
            }
            if (PageLoader.isLoading(name)) {
                continue;
            }
            // The loader priority is set to 2 before every load started here.
            PageLoader.setPriority(2);
            final Request request = PageLoader.load(name, this.browser);
            // forceReload is set only on a request that load did not finish at once; a finished
            // request is left as it is.
            if (!request.isDone()) {
                request.forceReload = forceReload;
            }
        }
    }

    /**
     * Depth-first search in child order. A Link child is tested itself and not searched into,
     * while any other child is searched recursively and its result is tested again. The match is a
     * substring test, so the name "img/a.png" matches the target "pics/img/a.png". The first match
     * wins, and a null or childless block gives null.
     */
    private Link findLink(final Block block, final String name) {
        if (block == null || block.childCount == 0) {
            return null;
        }
        for (int i = 0; i < block.childCount; ++i) {
            Link link;
            if (Link.isLink(block.children[i])) {
                link = (Link)block.children[i];
            }
            else if ((link = this.findLink(block.children[i], name)) == null) {
                continue;
            }
            final String targetUrl;
            if ((targetUrl = link.targetUrl) != null && targetUrl.indexOf(name) >= 0) {
                return link;
            }
        }
        return null;
    }

    /**
     * Always passes true, so the content height used for vertical scrolling includes the title
     * height.
     */
    public final void refreshLayout() {
        this.layoutScrollBars(true);
    }

    /**
     * The vertical bar sits on the right edge of visibleArea, inset 2 pixels at the top and 2 at
     * the bottom. Unless the browser is full screen, it is also moved down and shortened by two
     * thirds of the softkey bar height. Example: softkey height 30 gives offset 20, so with
     * visibleArea y 20 and height 300 the bar starts at y 42 with length 276.
     */
    private void layoutScrollBars(final boolean withTitle) {
        final int softkeyOffset = (this.browser.fullScreen ? 0 : (this.browser.softkeyBar.getHeight() * 2 / 3));
        this.vScrollBar.setGeometry(this.visibleArea.getRight(), this.visibleArea.getY() + 2 + softkeyOffset, this.visibleArea.getHeight() - 4 - softkeyOffset);
        final int hScrollY = this.visibleArea.getBottom() - HtmlPageView.scrollbarWidth;
        this.hScrollBar.setGeometry(this.visibleArea.getX(), hScrollY, this.visibleArea.getWidth());
        // Without a root only the bar geometry changes; the scroll limits and bar ranges keep
        // their earlier values.
        if (this.root != null) {
            final int contentHeight = this.root.bounds.getHeight() + (withTitle ? Browser.titleHeight : 0);
            final int contentWidth = this.root.bounds.getWidth();
            // maxScrollX must be computed first, because it decides whether 8 pixels are reserved
            // below.
            this.maxScrollX = contentWidth - this.visibleArea.getWidth();
            if (this.maxScrollX < 0) {
                this.maxScrollX = 0;
            }
            // Example: content height 500, visible height 300 and maxScrollX > 0 give 500 - 292 =
            // 208. Content shorter than the view clamps to 0.
            this.maxScrollY = contentHeight - (this.visibleArea.getHeight() - ((this.maxScrollX > 0) ? 8 : 0));
            if (this.maxScrollY < 0) {
                this.maxScrollY = 0;
            }
            // The bar ranges use the full visible height, without the 8-pixel reserve used for
            // maxScrollY.
            this.vScrollBar.setRange(this.visibleArea.getHeight(), contentHeight);
            this.hScrollBar.setRange(this.visibleArea.getWidth(), contentWidth);
        }
    }

    /**
     * Keeps only Focusable blocks that Link.isInert does not reject, and keeps tables and scroll
     * boxes only when they are clickable. When the result is not empty, hasFocusables is set and
     * the first item is selected without scrolling.
     */
    private Vector collectFocusables() {
        final Vector items = new Vector();
        this.root.collect(items);
        for (int i = 0; i < items.size(); ++i) {
            boolean remove = false;
            final Block block;
            if (!((block = (Block)items.elementAt(i)) instanceof Focusable) || Link.isInert(block)) {
                remove = true;
            }
            if (block instanceof Table && !((Table)block).clickable) {
                remove = true;
            }
            if (block instanceof ScrollBox && !((ScrollBox)block).clickable) {
                remove = true;
            }
            if (remove) {
                items.removeElementAt(i);
                // removeElementAt shifts the later items down, so the index steps back and the
                // element now in this slot gets checked too.
                --i;
            }
        }
        if (!(this.focusables = items).isEmpty()) {
            this.hasFocusables = true;
            this.setSelected((Block)this.focusables.firstElement(), false);
        }
        return items;
    }

    public static void clearLastLink() {
        if (HtmlPageView.lastSelectedLink != null) {
            HtmlPageView.lastSelectedLink = null;
        }
    }

    /**
     * Sets browser.clickState, which activateSelected reads later. It becomes 1 when the tap hits
     * the already focused item, and the selection is then left as is. It becomes -1 when the hit
     * is null, off screen, not Focusable or inert. It stays 0 when the tap selects a new item,
     * scrolling it into view. lastSelectedLink is set for any clickable hit, even one that is not
     * selected.
     */
    public final boolean handleClick(final int x, final int y) {
        clearLastLink();
        this.setPointer(x, y);
        this.browser.clickState = 0;
        final Block hit;
        if (Link.isClickable(hit = this.root.findAt(this.pointer))) {
            HtmlPageView.lastSelectedLink = (Link)hit;
        }
        if (this.focusedItem != null && hit == this.focusedItem) {
            this.browser.clickState = 1;
            return true;
        }
        boolean selectable = true;
        if (hit == null || !hit.bounds.intersects(this.visibleArea)) {
            selectable = false;
        }
        if (!(hit instanceof Focusable) || Link.isInert(hit)) {
            selectable = false;
        }
        if (selectable) {
            this.setSelected(hit, true);
        }
        else {
            this.browser.clickState = -1;
        }
        return selectable;
    }

    /**
     * Needs a selected item that is on screen. A key press (fromClick false) always activates it.
     * A click is refused when clickState is negative, and on touch input also when it is 0. So on
     * a touch screen the first tap on an item only selects it, and a second tap on the same item,
     * which sets clickState to 1, activates it.
     */
    public final boolean activateSelected(final boolean fromClick) {
        final Block selectedItem;
        if ((selectedItem = this.selectedItem) == null || !selectedItem.bounds.intersects(this.visibleArea)) {
            return false;
        }
        boolean activate = true;
        if (fromClick && (this.browser.clickState < 0 || (this.browser.touchInput && this.browser.clickState < 1))) {
            activate = false;
        }
        if (activate) {
            this.focusedItem.activate();
            return true;
        }
        return false;
    }

    /**
     * The root paints inside the frame clip, and the StringUtil save and restore calls bracket
     * that paint. Nothing is drawn before a page is loaded.
     */
    public final void paint(final Graphics graphics) {
        this.frame.clip(graphics);
        StringUtil.saveClip(graphics);
        if (this.root != null) {
            this.root.paint(graphics);
        }
        StringUtil.restoreClip(graphics);
    }

    /**
     * Draws both bars with whatever clip the caller has set; paint does not call this.
     */
    public final void paintScrollBars(final Graphics graphics) {
        this.vScrollBar.paint(graphics);
        this.hScrollBar.paint(graphics);
    }

    /**
     * Yielder.pause runs once per tag before that tag is built. createElement gives null for tags
     * whose blocks it adds to the parent itself, such as p, a, img and rait, and for hlink and
     * unknown names; nothing more is added for those.
     */
    private void buildChildren(final Tag[] tags, final Block parent) {
        for (int i = 0; i < tags.length; ++i) {
            Yielder.pause();
            // an empty paragraph directly followed by a line break is dropped
            if (tags[i].name.equals("p") && tags[i].text != null && tags[i].text.trim().length() == 0 && i + 1 < tags.length && tags[i + 1].name.equals("br")) {
                continue;
            }
            final Block element;
            if ((element = this.createElement(tags[i], parent)) != null) {
                parent.add(element);
            }
        }
        System.gc();
    }

    /**
     * Chooses the builder from the tag name and returns a block for the caller to add, or null
     * when nothing is built or the builder has already added its blocks to parent. A name matching
     * no branch yields null.
     */
    private Block createElement(final Tag tag, final Block parent) {
        Block element = null;
        if (tag.name.equals("p")) {
            element = this.buildParagraph(tag, parent);
        }
        else if (tag.name.equals("br")) {
            element = Rule.lineBreak(this.browser);
        }
        else if (tag.name.equals("a") || tag.name.equals("img")) {
            if (tag.name.equals("img")) {
                // Marking the tag with image=1 makes buildText take its image path.
                tag.setAttribute("image", "1");
            }
            this.buildText(tag, parent);
        }
        else if (tag.name.equals("space")) {
            // w and h are optional and may end in "%"; a missing one leaves 0. There is a single
            // percent flag, and the last attribute parsed sets it. Example: w="50%" h="10" gives
            // width 50, height 10 and percent false.
            String s = tag.getAttribute("w");
            boolean percent = false;
            int width = 0;
            int height = 0;
            if (s != null) {
                if (percent = s.endsWith("%")) {
                    s = s.substring(0, s.length() - 1);
                }
                width = StringUtil.parseInt(s);
            }
            if ((s = tag.getAttribute("h")) != null) {
                if (percent = s.endsWith("%")) {
                    s = s.substring(0, s.length() - 1);
                }
                height = StringUtil.parseInt(s);
            }
            element = new Rule(this.browser, width, height, percent);
        }
        else if (tag.name.equals("hlink")) {
            this.registerHyperlink(tag);
        }
        else if (tag.name.equals("input")) {
            final String smiles;
            // Only the exact value "0" sets the flag; any other value, or none, leaves it false.
            final boolean noSmiles = (smiles = tag.getAttribute("smiles")) != null && smiles.equals("0");
            element = new TextInput(tag.getAttribute("name"), tag.getAttribute("value"), tag.getAttribute("phone"), noSmiles, this.browser);
            final String size;
            // Parsed with Integer.parseInt, so a non-numeric size throws NumberFormatException out
            // of createElement.
            if ((size = tag.getAttribute("size")) != null) {
                ((TextInput)element).maxLength = Integer.parseInt(size);
            }
            final int parentWidth = parent.width;
            final String w = tag.getAttribute("w");
            // A percent w is stored as a number in percentWidth and left for later. Otherwise the
            // width resolves against the parent, and 3 pixels are taken off when it equals the
            // parent width. Example: parent 240 and no w gives 240, then 237; w="240" also gives
            // 237.
            if (isPercent(w)) {
                element.percentWidth = Integer.parseInt(w.substring(0, w.length() - 1));
            }
            else {
                int width;
                if ((width = parseDimension(w, parentWidth)) == parentWidth) {
                    width -= 3;
                }
                element.width = width;
            }
        }
        else if (tag.name.equals("select")) {
            element = this.buildSelect(tag);
        }
        else if (tag.name.equals("chbox")) {
            element = new Checkbox(tag.getAttribute("name"), tag.getAttribute("value"), this.browser);
        }
        else if (tag.name.equals("rait")) {
            final Vector items;
            // The ic attribute is parsed as an integer. Each returned string is parsed as markup,
            // its first tag is built as an image and added straight to parent, so element stays
            // null.
            if (!(items = ItemList2.getItems(Integer.parseInt(tag.getAttribute("ic")))).isEmpty()) {
                for (int i = 0; i < items.size(); ++i) {
                    final Block image;
                    if ((image = this.buildImage(HtmlParser.parse((String)items.elementAt(i))[0])) != null) {
                        parent.add(image);
                    }
                }
            }
        }
        else if (tag.name.equals("table")) {
            element = this.buildTable(tag, parent);
        }
        else if (tag.name.equals("pers")) {
            // The presence of a head attribute chooses between the two PersonBox constructors. The
            // change_head, change_body and show_default flags are true only for the value "1".
            if (tag.getAttribute("head") != null) {
                final int head = StringUtil.parseInt(tag.getAttribute("head"));
                final int body = StringUtil.parseInt(tag.getAttribute("body"));
                boolean changeHead = false;
                boolean changeBody = false;
                boolean showDefault = false;
                final String changeHeadAttr;
                if ((changeHeadAttr = tag.getAttribute("change_head")) != null && changeHeadAttr.equals("1")) {
                    changeHead = true;
                }
                final String changeBodyAttr;
                if ((changeBodyAttr = tag.getAttribute("change_body")) != null && changeBodyAttr.equals("1")) {
                    changeBody = true;
                }
                final String showDefaultAttr;
                if ((showDefaultAttr = tag.getAttribute("show_default")) != null && showDefaultAttr.equals("1")) {
                    showDefault = true;
                }
                element = new PersonBox(tag.getAttribute("name"), head, body, changeHead, changeBody, showDefault, this.browser);
            }
            else {
                element = new PersonBox(tag.getAttribute("params"), StringUtil.parseInt(tag.getAttribute("w")), StringUtil.parseInt(tag.getAttribute("h")), this.browser);
            }
            final String href = tag.getAttribute("href");
            final String hint = tag.getAttribute("hint");
            // The cast requires the PersonBox to be a Link. As in buildImage, hint wins over href,
            // href over a title list, and confirm is applied whichever of those was set.
            final Link link = (Link)element;
            if (hint != null) {
                link.setHint(hint);
            }
            else if (href != null) {
                link.setHref(href, tag.getAttribute("action"));
            }
            else {
                final String title;
                if ((title = tag.getAttribute("title")) != null) {
                    link.setList(title, tag.getAttribute("lst"), tag.getAttribute("lst_action"));
                }
            }
            final String confirm;
            if ((confirm = tag.getAttribute("confirm")) != null) {
                link.setConfirm(confirm, tag.getAttribute("btn_yes"), tag.getAttribute("btn_no"));
            }
        }
        else if (tag.name.equals("scrollbox")) {
            // A scrollbox without child tags builds nothing. A missing w gives width 0 rather than
            // the parent width. A missing h means 100 percent.
            final Tag[] children;
            if ((children = tag.children) != null) {
                int width = 0;
                int height;
                int dy = 0;
                boolean percent;
                final String w;
                if ((w = tag.getAttribute("w")) != null) {
                    width = parseDimension(w, parent.width);
                }
                String h = tag.getAttribute("h");
                if (h == null) {
                    height = 100;
                    percent = true;
                }
                else {
                    if (percent = h.endsWith("%")) {
                        h = h.substring(0, h.length() - 1);
                    }
                    height = StringUtil.parseInt(h);
                }
                // A percent height scales Screen.getDimension(3). For example, h="50%" with a
                // dimension of 320 gives 160.
                if (percent) {
                    height = height * Screen.getDimension(3) / 100;
                }
                final String dyAttr;
                if ((dyAttr = tag.getAttribute("dy")) != null) {
                    dy = StringUtil.parseInt(dyAttr);
                }
                // Only the exact value "0" turns clicking off.
                boolean clickable = true;
                final String clickableAttr;
                if ((clickableAttr = tag.getAttribute("clickable")) != null && clickableAttr.equals("0")) {
                    clickable = false;
                }
                final ScrollBox scrollBox = new ScrollBox(this.browser, width, height, dy, tag.getAttribute("action"), clickable);
                // Children go through createElement directly rather than buildChildren, so the
                // empty-paragraph rule and Yielder.pause do not apply inside a scroll box.
                for (int j = 0; j < children.length; ++j) {
                    final Block child;
                    if ((child = this.createElement(children[j], scrollBox)) != null) {
                        scrollBox.add(child);
                    }
                }
                element = scrollBox;
            }
        }
        else if (tag.name.equals("refresh")) {
            final int time = StringUtil.parseInt(tag.getAttribute("time"));
            // The Refresher is both kept in the field for startRefresh and stopRefresh and
            // returned, so it is also added to the tree.
            element = this.refresher = new Refresher(this.browser, tag.getAttribute("url"), time);
        }
        else if (tag.name.equals("hr")) {
            // Defaults: full parent width, 1 pixel high and color "-1", which parseColor reads as
            // the decimal integer -1. Example: with no w and a parent width of 240 the rule is 240
            // wide.
            String w;
            if ((w = tag.getAttribute("w")) == null) {
                w = "100%";
            }
            final int width = parseDimension(w, parent.width);
            String h;
            if ((h = tag.getAttribute("h")) == null) {
                h = "1";
            }
            final int height = StringUtil.parseInt(h);
            String color;
            if ((color = tag.getAttribute("color")) == null) {
                color = "-1";
            }
            element = new Rule(this.browser, width, height, parseColor(color));
        }
        else if (tag.name.equals("portal")) {
            final int height = StringUtil.parseInt(tag.getAttribute("h"));
            element = new Portal(this.browser, tag.getAttribute("colors"), height, tag.getAttribute("rand"));
        }
        return element;
    }

    /**
     * The anchor text comes from the tag text, then the text attribute, then "". A button becomes
     * one Link holding the whole text. An image goes to buildImage. Other text is split into
     * parts, each part becoming an image or a Link. Every call uses up one id from idCounter, but
     * only the split parts receive it as groupId.
     */
    private void buildText(final Tag tag, final Block parent) {
        String text = tag.text;
        final String href = tag.getAttribute("href");
        final String hint = tag.getAttribute("hint");
        final String confirm = tag.getAttribute("confirm");
        final String title = tag.getAttribute("title");
        final String list = tag.getAttribute("lst");
        final String listAction = tag.getAttribute("lst_action");
        String action;
        if ((action = tag.getAttribute("action")) != null) {
            // Lowercased, so the action of the split-text Links and of buttons is case-insensitive
            // in the markup.
            action = action.toLowerCase();
        }
        final String button;
        final boolean isButton = (button = tag.getAttribute("button")) != null && button.equals("1");
        final String image;
        final boolean isImage = (image = tag.getAttribute("image")) != null && image.equals("1");
        final String imageAnim = tag.getAttribute("image_anim");
        // Either image="1" or image_anim="1" sends the whole tag to buildImage.
        final boolean asImage = isImage | (imageAnim != null && imageAnim.equals("1"));
        ++HtmlPageView.idCounter;
        // all segments of one anchor share this id so they are highlighted together
        final String groupId = "" + HtmlPageView.idCounter;
        if (text == null) {
            text = tag.getAttribute("text");
        }
        if (text == null) {
            text = "";
        }
        if (isButton) {
            final Link link = new Link(tag.getAttribute("name"), text, href, action, tag.getAttribute("param"), tag.getAttribute("cmd"), tag.getAttribute("phone"), tag.getAttribute("code"), tag.getAttribute("sms_extra"), this.browser);
            final String w = tag.getAttribute("w");
            // A missing w leaves width 0, and a percent w resolves against the parent width.
            int width = 0;
            if (w != null) {
                width = parseDimension(w, parent.width);
            }
            link.width = width;
            if (confirm != null) {
                link.setConfirm(confirm, tag.getAttribute("btn_yes"), tag.getAttribute("btn_no"));
            }
            parent.add(link);
            this.hasButtons = true;
            return;
        }
        if (asImage) {
            final Block imageBlock;
            if ((imageBlock = this.buildImage(tag)) != null) {
                parent.add(imageBlock);
            }
            return;
        }
        final Vector parts = new Vector();
        HtmlParser.split(text, parts, true);
        for (int i = 0; i < parts.size(); ++i) {
            final Tag part = (Tag)parts.elementAt(i);
            final String partImage;
            final boolean partIsImage = (partImage = part.getAttribute("image")) != null && partImage.equals("1");
            Block item;
            if (partIsImage) {
                // Image parts get the anchor's href, hint, title, lst and lst_action copied onto
                // them, so buildImage gives them the same target as the text parts.
                if (href != null) {
                    part.setAttribute("href", href);
                }
                if (hint != null) {
                    part.setAttribute("hint", hint);
                }
                if (title != null) {
                    part.setAttribute("title", title);
                }
                if (list != null) {
                    part.setAttribute("lst", list);
                }
                if (listAction != null) {
                    part.setAttribute("lst_action", listAction);
                }
                item = this.buildImage(part);
            }
            else if (hint != null) {
                item = new Link(part.text, hint, this.browser);
            }
            else if (title != null) {
                item = new Link(part.text, title, list, listAction, this.browser);
            }
            else {
                item = new Link(part.text, href, action, this.browser);
                if (confirm != null) {
                    ((Link)item).setConfirm(confirm, tag.getAttribute("btn_yes"), tag.getAttribute("btn_no"));
                }
            }
            // Each branch produces a Link (buildImage returns one), so the cast holds; the shared
            // groupId lets moveFocus and updateLinkHighlight treat the parts as one.
            if (item != null) {
                ((Link)item).groupId = groupId;
            }
            if (item != null) {
                parent.add(item);
            }
        }
    }

    /**
     * A missing font attribute gives size 0, and a non-numeric one throws. Each part is added
     * straight to parent, so the method returns null and createElement adds nothing more.
     */
    private Paragraph buildParagraph(final Tag tag, final Block parent) {
        final int fontSize = parseSize(tag.getAttribute("font"));
        // parseColor calls charAt on its argument, so a missing color attribute throws
        // NullPointerException, which is caught here.
        try {
            parseColor(tag.getAttribute("color"));
        }
        catch (NullPointerException ex) {}
        final Vector<Tag> parts = new Vector<Tag>();
        HtmlParser.split(tag.text, parts, true);
        for (int i = 0; i < parts.size(); ++i) {
            final Tag part = parts.elementAt(i);
            final String image = part.getAttribute("image");
            final boolean isImage = image != null && image.equals("1");
            Block block;
            if (!isImage) {
                block = new Paragraph(part.text, fontSize, this.browser);
                final Tag[] children;
                // For every non-image part, the paragraph's child tags are built inside that
                // part's Paragraph.
                if ((children = tag.children) != null && children.length > 0) {
                    this.buildChildren(children, block);
                }
            }
            else {
                block = this.buildImage(part);
            }
            if (block != null) {
                parent.add(block);
            }
        }
        return null;
    }

    /**
     * w is parsed before h. When one of them is missing or not numeric, the NumberFormatException
     * is caught and what was parsed so far is kept. Example: w="30" and no h gives width 30 and
     * height 0, because Integer.parseInt(null) throws.
     */
    private Block buildImage(final Tag tag) {
        int width = 0;
        int height = 0;
        try {
            width = Integer.parseInt(tag.getAttribute("w"));
            height = Integer.parseInt(tag.getAttribute("h"));
        }
        catch (NumberFormatException ex) {}
        final String src = tag.getAttribute("src");
        final String store = tag.getAttribute("store");
        // An image counts as stored when store="1" or when src starts with a digit.
        boolean stored = false;
        if (store != null && store.equals("1")) {
            stored = true;
        }
        else if (src != null && Character.isDigit(src.charAt(0))) {
            stored = true;
        }
        final String href = tag.getAttribute("href");
        final String hint = tag.getAttribute("hint");
        final String imageAnim;
        final boolean imageAnimated = (imageAnim = tag.getAttribute("image_anim")) != null && imageAnim.equals("1");
        final String anim = tag.getAttribute("anim");
        // Either anim="1" or image_anim="1" selects the animated Link, which takes the frame
        // delay, frame sequence and stored flag.
        final boolean animated = imageAnimated | (anim != null && anim.equals("1"));
        Link link;
        if (!animated) {
            link = new Link(width, height, src, this.browser);
        }
        else {
            link = new Link(width, height, src, tag.getAttribute("frames_delay"), tag.getAttribute("frames_seq"), stored, this.browser);
        }
        if (hint != null) {
            link.setHint(hint);
        }
        else if (href != null) {
            link.setHref(href, tag.getAttribute("action"));
        }
        else {
            final String title;
            if ((title = tag.getAttribute("title")) != null) {
                link.setList(title, tag.getAttribute("lst"), tag.getAttribute("lst_action"));
            }
        }
        final String confirm;
        if ((confirm = tag.getAttribute("confirm")) != null) {
            link.setConfirm(confirm, tag.getAttribute("btn_yes"), tag.getAttribute("btn_no"));
        }
        // Only non-animated images with a src are requested through Browser.requestImage, with
        // this view passed along.
        if (!animated && src != null) {
            Browser.requestImage(link, this, stored);
        }
        return link;
    }

    /**
     * Table-level attributes are set first: bgcolor defaults to -1, a missing align gives 0, and a
     * missing valign gives 2 through the parse helpers. A missing w gives the full parent width.
     */
    private Block buildTable(final Tag tag, final Block parent) {
        int bgColor = -1;
        final String bgColorAttr = tag.getAttribute("bgcolor");
        if (bgColorAttr != null) {
            bgColor = parseColor(bgColorAttr);
        }
        final int align = parseAlign(tag.getAttribute("align"));
        final int vAlign = parseVAlign(tag.getAttribute("valign"));
        final Table table = new Table(tag, bgColor, align, vAlign, this.browser);
        table.width = parseDimension(tag.getAttribute("w"), parent.width);
        final String padding;
        // padding is applied before padding-x and padding-y, so a per-axis value set here
        // overrides the shared one.
        if ((padding = tag.getAttribute("padding")) != null) {
            table.setPadding(StringUtil.parseInt(padding));
        }
        final String paddingX;
        if ((paddingX = tag.getAttribute("padding-x")) != null) {
            table.paddingX = StringUtil.parseInt(paddingX);
        }
        final String paddingY;
        if ((paddingY = tag.getAttribute("padding-y")) != null) {
            table.paddingY = StringUtil.parseInt(paddingY);
        }
        final String border;
        if ((border = tag.getAttribute("border")) != null && border.equals("1")) {
            table.setBorder(true);
        }
        // Without its own bordercolor, the table takes the parent's border color when the parent
        // has one.
        final String borderColor;
        if ((borderColor = tag.getAttribute("bordercolor")) != null) {
            table.setBorderColor(parseColor(borderColor));
        }
        else if (parent.hasBorderColor) {
            table.setBorderColor(parent.borderColor);
        }
        final String margin;
        if ((margin = tag.getAttribute("margin")) != null) {
            table.margin = StringUtil.parseInt(margin);
        }
        // "column:color"
        final String colBgColor;
        final int index;
        // The colon must come after at least one character. Example: "2:#FF0000" gives column 2
        // and color 0xFF0000.
        if ((colBgColor = tag.getAttribute("col_bgcolor")) != null && (index = colBgColor.indexOf(':')) > 0) {
            table.setColumnBackground(StringUtil.parseInt(colBgColor.substring(0, index)), parseColor(colBgColor.substring(index + 1, colBgColor.length())));
        }
        final String clickable;
        if ((clickable = tag.getAttribute("clickable")) != null && clickable.equals("1")) {
            table.clickable = true;
        }
        final String minColWidth;
        if ((minColWidth = tag.getAttribute("min_col_width")) != null) {
            table.setMinColumnWidth(parseDimension(minColWidth, parent.width));
        }
        final String noWrap;
        if ((noWrap = tag.getAttribute("nowrap")) != null && noWrap.equals("1")) {
            table.setNoWrap(true);
        }
        final Tag[] rows;
        if ((rows = tag.children) != null) {
            // i counts every child of the table, not only tr tags, so row numbers follow position
            // among the children. j does the same for the cells in a row.
            for (int rowCount = rows.length, i = 0; i < rowCount; ++i) {
                final Tag row;
                if ((row = rows[i]).name.equals("tr")) {
                    final Tag[] cells;
                    if ((cells = row.children) != null) {
                        final String rowBgColor;
                        if ((rowBgColor = row.getAttribute("bgcolor")) != null) {
                            table.setRowBackground(i, parseColor(rowBgColor));
                        }
                        final String rowVAlign;
                        if ((rowVAlign = row.getAttribute("valign")) != null) {
                            table.setRowVAlign(i, parseVAlign(rowVAlign));
                        }
                        final String rowAlign;
                        if ((rowAlign = row.getAttribute("align")) != null) {
                            table.setRowAlign(i, parseAlign(rowAlign));
                        }
                        final String rowBorder;
                        if ((rowBorder = row.getAttribute("border")) != null) {
                            if (rowBorder.equals("1")) {
                                table.setRowBorder(i, true);
                            }
                            else {
                                table.setRowBorder(i, false);
                            }
                        }
                        final String rowBorderColor;
                        if ((rowBorderColor = row.getAttribute("bordercolor")) != null) {
                            table.setRowBorderColor(i, parseColor(rowBorderColor));
                        }
                        for (int cellCount = cells.length, j = 0; j < cellCount; ++j) {
                            final Tag cellTag;
                            if ((cellTag = cells[j]).name.equals("td")) {
                                // The cell width is set to the table width before its children are
                                // built, so percent widths inside the cell resolve against the
                                // table width.
                                final Block cell = table.getCell(j, i);
                                cell.width = table.width;
                                final String cellWidthAttr = cellTag.getAttribute("w");
                                int cellWidth = 0;
                                if (cellWidthAttr != null) {
                                    cellWidth = parseDimension(cellWidthAttr, table.width);
                                }
                                // Called for every td, with 0 when the cell has no w.
                                table.setColumnWidth(j, cellWidth);
                                final String cellBgColor;
                                if ((cellBgColor = cellTag.getAttribute("bgcolor")) != null) {
                                    table.setCellBackground(j, i, parseColor(cellBgColor));
                                }
                                final String cellVAlign;
                                if ((cellVAlign = cellTag.getAttribute("valign")) != null) {
                                    table.setCellVAlign(j, i, parseVAlign(cellVAlign));
                                }
                                final String cellAlign;
                                if ((cellAlign = cellTag.getAttribute("align")) != null) {
                                    table.setCellAlign(j, i, parseAlign(cellAlign));
                                }
                                final String cellBorder;
                                if ((cellBorder = cellTag.getAttribute("border")) != null) {
                                    if (cellBorder.equals("1")) {
                                        table.setCellBorder(j, i, true);
                                    }
                                    else {
                                        table.setCellBorder(j, i, false);
                                    }
                                }
                                final String cellBorderColor;
                                if ((cellBorderColor = cellTag.getAttribute("bordercolor")) != null) {
                                    table.setCellBorderColor(j, i, parseColor(cellBorderColor));
                                }
                                final String cellMinWidth;
                                // The per-cell min_col_width resolves against the parent width,
                                // while the cell w resolves against the table width.
                                if ((cellMinWidth = cellTag.getAttribute("min_col_width")) != null) {
                                    table.setColumnMinWidth(j, parseDimension(cellMinWidth, parent.width));
                                }
                                final String cellNoWrap;
                                if ((cellNoWrap = cellTag.getAttribute("nowrap")) != null) {
                                    if (cellNoWrap.equals("1")) {
                                        table.setColumnNoWrap(j, true);
                                    }
                                    else {
                                        table.setColumnNoWrap(j, false);
                                    }
                                }
                                final Tag[] cellChildren;
                                if ((cellChildren = cellTag.children) != null) {
                                    this.buildChildren(cellChildren, cell);
                                }
                            }
                        }
                    }
                }
            }
        }
        return table;
    }

    /**
     * Two passes: the first counts option tags to size the arrays, the second fills them in order.
     * The width is the widest label measured with Browser.getFont(2), at least 20, plus 16.
     * Example: labels 35 and 52 pixels wide give 68. Options without text add no width.
     */
    private Select buildSelect(final Tag tag) {
        final Tag[] options = tag.children;
        int optionCount = 0;
        for (int i = 0; i < options.length; ++i) {
            if (options[i].name.equals("option")) {
                ++optionCount;
            }
        }
        final String[] labels = new String[optionCount];
        final String[] values = new String[optionCount];
        int index = 0;
        int maxWidth = 20;
        for (int j = 0; j < options.length; ++j) {
            if (options[j].name.equals("option")) {
                labels[index] = Entities.decode(options[j].getAttribute("text"));
                values[index] = options[j].getAttribute("value");
                if (labels[index] != null) {
                    final int textWidth = Browser.getFont(2).stringWidth(labels[index]);
                    if (textWidth > maxWidth) {
                        maxWidth = textWidth;
                    }
                }
                ++index;
            }
        }
        final Select select = new Select(tag.getAttribute("name"), labels, values, tag.getAttribute("sel"), this.browser);
        select.width = maxWidth + 16;
        return select;
    }

    /**
     * null gives 0. Any other value goes to Integer.parseInt and throws when it is not numeric.
     */
    private static int parseSize(final String s) {
        int size = 0;
        if (s != null) {
            size = Integer.parseInt(s);
        }
        return size;
    }

    /**
     * A leading '#' means hex digits follow; anything else is read as a decimal integer, so "-1"
     * gives -1. A null argument throws NullPointerException from charAt.
     */
    private static int parseColor(final String s) {
        int color;
        if (s.charAt(0) == '#') {
            color = parseHexColor(s.substring(1));
        }
        else {
            color = Integer.parseInt(s);
        }
        return color;
    }

    // characters that are not hex digits count as 0
    private static int parseHexColor(final String s) {
        // Each digit is weighted by 16 to the power of its distance from the right end, using a
        // shift of four bits per place. Example: "1A" gives 1*16 + 10 = 26. With nine or more
        // digits the shift distance passes 31, and Java uses only its low five bits.
        int value = 0;
        final int length = s.length();
        int i = 0;
        int digit = 0;
        while (i < length) {
            final char ch = s.charAt(i);
            if (ch >= '0' && ch <= '9') {
                digit = ch - '0';
            }
            else if (ch >= 'A' && ch <= 'F') {
                digit = 10 + (ch - 'A');
            }
            else if (ch >= 'a' && ch <= 'f') {
                digit = 10 + (ch - 'a');
            }
            value += digit * (1 << (length - i - 1 << 2));
            ++i;
            digit = 0;
        }
        return value;
    }

    /**
     * center gives 1 and top gives 0; anything else, including null, gives 2.
     */
    private static int parseVAlign(final String s) {
        int vAlign = 0;
        if (s != null) {
            if (s.equals("center")) {
                vAlign = 1;
            }
            else if (s.equals("top")) {
                vAlign = 0;
            }
            else {
                vAlign = 2;
            }
        }
        else {
            vAlign = 2;
        }
        return vAlign;
    }

    /**
     * center gives 1 and right gives 2; anything else, including null, gives 0.
     */
    private static int parseAlign(final String s) {
        int align = 0;
        if (s != null) {
            if (s.equals("center")) {
                align = 1;
            }
            else if (s.equals("right")) {
                align = 2;
            }
            else {
                align = 0;
            }
        }
        else {
            align = 0;
        }
        return align;
    }

    /**
     * True only for a non-null string ending in "%".
     */
    private static boolean isPercent(final String s) {
        boolean percent = false;
        if (s == null) {
            percent = false;
        }
        else if (s.endsWith("%")) {
            percent = true;
        }
        else {
            percent = false;
        }
        return percent;
    }

    /**
     * null gives the whole total. A percent value uses integer division, so "33%" of 240 gives 79.
     * Anything else is taken as pixels, and a non-numeric value throws NumberFormatException.
     */
    private static int parseDimension(final String s, final int total) {
        if (s == null) {
            return total;
        }
        int percent = 0;
        int value = 0;
        final int last;
        if (s.charAt(last = s.length() - 1) == '%') {
            percent = Integer.parseInt(s.substring(0, last));
            value = percent * total / 100;
        }
        else {
            value = Integer.parseInt(s);
        }
        return value;
    }

    /**
     * Pending names are processed at most once per refreshInterval. The return value is whatever
     * root.animate reports, which tells the caller whether animation still needs to run.
     */
    public final boolean tick() {
        if (System.currentTimeMillis() - this.lastTickTime >= this.refreshInterval) {
            this.processPendingNames();
            this.lastTickTime = System.currentTimeMillis();
        }
        if (this.root.animate()) {
            return true;
        }
        return false;
    }

    /**
     * The root is laid out at the top-left of visibleArea, and Block.getLayoutOffset is read right
     * after that layout call. refreshLayout must run before scrollBy, because scrollBy clamps
     * against the maxScrollX it computes. The offset is applied as a horizontal scroll. The frame
     * is then rebuilt with the new maxScrollX, and the focusables are collected last, after all
     * the bounds have moved.
     */
    private void relayout() {
        this.root.layout(this.visibleArea.getX(), this.visibleArea.getY(), 0);
        final int offset = Block.getLayoutOffset();
        this.refreshLayout();
        this.scrollBy(offset, 0);
        final int hScrollSpace = (this.maxScrollX > 0) ? 8 : 0;
        this.frame.set(this.visibleArea.getX(), this.visibleArea.getY(), this.visibleArea.getWidth(), this.visibleArea.getHeight() - hScrollSpace);
        this.collectFocusables();
        System.gc();
    }

    private void setPointer(final int x, final int y) {
        this.pointer.setPosition(x, y);
    }

    /**
     * Moves the pointer by dx and dy and clamps it to the content: below 0 it becomes 0, and past
     * the width or height it becomes that size minus 10. The view scrolls by the full dx and dy
     * only when force is set or the pointer lies outside the view, with a 10-pixel margin on the
     * right and bottom. Example: view width 240, scrollX 0 and pointer x 235 give right = 235 -
     * 230 = 5, so the view scrolls.
     */
    public final void scrollTo(final int dx, final int dy, final boolean force) {
        this.pointer.translate(dx, dy);
        int x = this.pointer.getX();
        int y = this.pointer.getY();
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        if (x > this.root.bounds.getWidth()) {
            x = this.root.bounds.getWidth() - 10;
        }
        if (y > this.root.bounds.getHeight()) {
            y = this.root.bounds.getHeight() - 10;
        }
        this.pointer.setPosition(x, y);
        final int left = this.pointer.getX() - this.scrollX;
        final int top = this.pointer.getY() - this.scrollY;
        final int right = this.pointer.getX() - (this.visibleArea.getWidth() + this.scrollX - 10);
        final int bottom = this.pointer.getY() - (this.visibleArea.getHeight() + this.scrollY - 10);
        if (force || left < 0 || top < 0 || right > 0 || bottom > 0) {
            this.scrollBy(dx, dy);
        }
    }

    /**
     * Clamps the step so the offsets stay between 0 and the maximums. Example: scrollY 180,
     * maxScrollY 208 and dy 50 give a step of 28. The root is moved by the opposite amount, the
     * bars follow the new offsets, and a repaint is requested only when something moved.
     */
    public final void scrollBy(final int dx, final int dy) {
        if (dx == 0 && dy == 0) {
            return;
        }
        int moveX = dx;
        int moveY = dy;
        if (this.scrollX + moveX < 0) {
            moveX = -this.scrollX;
        }
        if (this.scrollY + moveY < 0) {
            moveY = -this.scrollY;
        }
        if (this.scrollX + moveX > this.maxScrollX) {
            moveX = this.maxScrollX - this.scrollX;
        }
        if (this.scrollY + moveY > this.maxScrollY) {
            moveY = this.maxScrollY - this.scrollY;
        }
        if (moveX != 0 || moveY != 0) {
            this.scrollX += moveX;
            this.scrollY += moveY;
            this.root.moveBy(moveX * -1, moveY * -1);
            this.vScrollBar.setPosition(this.scrollY);
            this.hScrollBar.setPosition(this.scrollX);
            this.browser.requestRepaint();
        }
    }

    public final Block moveFocusUp(final int scrollAmount) {
        // Moving up steps backwards through focusables and scrolls by the negated amount.
        return this.moveFocus(-1, -scrollAmount);
    }

    public final Block moveFocusDown(final int scrollAmount) {
        return this.moveFocus(1, scrollAmount);
    }

    private static Link asLink(final Block block) {
        // Returns null both for blocks that are not links and for inert links, so callers treat
        // both the same.
        if (block instanceof Link && !Link.isInert(block)) {
            return (Link)block;
        }
        return null;
    }

    /**
     * Returns null for an empty list or an index out of range, which lets moveFocus run off either
     * end without checks.
     */
    private Block itemAt(final int index) {
        if (this.focusables.isEmpty()) {
            return null;
        }
        if (index < 0 || index >= this.focusables.size()) {
            return null;
        }
        return (Block)this.focusables.elementAt(index);
    }

    /**
     * Starts at the neighbouring index and returns the newly selected block, or null when the view
     * scrolled instead. Example: focusables [A1, A2, B], where A1 and A2 share group "3" and A1 is
     * selected. Stepping down passes A2 and lands on B. When the target is off screen, the view
     * scrolls by scrollAmount, and if the selection has left the view, a visible item near the
     * edge is selected. Any exception is caught, and moved is returned as it stands.
     */
    private Block moveFocus(final int step, final int scrollAmount) {
        Block moved = null;
        int index = this.selectedIndex + step;
        final Link current = asLink(this.selectedItem);
        String groupId = null;
        if (current != null) {
            groupId = current.groupId;
        }
        String otherGroupId = null;
        try {
            Block item;
            if ((item = this.itemAt(index)) != null && groupId != null) {
                Link link;
                // skip the other segments of the currently selected link
                for (; (item = this.itemAt(index)) != null && (link = asLink(item)) != null; index += step) {
                    if (link != null) {
                        otherGroupId = link.groupId;
                    }
                    if (otherGroupId == null || !otherGroupId.equals(groupId)) {
                        break;
                    }
                }
            }
            if (item != null && this.visibleArea.intersects(item.bounds)) {
                this.setSelected(item, true);
                moved = item;
            }
            else {
                this.scrollBy(0, scrollAmount);
                if (this.selectedItem != null && !this.visibleArea.intersects(this.selectedItem.bounds)) {
                    if (step > 0) {
                        this.selectFirstBelow(this.visibleArea.getY());
                    }
                    else {
                        this.selectLastAbove(this.visibleArea.getBottom());
                    }
                }
            }
        }
        catch (Exception ex) {}
        return moved;
    }

    /**
     * item must be a Focusable: the previous item is blurred before the new one is focused, and
     * the group highlights are updated after any scroll. scrollIntoView reads the item's bounds,
     * so it needs a non-null item. When the item's top edge is past the top of the view (above <
     * 0) the view scrolls up; otherwise, when the item overflows the bottom by more than -5
     * pixels, it scrolls down by that overflow plus 5, unless that would push the item's top out
     * of view.
     */
    private void setSelected(final Block item, final boolean scrollIntoView) {
        this.focusedItem = (Focusable)item;
        final Block previous = this.selectedItem;
        this.selectedItem = item;
        this.updateSelectedIndex(this.selectedItem);
        if (previous != null) {
            ((Focusable)previous).blur();
        }
        if (this.selectedItem != null) {
            ((Focusable)this.selectedItem).focus();
        }
        if (scrollIntoView) {
            final int above = Rect.topOverflow(this.selectedItem.bounds.getY(), this.visibleArea.getY());
            final int below = 5 + Rect.bottomOverflow(this.selectedItem.bounds.getY(), this.selectedItem.bounds.getHeight(), this.visibleArea.getBottom());
            int delta = 0;
            if (above < 0) {
                delta = above;
            }
            else if (below > 0) {
                delta = below;
                if (this.selectedItem.bounds.getY() - below < this.visibleArea.getY()) {
                    delta = above;
                }
            }
            // scroll at most a third of the view at once
            if (Math.abs(delta) > this.visibleArea.getHeight() / 3) {
                delta = this.visibleArea.getHeight() / 3 * ((delta < 0) ? -1 : 1);
            }
            this.scrollBy(0, delta);
        }
        // Reselecting the same item skips the un-highlight, so its group stays focused.
        if (this.selectedItem != previous && previous != null) {
            this.updateLinkHighlight((Focusable)previous, false);
        }
        this.updateLinkHighlight((Focusable)this.selectedItem, true);
        this.browser.requestRepaint();
    }

    /**
     * Only Links with a group id are handled. Every focusable Link sharing that id, the given one
     * included, is focused or blurred, so a multi-part anchor changes state as one.
     */
    private void updateLinkHighlight(final Focusable focusable, final boolean highlighted) {
        String groupId = null;
        if (focusable instanceof Link) {
            groupId = ((Link)focusable).groupId;
        }
        if (groupId == null) {
            return;
        }
        for (int i = this.focusables.size() - 1; i >= 0; --i) {
            final Focusable other = (Focusable)this.focusables.elementAt(i);
            if (!(other instanceof Link)) {
                continue;
            }
            final Link link = (Link)other;
            if (groupId.equals(link.groupId)) {
                if (highlighted) {
                    link.focus();
                }
                else {
                    link.blur();
                }
            }
        }
    }

    /**
     * Gives -1 when the block is not in focusables, which makes the next moveFocus start from
     * index 0 or -2.
     */
    private void updateSelectedIndex(final Block block) {
        this.selectedIndex = this.focusables.indexOf(block);
    }

    /**
     * Gives -1 when nothing is selected or the selection is off screen. The tests run in order, so
     * a Select, or any block for which Link.hasMenu is true, gets 14 even when it is a Link with
     * altCursor set. A focusable that matches no branch also gives -1.
     */
    public final int getCursorCode() {
        int code = -1;
        if (this.selectedItem == null) {
            return -1;
        }
        if (!this.visibleArea.intersects(this.selectedItem.bounds)) {
            return -1;
        }
        if (this.selectedItem instanceof TextInput) {
            code = 13;
        }
        else if (this.selectedItem instanceof PersonBox) {
            code = ((PersonBox)this.selectedItem).getCursorCode();
        }
        else if (this.selectedItem instanceof Select || Link.hasMenu(this.selectedItem)) {
            code = 14;
        }
        else if (this.selectedItem instanceof Link) {
            final Link link;
            if ((link = (Link)this.selectedItem).altCursor) {
                code = 15;
            }
            else if (link.hasList() || Link.hasMenu(this.selectedItem)) {
                code = 14;
            }
            else {
                code = 12;
            }
        }
        return code;
    }

    /**
     * Only a selected TextInput takes the text; any other selection ignores it.
     */
    public final void setInputText(final String text) {
        if (this.selectedItem == null) {
            return;
        }
        if (this.selectedItem instanceof TextInput) {
            ((TextInput)this.selectedItem).setText(text);
        }
    }

    /**
     * The step is the view height minus 10, limited to the amount already scrolled, so it never
     * asks to go past the top. Example: height 300 gives 290, but with only 120 scrolled the step
     * is 120. The first focusable at the new top is then selected.
     */
    public final void pageUp() {
        int step;
        if ((step = this.visibleArea.getHeight() - 10) > this.vScrollBar.getScrolledAmount()) {
            step = this.vScrollBar.getScrolledAmount();
        }
        this.scrollAndSelect(-step, true);
    }

    /**
     * Mirrors pageUp: the step is limited to the amount left below, and the last focusable that
     * ends above the bottom is then selected.
     */
    public final void pageDown() {
        int step;
        if ((step = this.visibleArea.getHeight() - 10) > this.vScrollBar.getRemainingAmount()) {
            step = this.vScrollBar.getRemainingAmount();
        }
        this.scrollAndSelect(step, false);
    }

    /**
     * Scrolls back by everything scrolled so far, then selects from the top.
     */
    public final void scrollToTop() {
        this.scrollAndSelect(-this.vScrollBar.getScrolledAmount(), true);
    }

    /**
     * Scrolls forward by everything still left below, then selects from the bottom.
     */
    public final void scrollToBottom() {
        this.scrollAndSelect(this.vScrollBar.getRemainingAmount(), false);
    }

    /**
     * A selection is made even when dy is 0, so these calls also pull the focus onto a visible
     * item.
     */
    private void scrollAndSelect(final int dy, final boolean upwards) {
        if (dy != 0) {
            this.scrollBy(0, dy);
        }
        if (upwards) {
            this.selectFirstBelow(this.visibleArea.getY());
        }
        else {
            this.selectLastAbove(this.visibleArea.getBottom());
        }
    }

    /**
     * Walks backwards and stops at the first item whose top lies above y, so the result is the
     * earliest item of the trailing run at or below y. That is the first item below y only when
     * focusables are ordered by their top edge. It is selected only when it differs from the
     * current selection and is visible.
     */
    private Block selectFirstBelow(final int y) {
        if (this.focusables.isEmpty()) {
            return null;
        }
        Block found = null;
        for (int i = this.focusables.size() - 1; i >= 0; --i) {
            final Block candidate = (Block)this.focusables.elementAt(i);
            if (candidate.bounds.getY() < y) {
                break;
            }
            found = candidate;
        }
        if (found != null && found != this.selectedItem && this.visibleArea.intersects(found.bounds)) {
            this.setSelected(found, true);
        }
        return found;
    }

    /**
     * Walks forwards and stops at the first item whose bottom passes y, keeping the last one
     * before it. That gives the last item above y only when focusables are ordered vertically, and
     * it is selected even when it is already selected.
     */
    private Block selectLastAbove(final int y) {
        if (this.focusables.isEmpty()) {
            return null;
        }
        Block found = null;
        for (int i = 0; i < this.focusables.size(); ++i) {
            final Block candidate = (Block)this.focusables.elementAt(i);
            if (candidate.bounds.getBottom() > y) {
                break;
            }
            found = candidate;
        }
        if (found != null && this.visibleArea.intersects(found.bounds)) {
            this.setSelected(found, true);
        }
        return found;
    }

    /**
     * Counts only the root's direct children, not nested blocks; 0 before a page is loaded.
     */
    public final int getBlockCount() {
        if (this.root == null) {
            return 0;
        }
        return this.root.childCount;
    }

    /**
     * An index out of range, or a call with no page loaded, gives null instead of throwing.
     */
    public final Block getBlock(final int index) {
        if (this.root == null) {
            return null;
        }
        if (index >= 0 && index < this.root.childCount) {
            return this.root.children[index];
        }
        return null;
    }

    /**
     * Duplicate names compare with equals, so the first hlink of each name is kept and later ones
     * are ignored.
     */
    private void registerHyperlink(final Tag tag) {
        for (int i = 0; i < this.hyperlinks.size(); ++i) {
            if (((Tag)this.hyperlinks.elementAt(i)).getAttribute("name").equals(tag.getAttribute("name"))) {
                return;
            }
        }
        this.hyperlinks.addElement(tag);
    }

    // replaces every #name# with the value of the registered hlink of that name
    public final String substituteVariables(String text) {
        // Replacements run in registration order, so a value that itself contains another #name#
        // can be replaced by a later entry. Example: name "user" with value "42" turns "id=#user#"
        // into "id=42".
        for (int i = 0; i < this.hyperlinks.size(); ++i) {
            final Tag tag = (Tag)this.hyperlinks.elementAt(i);
            text = StringUtil.replace(text, "#" + tag.getAttribute("name") + "#", tag.getAttribute("value"));
        }
        return text;
    }

    /**
     * Uses the root bounds height, which excludes the title height that layoutScrollBars adds; 0
     * before a page is loaded.
     */
    public final int getContentHeight() {
        if (this.root != null) {
            return this.root.bounds.getHeight();
        }
        return 0;
    }

    /**
     * y only sets how far the root moves: the difference between y and the current top of
     * visibleArea, so the content keeps its place relative to the view. visibleArea itself is then
     * rebuilt from the browser geometry without the title offset, after heightLimit is set, and
     * the bars and scroll limits follow.
     */
    public final void resize(final int y, final int heightLimit) {
        final int dy = y - this.visibleArea.getY();
        if (this.root != null) {
            this.root.moveBy(0, dy);
        }
        this.visibleArea.heightLimit = heightLimit;
        this.updateLayout(false);
        this.layoutScrollBars(true);
    }

    /**
     * Builds an anchor with button="1", which buildText turns into a single button Link. The text
     * is padded with two spaces on each side. Example: text "OK" and href "a" give <a button="1"
     * href="a">  OK  </a>.
     */
    public static String buildLinkMarkup(final String text, final String href, final String action) {
        String markup = "<a button=\"1\"";
        if (href != null) {
            markup = markup + " href=\"" + href + "\"";
        }
        if (action != null) {
            markup = markup + " action=\"" + action + "\"";
        }
        return markup + ">  " + text + "  </a>";
    }

    /**
     * Does nothing when the page had no refresh tag.
     */
    public final void startRefresh() {
        if (this.refresher != null) {
            this.refresher.start();
        }
    }

    public final void stopRefresh() {
        if (this.refresher != null) {
            this.refresher.stop();
        }
    }

    /**
     * True only for the root block itself, not for any of its descendants.
     */
    public final boolean isCurrent(final Block block) {
        if (block != null && block == this.root) {
            return true;
        }
        return false;
    }

    static {
        MultiME.classLoaded("ev");
    }

    /**
     * Makes the same MultiME.classLoaded call as the static initializer, for callers that run it
     * directly.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ev");
    }

    /**
     * Resets the shared statics. Group ids start again from "1" afterwards, and the scroll bar
     * width stays 0 until the next constructor sets it.
     */
    public static void staticSuperCleaningRoutine() {
        HtmlPageView.scrollbarWidth = 0;
        HtmlPageView.idCounter = 0;
        HtmlPageView.lastSelectedLink = null;
    }
}
