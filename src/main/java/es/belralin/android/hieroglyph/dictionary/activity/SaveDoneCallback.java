/*
 * Completes saving a word from the detail screen by storing the word count, rebuilding the menu,
 * closing the progress dialog, broadcasting the change, closing the screen and confirming with a
 * toast.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import app.charmap.DictionaryManager;
import app.dictionary.DictionaryDialogs;
import app.util.ToastHelper;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.List;

final class SaveDoneCallback implements DictionaryDialogs.DialogCallback {

  final UserDetailDictionaryActivity activity;

  SaveDoneCallback(UserDetailDictionaryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDone(AlertDialog progressDialog) {
    List<DictionaryEntry> userWords =
        DictionaryManager.getInstance().getUserDictionary(activity).getWords();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("numUser", userWords.size());
    editor.commit();
    activity.supportInvalidateOptionsMenu();
    progressDialog.dismiss();
    DictionaryDialogs.broadcastDictionaryChange(activity);
    // Finishing returns control to the screen that started this one; when that screen is
    // UserDictionaryActivity under request 104, its list is reloaded there. The toast still uses
    // the finishing activity as its context.
    activity.finish();
    ToastHelper.show(activity, activity.getString(R.string.user_dictionary_saved));
  }
}
