/*
 * Common view of a list position, implemented both by a single DictionaryBase and by
 * DictionaryWords.
 */
package es.belralin.android.hieroglyphs.model;

import java.util.List;

/**
 * One place in the dictionary list: a glyph string (one character per glyph) and the words written
 * with it.
 */
public interface DictionaryEntry {

	String getHieroglyphs();

	List<DictionaryBase> getWords();
}
