package app.charmap;

import es.belralin.android.hieroglyphs.model.SearchHieroglyph;

import java.util.Comparator;

/**
 * Orders search glyphs by how many words hold them, ascending; equal counts by glyph code.
 */
class CountAscComparator implements Comparator<SearchHieroglyph> {
    final DictionaryManager manager;

    CountAscComparator(DictionaryManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(SearchHieroglyph lhs, SearchHieroglyph rhs) {
        int result = Integer.compare(lhs.getCount(), rhs.getCount());
        return result != 0 ? result : lhs.getGlyph().compareTo(rhs.getGlyph());
    }
}
