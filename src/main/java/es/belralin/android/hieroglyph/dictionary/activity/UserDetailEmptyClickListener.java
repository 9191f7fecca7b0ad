package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.DialogInterface;

/**
 * Button handler with no action of its own beyond the dialog's click handling.
 */
class UserDetailEmptyClickListener implements DialogInterface.OnClickListener {

    final UserDetailDictionaryActivity activity;

    UserDetailEmptyClickListener (UserDetailDictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No op
    }

}
