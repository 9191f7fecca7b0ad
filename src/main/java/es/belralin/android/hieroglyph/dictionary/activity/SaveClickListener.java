/*
 * Saves the entry edited in UserDetailDictionaryActivity when the dialog's button is clicked. It
 * builds the entry from the activity and picks ADD or UPDATE. It hands the work to
 * DictionaryDialogs.saveUserWord with a SaveCallback that runs once saving is done.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.DialogInterface;

import app.dictionary.DictionaryDialogs;
import app.dictionary.DictionaryDialogs.WordAction;
import app.util.ToastHelper;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;

/**
 * This class is just responsible for the save click button on the user
 * dictionary adding/editing.
 * 
 */
class SaveClickListener implements DialogInterface.OnClickListener {

    final UserDetailDictionaryActivity activity;

    SaveClickListener(UserDetailDictionaryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Build the entry to save
        DictionaryEntry entry = this.activity.buildEntry();
        try {
            // A null dictionaryIndex means the word is not yet in the user dictionary, so it is
            // added; otherwise the existing word is updated.
            WordAction action = this.activity.dictionaryIndex == null ? WordAction.ADD : WordAction.UPDATE;
            DictionaryDialogs.saveUserWord(this.activity, entry, action, new SaveCallback(this));
        } catch (Exception e) {
            // Any failure while starting the save shows a toast instead of crashing, and the
            // activity stays open.
            ToastHelper.show(this.activity, this.activity.getString(R.string.user_dictionary_save_fail));
        }
        // The dialog is dismissed whether or not the save call threw.
        dialog.dismiss();
    }
}
