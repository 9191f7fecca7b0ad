/*
 * Dialog button listener that closes the given user-detail activity when any dialog button is
 * pressed, whichever button it was.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.DialogInterface;

class UserDetailFinishClickListener implements DialogInterface.OnClickListener {

    final UserDetailDictionaryActivity activity;

    UserDetailFinishClickListener (UserDetailDictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
