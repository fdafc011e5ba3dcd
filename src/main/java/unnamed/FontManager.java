/*
 * Keeps a static table of text renderers and routes drawing, measuring and line-splitting calls to
 * the renderer picked by an integer id. The constructor allocates the table, so it must run before
 * loadRenderers, createRenderer or setSpecialRenderer store into it. The query methods go through
 * hasRenderer and return 0 or null for an unknown or empty slot. Once staticSuperCleaningRoutine
 * drops the table, every query reports nothing until a new instance is built.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

/**
 * A static table of up to 6 renderers indexed by id. Slot 0 holds the default text renderer and
 * slot 4 is set through setSpecialRenderer.
 */
public final class FontManager {
    private static final int MAX_RENDERERS = 6;
    private static ItemRenderer[] renderers;


    /**
     * Each new instance replaces the shared table with an empty one, so any renderers stored
     * earlier are discarded.
     */
    public FontManager() {
        renderers = new ItemRenderer[MAX_RENDERERS];
    }


    /**
     * Returns false for ids outside 0..5, for a table that was never built or has been cleared,
     * and for an empty slot. Every lookup below depends on this check.
     */
    private static boolean hasRenderer(int rendererId) {
        if (rendererId < 0 || rendererId >= MAX_RENDERERS || renderers == null) return false;
        return renderers[rendererId] != null;
    }


    public static ItemRenderer getRenderer(int rendererId) {
        if (!hasRenderer(rendererId)) return null;
        return renderers[rendererId];
    }


    /**
     * Slot 0 gets the default renderer first; then names[i] is loaded from folder into slot
     * ids[i]. names must be at least as long as ids, an id of 0 replaces the default, and an id
     * outside 0..5 throws ArrayIndexOutOfBoundsException.
     */
    public static void loadRenderers(int[] ids, String[] names, String folder) {
        renderers[0] = new DefaultTextRenderer();
        for (int i = 0; i < ids.length; ++i) {
            FontTextRenderer renderer = new FontTextRenderer();
            renderer.init(folder, names[i]);
            renderers[ids[i]] = renderer;
        }
    }


    /**
     * Unlike the query methods, this does no range or null check: rendererId must be in 0..5 and
     * the table must exist.
     */
    public static ItemRenderer createRenderer(int rendererId, String folder, String name) {
        FontTextRenderer renderer = new FontTextRenderer();
        renderer.init(folder, name);
        renderers[rendererId] = renderer;
        return renderer;
    }


    public static void setSpecialRenderer(ItemRenderer renderer) {
        renderers[4] = renderer;
    }


    public static int drawText(Graphics g, String text, int x, int y, int anchor, int rendererId) {
        if (!hasRenderer(rendererId)) return 0;
        ItemRenderer renderer = renderers[rendererId];
        return renderer.drawText(g, text, x, y, anchor);
    }


    public static int charWidth(char ch, int rendererId) {
        if (!hasRenderer(rendererId)) return 0;
        ItemRenderer renderer = renderers[rendererId];
        return renderer.charWidth(ch);
    }


    public static int stringWidth(String text, int rendererId) {
        if (!hasRenderer(rendererId)) return 0;
        ItemRenderer renderer = renderers[rendererId];
        return renderer.stringWidth(text);
    }


    public static int getLineHeight(int rendererId) {
        if (!hasRenderer(rendererId)) return 0;
        ItemRenderer renderer = renderers[rendererId];
        return renderer.lineHeight();
    }


    /**
     * Always splits with hyphenate set to true.
     */
    public static String[] splitText(String text, int maxWidth, int maxLines, int rendererId) {
        return splitTextInternal(text, maxWidth, maxLines, rendererId, true);
    }


    /**
     * Returns null, not an empty array, when the id has no renderer, so callers of splitText must
     * check the result.
     */
    private static String[] splitTextInternal(String text, int maxWidth, int maxLines, int rendererId, boolean hyphenate) {
        if (!hasRenderer(rendererId)) return null;
        ItemRenderer renderer = renderers[rendererId];
        return renderer.split(text, maxWidth, maxLines, hyphenate);
    }


    static {
        MultiME.classLoaded("md");
    }


    public static void staticClinitSuperClone() {
        MultiME.classLoaded("md");
    }


    /**
     * With the table null, hasRenderer is false for every id, so queries return 0 or null instead
     * of throwing.
     */
    public static void staticSuperCleaningRoutine() {
        renderers = null;
    }
}
