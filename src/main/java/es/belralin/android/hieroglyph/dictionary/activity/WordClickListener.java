/*
 * Opens the detail screen for a tapped user dictionary row. It passes the row position under
 * "paramDictionaryIndex" and uses request 104, so the list screen reloads when the detail screen
 * closes.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.charmap.DictionaryManager;
import es.belralin.android.hieroglyph.dictionary.view.HieroglyphView;

final class WordClickListener implements AdapterView.OnItemClickListener {

  final UserDictionaryActivity activity;

  WordClickListener(UserDictionaryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    view.setSelected(true);
    // Rows are cast to HieroglyphView, and a tap on a row without a dictionary entry is ignored.
    HieroglyphView hv = (HieroglyphView) view;
    if (hv.getDictionaryEntry() != null) {
      DictionaryManager.getInstance().getUserDictionary(activity).getWords().get(position);
      Intent i = new Intent(activity, UserDetailDictionaryActivity.class);
      Bundle b = new Bundle();
      b.putInt("paramDictionaryIndex", position);
      i.putExtras(b);
      activity.startActivityForResult(i, 104);
    }
  }
}
