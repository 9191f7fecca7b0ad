/*
 * Confirms deleting the word at the detail screen's dictionaryIndex from the shared user
 * dictionary. The word is removed from the in-memory list first, then DictionaryDialogs performs
 * the stored deletion and reports back through DeleteDoneCallback.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.DialogInterface;

import app.charmap.DictionaryManager;
import app.dictionary.DictionaryDialogs;
import app.util.ToastHelper;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyphs.model.UserDictionaryWord;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

  final UserDetailDictionaryActivity activity;

  DeleteConfirmListener(UserDetailDictionaryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The entry is read before removal so it can be handed to the delete call, and put back at the
    // same index if that call throws.
    UserDictionaryWord entry =
        (UserDictionaryWord)
            DictionaryManager.getInstance()
                .getUserDictionary(activity)
                .getWords()
                .get(activity.dictionaryIndex);
    // intValue() selects List.remove(int), removing by position rather than searching for an
    // element equal to the Integer.
    DictionaryManager.getInstance()
        .getUserDictionary(activity)
        .getWords()
        .remove(activity.dictionaryIndex.intValue());
    try {
      DictionaryDialogs.deleteUserWord(activity, entry, new DeleteDoneCallback(this));
    } catch (Exception e) {
      // The word is still stored, so it goes back into the list.
      DictionaryManager.getInstance()
          .getUserDictionary(activity)
          .getWords()
          .add(activity.dictionaryIndex.intValue(), entry);
      ToastHelper.show(activity, activity.getString(R.string.user_dictionary_save_fail));
    }
  }
}
