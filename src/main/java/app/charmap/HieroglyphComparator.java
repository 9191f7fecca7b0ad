/*
 * Gives user words a total order by glyph string and then four text fields, so that sorting is
 * stable and a binary search can spot an exact duplicate.
 */
package app.charmap;

import es.belralin.android.hieroglyphs.model.DictionaryEntry;
import es.belralin.android.hieroglyphs.model.DictionaryWord;

import java.util.Comparator;

/**
 * Orders user words by glyph string in code order (A..I, Aa, K..Z), then by MdC, transliteration,
 * translation and info, so that equal words compare as 0 and a binary search finds a duplicate.
 */
class HieroglyphComparator implements Comparator<DictionaryEntry> {
    final DictionaryManager manager;

    HieroglyphComparator(DictionaryManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(DictionaryEntry lhs, DictionaryEntry rhs) {
        int result = lhs.getHieroglyphs().compareTo(rhs.getHieroglyphs());
        // Both entries must be DictionaryWord instances or this cast throws; the cast comes before
        // the tie check, so it runs even when the glyph strings differ.
        DictionaryWord l = (DictionaryWord) lhs, r = (DictionaryWord) rhs;
        if (result == 0) result = compare(l.getManuelDeCodage(), r.getManuelDeCodage());
        if (result == 0) result = compare(l.getTransliteration(), r.getTransliteration());
        if (result == 0) result = compare(l.getTranslation(), r.getTranslation());
        return result == 0 ? compare(l.getInfo(), r.getInfo()) : result;
    }

    /** A null comes first. */
    private static int compare(String lhs, String rhs) {
        // Two nulls compare as equal and a null sorts before any string, so a word without info
        // comes before the same word with info.
        if (lhs == null || rhs == null) return lhs == rhs ? 0 : (lhs == null ? -1 : 1);
        return lhs.compareTo(rhs);
    }
}
