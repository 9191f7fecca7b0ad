/*
 * Orders dictionary entries by their glyph string alone, matching the order the dictionary is
 * stored in.
 */
package app.charmap;

import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.Comparator;

/**
 * The order of the stored dictionary: by glyph string in code order, which puts the signs of
 * groups A..I first, then Aa, then K..Z.
 */
class SortKeyComparator implements Comparator<DictionaryEntry> {
    final DictionaryManager manager;

    SortKeyComparator(DictionaryManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(DictionaryEntry lhs, DictionaryEntry rhs) {
        // Only the glyph string is compared, so different entries with the same signs compare as
        // 0, unlike HieroglyphComparator.
        return lhs.getHieroglyphs().compareTo(rhs.getHieroglyphs());
    }
}
