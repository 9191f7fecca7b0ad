/*
 * Completes a user word deletion by recording the new word count, refreshing the menu, closing the
 * progress dialog, closing the detail screen and announcing the dictionary change.
 * DeleteConfirmListener creates it, and it reaches the activity through that listener.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import app.charmap.DictionaryManager;
import app.dictionary.DictionaryDialogs;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.List;

final class DeleteDoneCallback implements DictionaryDialogs.DialogCallback {

  final DeleteConfirmListener listener;

  DeleteDoneCallback(DeleteConfirmListener listener) {
    this.listener = listener;
  }

  @Override
  public void onDone(AlertDialog progressDialog) {
    List<DictionaryEntry> userWords =
        DictionaryManager.getInstance().getUserDictionary(listener.activity).getWords();
    final SharedPreferences prefs =
        PreferenceManager.getDefaultSharedPreferences(listener.activity);
    SharedPreferences.Editor editor = prefs.edit();
    // The count under "numUser" is taken after DeleteConfirmListener removed the word, so a list
    // of 5 words stores 4.
    editor.putInt("numUser", userWords.size());
    editor.commit();
    listener.activity.supportInvalidateOptionsMenu();
    progressDialog.dismiss();
    listener.activity.finish();
    DictionaryDialogs.broadcastDictionaryChange(listener.activity);
  }
}
