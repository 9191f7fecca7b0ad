package es.belralin.android.hieroglyphs.model;

import lib.hieroglyphs.core.glyphs.decoration.GlyphDecoration;

/**
 * Mutable holder for one GlyphDecoration; the wrapped reference can be swapped through the setter.
 */
public class DragSearchHieroglyph {
	private GlyphDecoration drawHieroglyph;

	public DragSearchHieroglyph(GlyphDecoration hieroglyph) {
		this.drawHieroglyph = hieroglyph;
	}

	public GlyphDecoration getDrawHieroglyph() {
		return drawHieroglyph;
	}
	public void setDrawHieroglyph(GlyphDecoration drawHieroglyph) {
		this.drawHieroglyph = drawHieroglyph;
	}
}
