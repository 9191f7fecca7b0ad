/*
 * Button listener for a dialog shown from the user word detail screen; its click runs no code, so
 * pressing it only lets the dialog close.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {

  final UserDetailDictionaryActivity activity;

  CancelListener(UserDetailDictionaryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface arg0, int arg1) {
    // We don't need to do anything
  }
}
