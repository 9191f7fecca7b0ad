/*
 * Abstract base of the glyph tree; every subclass reports its kind through getType.
 */
package app.glyph;

public abstract class Glyph {

    public enum GlyphType { HIEROGLYPH , GROUP , OVER, BESIDE, CARTOUCHE, LIGATURE, SECTION, SHADING, SHADING_GROUP };

    public abstract GlyphType getType();

}
