/*
 * Opens the detail screen for a tapped result row. It finds the entry's index in the full
 * dictionary, packs that with the row position, dictionary type, search text and the two search
 * flags into the intent extras, stores the shown list on the application and starts the detail
 * activity for a result.
 */
package app.dictionary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.graphics.HieroglyphBitmaps;
import app.charmap.DictionaryManager;
import es.belralin.android.hieroglyph.dictionary.activity.DetailDictionaryActivity;
import es.belralin.android.hieroglyph.dictionary.application.DictionaryApplication;
import es.belralin.android.hieroglyph.dictionary.view.DictionaryListView;
import es.belralin.android.hieroglyph.dictionary.view.HieroglyphView;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;
import es.belralin.android.hieroglyphs.model.DictionarySearchEntry;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchFragment.SearchPagerAdapter owner;
    final int dictionaryType;
    final DictionaryListView resultList;

    SearchItemClickListener(SearchFragment.SearchPagerAdapter owner, int dictionaryType, DictionaryListView resultList) {
        this.owner = owner;
        this.dictionaryType = dictionaryType;
        this.resultList = resultList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the row as selected so it shows as chosen while the next screen opens.
        view.setSelected(true);
        // The clicked row must be a HieroglyphView, or the cast throws.
        HieroglyphView hieroglyphView = (HieroglyphView)view;
        DictionaryEntry entry = hieroglyphView.getDictionaryEntry();
        if (entry != null) {
            // Empties the glyph bitmap cache, so every image is decoded again on its next use.
            HieroglyphBitmaps.clearCache();
            Intent intent = new Intent(view.getContext(), DetailDictionaryActivity.class);
            // NO_HISTORY keeps the detail screen off the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Bundle bundle = new Bundle();
            int dictionaryIndex;
            // A search hit carries its own dictionary index in its first word. Otherwise the index
            // is looked up in the full dictionary, and indexOf gives -1 when the entry is not
            // there.
            if (entry.getWords().get(0) instanceof DictionarySearchEntry) {
                dictionaryIndex = ((DictionarySearchEntry)entry.getWords().get(0)).getDictionaryIndex();
            } else {
                dictionaryIndex = DictionaryManager.getInstance().getDictionary(this.owner.outer.getActivity()).getWords().indexOf(entry);
            }
            // Row position, dictionary type and search settings go along with the index, so the
            // screen can be rebuilt from the same search.
            bundle.putInt("paramDictionaryIndex", dictionaryIndex);
            bundle.putInt("paramSearchListIndex", position);
            bundle.putInt("paramDictionaryType", this.dictionaryType);
            // searchTexts is indexed by dictionaryType, so the type must be a valid index into it.
            bundle.putString("paramDictionaryValue", this.owner.outer.searchTexts[this.dictionaryType]);
            bundle.putBoolean("paramDictionaryExact", this.owner.outer.autoSearch);
            bundle.putBoolean("sorder", this.owner.outer.shuffleOrder);
            intent.putExtras(bundle);
            ((DictionaryApplication)this.owner.outer.getActivity().getApplication()).setEntries(this.resultList.getWords());
            // Request code 0; the result comes back to the outer fragment's onActivityResult.
            this.owner.outer.startActivityForResult(intent, 0);
        }
    }
}
