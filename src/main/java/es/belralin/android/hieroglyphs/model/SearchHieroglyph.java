/*
 * Keeps a glyph, its MdC code and its count unchanged after construction; the drawable model is
 * created on the first getHieroglyph call and the same instance is returned afterwards.
 */
package es.belralin.android.hieroglyphs.model;

import app.glyph.HieroglyphGlyph;

/**
 * A glyph offered to the hieroglyph search, with its MdC code and how many words hold it.
 */
public class SearchHieroglyph {

	private final Character glyph;
	private final String mdc;
	private final int count;
	private SimpleHieroglyph hieroglyph;

	public SearchHieroglyph(Character glyph, String mdc, int count) {
		this.glyph = glyph;
		this.mdc = mdc;
		this.count = count;
	}

	public Character getGlyph() {
		return glyph;
	}
	public String getMdc() {
		return mdc;
	}
	public int getCount() {
		return count;
	}

	/**
	 * The glyph as a drawable model, upright and unscaled.
	 */
	public Hieroglyph getHieroglyph() {
		if (hieroglyph == null) {
			hieroglyph = new SimpleHieroglyph();
			// The glyph Character itself is passed as the Gardiner value, not the MdC string.
			hieroglyph.setGardiner(glyph);
			hieroglyph.setRotation(HieroglyphGlyph.Orientation.NORMAL);
		}
		return hieroglyph;
	}
}
