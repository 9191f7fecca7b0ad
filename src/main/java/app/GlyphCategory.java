/*
 * Constant image ids for the seven sign categories, in the same numbering as the glyph images of
 * the character table, so the same lookup and loading code serves both.
 */
package app;

/**
 * Ids of the seven category placeholder images (pinned in res/values/public.xml, in the same
 * numbering as the glyph images of app.charmap.CharCodeTable).
 */
public final class GlyphCategory {
    public static final int animal = 0x6F020509;
    public static final int bird = 0x6F02050A;
    public static final int circle = 0x6F02050B;
    public static final int person = 0x6F02050C;
    public static final int tall = 0x6F02050D;
    public static final int wide = 0x6F02050E;
    public static final int wildcard = 0x6F02050F;

    /**
     * Private so that the class is never instantiated; it only holds constants.
     */
    private GlyphCategory() {
    }
}
