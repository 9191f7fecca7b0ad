/*
 * Yes-button listener of the import confirmation dialog. It opens the file picker, whose result
 * comes back to onActivityResult with request code 102.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.DialogInterface;

final class ImportConfirmListener implements DialogInterface.OnClickListener {

  final UserDictionaryActivity activity;

  ImportConfirmListener(UserDictionaryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface arg0, int arg1) {
    activity.chooseFile();
  }
}
