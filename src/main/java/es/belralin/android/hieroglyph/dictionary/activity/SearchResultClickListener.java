/*
 * Opens the detail screen for a tapped search result. It looks up the entry's position in the full
 * dictionary and in the current result list, and passes both as extras. It also hands the result
 * list to the application object before starting DetailDictionaryActivity.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import es.belralin.android.hieroglyph.dictionary.application.DictionaryApplication;
import es.belralin.android.hieroglyph.dictionary.view.HieroglyphView;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.List;

import app.charmap.DictionaryManager;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final SearchDictionaryActivity activity;

    SearchResultClickListener(SearchDictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is marked selected before the entry check, so it is highlighted even when it has
        // no entry.
        view.setSelected(true);
        // The cast expects every row to be a HieroglyphView; a row without an entry is ignored.
        DictionaryEntry dictionaryEntry = ((HieroglyphView)view).getDictionaryEntry();
        if (dictionaryEntry == null) {
            return;
        }
        DictionaryManager instance = DictionaryManager.getInstance();
        // indexOf uses equals, so an entry that is not found gives -1, and a duplicate gives its
        // first position.
        int dictionaryIndex = instance.getDictionary(activity).getWords().indexOf(dictionaryEntry);
        List<DictionaryEntry> words = activity.dictionaryList.getWords();
        int searchListIndex = words.indexOf(dictionaryEntry);
        Intent intent = new Intent(view.getContext(), DetailDictionaryActivity.class);
        // NO_HISTORY keeps the detail activity off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Bundle bundle = new Bundle();
        bundle.putInt("paramDictionaryIndex", dictionaryIndex);
        bundle.putInt("paramSearchListIndex", searchListIndex);
        intent.putExtras(bundle);
        ((DictionaryApplication) activity.getApplication()).setEntries(words);
        // Request code 0 identifies this launch when a result comes back.
        activity.startActivityForResult(intent, 0);
    }
}
