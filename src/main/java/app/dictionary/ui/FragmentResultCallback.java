/*
 * Receives dictionary lookup results and, if the fragment still has an activity, posts a
 * SearchLockResultsRunnable built from this callback and the list to that activity's UI thread.
 */
package app.dictionary.ui;

import app.dictionary.lookup.ResultCallback;
import es.belralin.android.hieroglyph.dictionary.view.DictionaryListView;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.List;

class FragmentResultCallback implements ResultCallback {
    final SearchFragment fragment;
    final DictionaryListView listView;

    FragmentResultCallback(SearchFragment searchTextFragment, DictionaryListView dictionaryListView) {
        this.fragment = searchTextFragment;
        this.listView = dictionaryListView;
    }

    @Override
    public void onResult(List<DictionaryEntry> list) {
        // A fragment detached from its activity returns null here, and the results are then
        // dropped without posting anything.
        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().runOnUiThread(new SearchLockResultsRunnable(this, list));
        }
    }
}
