/*
 * Plain data row whose public fields are set directly by the sign tables; Type lists the
 * uniliteral to multiliteral classes.
 */
package es.belralin.android.hieroglyphs.model;

/**
 * One row of a sign table: the glyph, its Gardiner code, transliteration and description.
 */
public class Literal {

	public static enum Type { UNILITERAL, BILITERAL, TRILITERAL, MULTILITERAL }

	public char hieroglyph;
	public String gardiner;
	public String transliteration;
	public String description;

	public String getGardiner() {
		return gardiner;
	}
	public String getTransliteration() {
		return transliteration;
	}
}
