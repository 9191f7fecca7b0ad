/*
 * A HieroglyphView for a single SearchHieroglyph: the item's MDC is wrapped in a fresh
 * DictionaryWord and passed to setEntry with no word, so measuring and drawing take the glyph-only
 * path. Scaling and centring are switched on in init.
 */
package es.belralin.android.hieroglyph.dictionary.view;

import android.content.Context;
import android.util.AttributeSet;

import es.belralin.android.hieroglyphs.model.DictionaryWord;
import es.belralin.android.hieroglyphs.model.SearchHieroglyph;

public class SearchHieroglyphView extends HieroglyphView {

    private SearchHieroglyph searchHieroglyph;

    public SearchHieroglyphView(Context context) {
        super(context);
        init(context, null);
    }

    public SearchHieroglyphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SearchHieroglyphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Runs from the base constructor and again from these constructors; both flags are set before
     * the base init each time.
     */
    @Override
    protected void init(Context context, AttributeSet attrs) {
        setScaleHieroglyphs(true);
        setCenterHieroglyphs(true);
        super.init(context, attrs);
    }

	public SearchHieroglyph getSearchHieroglyph() {
		return searchHieroglyph;
	}

	public void setSearchHieroglyph(SearchHieroglyph searchHieroglyph) {
		this.searchHieroglyph = searchHieroglyph;
		// A throwaway entry carrying only the MDC; the null word selects glyph-only layout.
		DictionaryWord dictionaryWord = new DictionaryWord();
		dictionaryWord.setManuelDeCodage(searchHieroglyph.getMdc());
		super.setEntry(dictionaryWord, null);
	}

}
