/*
 * Binds a section header row in the sectioned Gardiner list. It reuses or inflates the header
 * layout and finds the DictionaryGardinerHeaderView inside it. It then fills that view from the
 * section at this binder's position and scales it with the adapter's text and hieroglyph sizes.
 */
package es.belralin.android.hieroglyph.dictionary.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lib.hieroglyphs.core.glyphs.adapter.ViewBinder;
import lib.hieroglyphs.core.glyphs.adapter.ViewHolder;

import es.belralin.android.hieroglyph.dictionary.R;

class GardinerHeaderBinder implements ViewBinder
{
  final DictionaryGardinerListView.SectionedDictionaryAdapter owner;
  /**
   * Index into the adapter's sections list, not a raw list row.
   */
  final int position;

  GardinerHeaderBinder(DictionaryGardinerListView.SectionedDictionaryAdapter adapter, int position)
  {
    this.owner = adapter;
    this.position = position;
  }

  @Override
  public View getView(ViewHolder holder, View v, ViewGroup parent)
  {
    if (v == null)
    {
      LayoutInflater inflater = (LayoutInflater)this.owner.listView.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // A layout is inflated only when no recycled view is passed; a recycled view must already
      // contain the gardinerHeader child.
      v = inflater.inflate(R.layout.dictionary_gardiner_header, parent, false);
    }
    DictionaryGardinerHeaderView headerView = (DictionaryGardinerHeaderView)v.findViewById(R.id.gardinerHeader);
    // The header value comes from the word field of the section at this binder's position.
    headerView.setGardiner(this.owner.sections.get(this.position).word);
    // The same two size values as the entry rows are used, so headers and entries scale together.
    headerView.setScale(this.owner.textSize, this.owner.hieroSize);
    return v;
  }
}
