package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.DialogInterface;

/**
 * This class dismisses the dialog and finishes the activity when the user
 * clicks.
 * 
 */
class FinishDialogClickListener implements DialogInterface.OnClickListener {

    final UserDetailDictionaryActivity activity;

    FinishDialogClickListener(UserDetailDictionaryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the activity finishes. Which button was pressed is
        // ignored.
        dialog.dismiss();
        this.activity.finish();
    }
}
