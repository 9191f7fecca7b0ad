/*
 * No-button listener of the import confirmation dialog; its click runs no code, so declining only
 * closes the dialog and nothing is imported.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.DialogInterface;

final class ImportCancelListener implements DialogInterface.OnClickListener {

  final UserDictionaryActivity activity;

  ImportCancelListener(UserDictionaryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface arg0, int arg1) {
    // We don't need to do anything
  }
}
