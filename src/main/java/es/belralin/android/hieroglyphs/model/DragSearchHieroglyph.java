package es.belralin.android.hieroglyphs.model;

import core.android.app.base.layout.DrawHieroglyph;

/**
 * Mutable holder for one DrawHieroglyph; the wrapped reference can be swapped through the setter.
 */
public class DragSearchHieroglyph {
	private DrawHieroglyph drawHieroglyph;

	public DragSearchHieroglyph(DrawHieroglyph hieroglyph) {
		this.drawHieroglyph = hieroglyph;
	}

	public DrawHieroglyph getDrawHieroglyph() {
		return drawHieroglyph;
	}
	public void setDrawHieroglyph(DrawHieroglyph drawHieroglyph) {
		this.drawHieroglyph = drawHieroglyph;
	}
}
