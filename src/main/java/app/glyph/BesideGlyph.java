/*
 * Glyph node tagged BESIDE that holds an ordered list of child glyphs.
 */
package app.glyph;

import java.util.List;

public class BesideGlyph extends Glyph {
    public List<Glyph> items;

    @Override
    public GlyphType getType()
    {
        return GlyphType.BESIDE;
    }
}
