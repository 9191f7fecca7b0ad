/*
 * Groups several DictionaryBase words under one list position; the glyph string is taken from the
 * first word.
 */
package es.belralin.android.hieroglyphs.model;

import java.util.List;

/**
 * The several words that share one glyph string; built in memory only.
 */
public class DictionaryWords implements DictionaryEntry {

	private List<DictionaryBase> words;

	@Override
	public String getHieroglyphs() {
		// The words list must be set and non-empty first: null throws NullPointerException and an
		// empty list throws IndexOutOfBoundsException.
		return words.get(0).getHieroglyphs();
	}

	@Override
	public List<DictionaryBase> getWords() {
		return words;
	}
	public void setWords(List<DictionaryBase> words) {
		this.words = words;
	}
}
