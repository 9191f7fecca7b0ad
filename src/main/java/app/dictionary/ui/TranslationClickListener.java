/*
 * Handles the translation page's search button: it hides the fragment's translation keyboard when
 * the field has text, then runs the fragment's translation search on this page's list and progress
 * bar.
 */
package app.dictionary.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.dictionary.SearchMode;

import es.belralin.android.hieroglyph.dictionary.view.DictionaryListView;

class TranslationClickListener implements View.OnClickListener {

    /**
     * The fragment is reached through the adapter's outer field.
     */
    final SearchFragment.SearchPagerAdapter adapter;
    final EditText textField;
    final DictionaryListView resultView;
    final ProgressBar progressBar;

    TranslationClickListener(SearchFragment.SearchPagerAdapter adapter, EditText textField, DictionaryListView resultView, ProgressBar progressBar) {
        this.adapter = adapter;
        this.textField = textField;
        this.resultView = resultView;
        this.progressBar = progressBar;
    }

    @Override
    public void onClick (View view) {
        if (textField.getText().length() > 0) {
            adapter.outer.translationKeyboard.hide();
        }
        adapter.outer.search(resultView, progressBar, textField.getText(), SearchMode.TRANSLATION);
    }
}
