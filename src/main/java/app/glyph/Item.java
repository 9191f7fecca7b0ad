/*
 * Leaf node of the glyph tree for a shading mark or a space; kind tells which mark it is.
 */
package app.glyph;

/**
 * A shading mark or a space in the glyph tree.
 */
public class Item extends Glyph {

    /**
     * The Q values name quarters and pairs of quarters; SPACE is an empty space, not a shading.
     */
    public enum ItemKind { HORIZ, VERT, BEGIN, END, ALL, Q1, Q2, Q3, Q4, Q12, Q13, Q24, Q34, SPACE };

    public ItemKind kind;

    public Item(ItemKind kind) {
        this.kind = kind;
    }

    @Override
    public GlyphType getType()
    {
        return GlyphType.SHADING;
    }
}
