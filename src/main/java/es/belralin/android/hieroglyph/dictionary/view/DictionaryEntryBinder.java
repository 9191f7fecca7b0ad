/*
 * Binds one dictionary row inside the sectioned Gardiner list. It reuses or inflates the row view,
 * which is cast to a HieroglyphView, and applies the owning adapter's text and hieroglyph sizes.
 * When the adapter shows translations, it joins the words' translations into one string. It then
 * attaches an EntryClickListener that reads this binder's section and entry indices to open the
 * detail screen.
 */
package es.belralin.android.hieroglyph.dictionary.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.charmap.DictionaryManager;
import app.text.wrap.DictionaryData;

import lib.hieroglyphs.core.glyphs.adapter.ViewBinder;
import lib.hieroglyphs.core.glyphs.adapter.ViewHolder;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;
import es.belralin.android.hieroglyphs.model.DictionaryWord;

import java.util.List;

class DictionaryEntryBinder implements ViewBinder
{
  final DictionaryGardinerListView.SectionedDictionaryAdapter owner;
  final DictionaryEntry entry;
  /**
   * The list of entries for this row's section; entryIndex selects the displayed entry from it.
   */
  final List entries;
  final int entryIndex;
  final int sectionIndex;

  DictionaryEntryBinder(DictionaryGardinerListView.SectionedDictionaryAdapter adapter, DictionaryEntry dictionaryEntry, List entryList, int entryIndex, int sectionIndex)
  {
    this.owner = adapter;
    this.entry = dictionaryEntry;
    this.entries = entryList;
    this.entryIndex = entryIndex;
    this.sectionIndex = sectionIndex;
  }

    @Override
  public View getView(ViewHolder holder, View v, ViewGroup parent)
  {
    if (v == null)
    {
      // A view is inflated only when the list passes no recycled view; either way the root is
      // treated as a HieroglyphView below.
      LayoutInflater inflater = (LayoutInflater)this.owner.listView.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = inflater.inflate(R.layout.dictionary, parent, false);
    }
    HieroglyphView hieroglyphView = (HieroglyphView) v;
    hieroglyphView.setScaleHieroglyphs(true);
    hieroglyphView.setForceScaleHieroglyphs(true);
    hieroglyphView.setTextScale(owner.textSize, owner.hieroSize);
    // Translation
    if (this.owner.showTranslation)
    {
      List<DictionaryEntry> entries = DictionaryManager.getInstance().getDictionary(this.owner.listView.context).getWords();
      // The position in the full dictionary word list is found by equality. This entry must be
      // present in that list, because the index is used directly for get and for DictionaryData.
      int index = entries.indexOf(this.entry);
      DictionaryEntry dictionaryEntry = entries.get(index);
      List words = DictionaryData.getDictionaryEntry(this.owner.listView.context, index, dictionaryEntry).getWords();
      String translation = "";
      // A single word is shown as is; several are joined with " / ", so translations "sun" and
      // "day" give "sun / day".
      if (words.size() == 1)
      {
        translation = ((DictionaryWord) words.get(0)).getTranslation();
      }
      else
      {
        for (int i = 0; i < words.size(); i++)
        {
          translation += ((DictionaryWord) words.get(i)).getTranslation();
          if (i < words.size()-1)
          {
            translation += " / ";
          }
        }
      }
      // The entry shown comes from entries at entryIndex, while the translation was built from
      // this.entry's position in the full dictionary.
      hieroglyphView.setEntry((DictionaryEntry)this.entries.get(this.entryIndex), translation);  
    }
    else
    {
      hieroglyphView.setEntry((DictionaryEntry)this.entries.get(this.entryIndex), null);
    }

    // A new listener is set on every bind, so a recycled view always opens the entry it currently
    // shows.
    hieroglyphView.setOnClickListener(new EntryClickListener(this));
    return v;
  }
}
