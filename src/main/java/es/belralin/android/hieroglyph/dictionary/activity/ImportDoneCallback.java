/*
 * Completes an import started from UserDictionaryActivity by storing the new word count, showing
 * the imported words, rebuilding the menu, closing the progress dialog and broadcasting the
 * change.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import app.charmap.DictionaryManager;
import app.dictionary.DictionaryDialogs;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.List;

final class ImportDoneCallback implements DictionaryDialogs.DialogCallback {

  final UserDictionaryActivity activity;

  ImportDoneCallback(UserDictionaryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDone(AlertDialog progressDialog) {
    final List<DictionaryEntry> userWords =
        DictionaryManager.getInstance().getUserDictionary(activity).getWords();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("numUser", userWords.size());
    editor.commit();
    // The list view is refilled from the shared dictionary before the menu is rebuilt, so the
    // export item's enabled state follows the new entries.
    activity.wordList.setEntries(userWords);
    activity.supportInvalidateOptionsMenu();
    progressDialog.dismiss();
    DictionaryDialogs.broadcastDictionaryChange(activity);
  }
}
