/*
 * Presents a finished search on the UI thread for SearchResultsCallback. It toasts the count or a
 * no-results message, fills the list and clears the busy state.
 */
package app.dictionary.ui;

import android.view.View;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.activity.SearchTextDictionaryActivity;

import app.util.ToastHelper;

import java.util.List;

class SearchResultsRunnable implements Runnable {
    final SearchResultsCallback holder;
    final List results;

    SearchResultsRunnable(SearchResultsCallback holder, List results) {
        this.holder = holder;
        this.results = results;
    }

    @Override
    public void run() {
        // A null list is treated as empty. When empty, autoSearch picks the lock variant of the
        // message; a list of 7 entries formats search_found with 7.
        ToastHelper.show(holder.fragment.getActivity(), results == null || results.isEmpty() ? holder.fragment.getContext().getString(holder.fragment.autoSearch ? R.string.search_nothing_found_lock : R.string.search_nothing_found) : holder.fragment.getContext().getString(R.string.search_found, results.size()));
        holder.listView.setEntries(results);
        ((SearchTextDictionaryActivity) holder.fragment.getActivity()).setBusy(false);
        // The transliteration keyboard is reopened only when nothing was found.
        if (results == null || results.isEmpty()) {
            holder.fragment.transliterationKeyboard.show((View) null);
        }
    }
}
