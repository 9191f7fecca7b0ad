/*
 * Glyph node tagged OVER with upper and lower child slots, assigned after construction, and an
 * integer offset.
 */
package app.glyph;

public class OverGlyph extends Glyph {
    public Glyph upper;
    public Glyph lower;
    public int offset;

    public OverGlyph(int offset) {
        this.offset = offset;
    }

    @Override
    public GlyphType getType()
    {
        return GlyphType.OVER;
    }
}
