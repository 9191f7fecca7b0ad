/*
 * Deferred task that restarts the user dictionary tutorial at the step saved under "helpIndex";
 * onCreate posts it 250 ms after the screen is recreated.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.os.Bundle;

class HelpRunnable implements Runnable {

  final UserDictionaryActivity activity;
  final Bundle bundle;

  HelpRunnable(UserDictionaryActivity activity, Bundle bundle) {
    this.activity = activity;
    this.bundle = bundle;
  }

  @Override
  public void run() {
    activity.onIndexSelected(bundle.getInt("helpIndex"));
  }
}
