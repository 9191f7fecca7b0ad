/*
 * Click handler for the Gardiner search button: it reads the search field and hands the text to
 * the owning fragment's search, which fills the result list and drives the progress bar.
 */
package app.dictionary.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.dictionary.SearchMode;
import es.belralin.android.hieroglyph.dictionary.view.DictionaryListView;

/**
 * Click handler that starts a Gardiner-mode search through the owning fragment.
 */
class GardinerClickListener implements View.OnClickListener {
    final SearchFragment.SearchPagerAdapter owner;
    final EditText searchField;
    final DictionaryListView resultList;
    final ProgressBar progressBar;

    /**
     * The owner gives access to the outer fragment, whose keyboard and search method this listener
     * uses.
     */
    GardinerClickListener(SearchFragment.SearchPagerAdapter owner, EditText searchField, DictionaryListView resultList, ProgressBar progressBar) {
        this.owner = owner;
        this.searchField = searchField;
        this.resultList = resultList;
        this.progressBar = progressBar;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden only when there is text, but the search still runs on empty
        // input, always in GARDINER mode.
        if (searchField.getText().length() > 0) {
            // The fragment's Gardiner keyboard is reached through the pager adapter's outer
            // fragment.
            this.owner.outer.gardinerKeyboard.hide();
        }
        owner.outer.search(resultList, progressBar, searchField.getText(), SearchMode.GARDINER);
    }
}
