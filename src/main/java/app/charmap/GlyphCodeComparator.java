/*
 * Sorts search glyphs by their glyph code alone, for listing signs in code order.
 */
package app.charmap;

import es.belralin.android.hieroglyphs.model.SearchHieroglyph;

import java.util.Comparator;

/**
 * Orders search glyphs by Gardiner code (glyph code order: A…I, Aa, K…Z), whatever their counts.
 */
class GlyphCodeComparator implements Comparator<SearchHieroglyph> {
    final DictionaryManager manager;

    GlyphCodeComparator(DictionaryManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(SearchHieroglyph lhs, SearchHieroglyph rhs) {
        // Counts are ignored, so two glyphs with the same code compare as 0 whatever their counts.
        return lhs.getGlyph().compareTo(rhs.getGlyph());
    }
}
