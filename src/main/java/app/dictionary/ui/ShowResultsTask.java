/*
 * Runs on the UI thread to show one batch of lookup results. It toasts a found count or a
 * nothing-found message, puts the entries into the owner's list view and clears the activity's
 * busy state. On an empty result it also shows the Gardiner keyboard again.
 */
package app.dictionary.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.activity.SearchTextDictionaryActivity;
import app.util.ToastHelper;

import java.util.List;

class ShowResultsTask implements Runnable {
    final ListResultCallback owner;
    /**
     * Raw list that may be null; run() treats null the same as an empty list.
     */
    final List entries;

    ShowResultsTask(ListResultCallback listResultCallback, List list) {
        this.owner = listResultCallback;
        this.entries = list;
    }
    @Override
    public void run() {
        String string;
        FragmentActivity activity;
        // When the fragment's autoSearch flag is set, an empty result uses the lock variant of the
        // nothing-found message.
        if (this.entries == null || this.entries.isEmpty()) {
            activity = this.owner.fragment.getActivity();
            string = this.owner.fragment.autoSearch ? this.owner.fragment.getContext().getString(R.string.search_nothing_found_lock) : this.owner.fragment.getContext().getString(R.string.search_nothing_found);
        } else {
            activity = this.owner.fragment.getActivity();
            // The entry count fills the search_found format, so 12 entries format it with 12.
            string = this.owner.fragment.getContext().getString(R.string.search_found, this.entries.size());
        }
        ToastHelper.show(activity, string);
        // When nothing was found, the null or empty list is passed on unchanged, so the previous
        // entries are replaced.
        this.owner.listView.setEntries(this.entries);
        ((SearchTextDictionaryActivity) this.owner.fragment.getActivity()).setBusy(false);
        // Nothing found: reset the keyboard with no anchor view
        if (this.entries == null || this.entries.isEmpty()) {
            this.owner.fragment.gardinerKeyboard.show((View) null);
        }
    }
}
