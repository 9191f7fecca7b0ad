/*
 * Glyph node tagged CARTOUCHE that keeps the caller's list of child glyphs itself, plus end flags
 * and integer height and padding.
 */
package app.glyph;

import java.util.List;

public class CartoucheGlyph extends Glyph {

    public List<Glyph> items;

    public boolean hasLeftEnd = false;
    public boolean hasRightEnd = false;

    public int height;
    public int padding;

    public CartoucheGlyph(List<Glyph> items) {
        this.items = items;
    }

    @Override
    public GlyphType getType()
    {
        return GlyphType.CARTOUCHE;
    }

}
