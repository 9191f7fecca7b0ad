/*
 * Glyph tree node that wraps a list of glyphs so they act as one operand.
 */
package app.glyph;

import java.util.List;

/**
 * Several glyphs taken together as one operand of ':', '*' or '&'.
 */
public class ShadingGroup extends Glyph {

    /**
     * The list is stored as given, not copied.
     */
    public List<Glyph> items;

    public ShadingGroup(List<Glyph> items) {
        this.items = items;
    }

    @Override
    public GlyphType getType()
    {
        return GlyphType.SHADING_GROUP;
    }
}
