/*
 * Opens the detail activity for a tapped dictionary row. It turns the binder's section and entry
 * indices into an absolute dictionary index and passes it in the intent extras. It then starts the
 * activity from the adapter's activity.
 */
package es.belralin.android.hieroglyph.dictionary.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import es.belralin.android.hieroglyph.dictionary.activity.DetailDictionaryActivity;
import es.belralin.android.hieroglyph.dictionary.application.DictionaryApplication;

class EntryClickListener implements View.OnClickListener
{
  final DictionaryEntryBinder row;

  EntryClickListener(DictionaryEntryBinder dictionaryEntryBinder)
  {
    row = dictionaryEntryBinder;
  }

  @Override
  public void onClick(View v)
  {
		// The dictionary index is the section's start plus the entry's offset in it. Example: a
		// section starting at 120 with entryIndex 2 gives 122.
		int index = row.owner.sections.get(row.sectionIndex).start;
		index += row.entryIndex;
		
		Intent intentDetail = new Intent(row.owner.listView.getContext(), DetailDictionaryActivity.class);
		// With NO_HISTORY, the detail activity is not kept on the back stack once the user leaves
		// it.
		intentDetail.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		
		final Bundle bundleDetail = new Bundle();
		bundleDetail.putInt("paramDictionaryIndex", index);
		// Only the dictionary index carries the position; the search-list index is fixed at -1 for
		// taps from this list.
		bundleDetail.putInt("paramSearchListIndex", -1);
		intentDetail.putExtras(bundleDetail);
		
		((DictionaryApplication) row.owner.activity.getApplication()).setEntries(null);
		// The application's entries are cleared just before the detail activity starts. The
		// activity is started with request code 0.
		row.owner.activity.startActivityForResult(intentDetail, 0);
  }
}
