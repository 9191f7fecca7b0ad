/*
 * Sorts search glyphs so that the most used come first, with ties broken alphabetically by glyph
 * code so the order is total.
 */
package app.charmap;

import es.belralin.android.hieroglyphs.model.SearchHieroglyph;

import java.util.Comparator;

/**
 * Orders search glyphs by how many words hold them, descending; equal counts by glyph code.
 */
class CountDescComparator implements Comparator<SearchHieroglyph> {
    final DictionaryManager manager;

    CountDescComparator(DictionaryManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(SearchHieroglyph lhs, SearchHieroglyph rhs) {
        // The arguments are swapped to get descending order: counts 5 and 2 give -1, so the glyph
        // with 5 sorts first.
        int result = Integer.compare(rhs.getCount(), lhs.getCount());
        return result != 0 ? result : lhs.getGlyph().compareTo(rhs.getGlyph());
    }
}
