/*
 * Glyph tree node that opens a new section with its own direction and justification.
 */
package app.glyph;

/**
 * Starts a new section ('!') with its own orientation and justification.
 */
public class SectionElement extends Glyph {

    /**
     * True when the section runs horizontally.
     */
    public boolean horizontal;
    public Token.Justification justification;

    @Override
    public GlyphType getType()
    {
        return GlyphType.SECTION;
    }
}
