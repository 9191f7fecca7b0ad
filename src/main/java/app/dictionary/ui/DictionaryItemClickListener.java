/*
 * Opens the detail screen for a word tapped in a transliteration page. The tapped row view carries
 * its entry. The listener finds that entry's index in the full dictionary and packs it, with the
 * row position, into the intent. It also hands the page's word list to the application object
 * before starting the activity.
 */
package app.dictionary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.charmap.DictionaryManager;

import es.belralin.android.hieroglyph.dictionary.activity.DetailDictionaryActivity;
import es.belralin.android.hieroglyph.dictionary.application.DictionaryApplication;
import es.belralin.android.hieroglyph.dictionary.view.DictionaryListView;
import es.belralin.android.hieroglyph.dictionary.view.HieroglyphView;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;

class DictionaryItemClickListener implements AdapterView.OnItemClickListener {
    final DictionaryFragment.DictionaryPagerAdapter outer;
    final DictionaryListView listView;

    DictionaryItemClickListener(DictionaryFragment.DictionaryPagerAdapter outer, DictionaryListView listView) {
        this.outer = outer;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        view.setSelected(true);
        HieroglyphView hieroglyphView = (HieroglyphView) view;
        DictionaryEntry dictionaryEntry = hieroglyphView.getDictionaryEntry();

        // Rows that hold no entry are marked selected but open nothing.
        if (dictionaryEntry != null) {
            // indexOf is a linear search by equals and yields -1 if the entry is not in the
            // dictionary list.
            int dictionaryIndex = DictionaryManager.getInstance().getDictionary(outer.fragment.getContext()).getWords().indexOf(dictionaryEntry);
            Intent intent = new Intent(view.getContext(), DetailDictionaryActivity.class);
            // The detail activity is not kept in the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Bundle params = new Bundle();
            params.putInt("paramDictionaryIndex", dictionaryIndex);
            params.putInt("paramSearchListIndex", position);
            intent.putExtras(params);
            ((DictionaryApplication) outer.fragment.getActivity().getApplication()).setEntries(listView.getWords());
            // Started through the fragment, so the result for request code 0 comes back to the
            // fragment's onActivityResult.
            outer.fragment.startActivityForResult(intent, 0);
        }
    }
}
