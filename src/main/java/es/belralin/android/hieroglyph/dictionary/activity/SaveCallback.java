package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import app.charmap.DictionaryManager;
import app.dictionary.DictionaryDialogs;
import app.dictionary.DictionaryDialogs.DialogCallback;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.List;

/**
 * This class is the callback used for the user dictionary save event.
 * 
 */
class SaveCallback implements DialogCallback {

    /**
     * The owner gives access to the activity that is finished once the save completes.
     */
    final SaveClickListener owner;

    SaveCallback(SaveClickListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onDone(AlertDialog dialog) {
        // Get the words of the user dictionary
        List<DictionaryEntry> words = DictionaryManager.getInstance().getUserDictionary(this.owner.activity)
                .getWords();
        // Store the number of user words and invalidate the options menu
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.owner.activity).edit();
        // The count is committed synchronously before the menu is invalidated, so the rebuilt menu
        // sees the new number of user words.
        edit.putInt("numUser", words.size());
        edit.commit();
        this.owner.activity.supportInvalidateOptionsMenu();
        // Dismiss the dialog
        dialog.dismiss();
        // The change is broadcast after the dialog is dismissed and before the activity finishes.
        DictionaryDialogs.broadcastDictionaryChange(this.owner.activity);
        // Exit the activity
        this.owner.activity.finish();
    }
}
