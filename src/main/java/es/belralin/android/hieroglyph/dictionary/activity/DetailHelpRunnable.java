/*
 * Deferred task that reopens the detail screen's tutorial at the step stored under "helpIndex";
 * Bundle.getInt reads a missing key as 0.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.os.Bundle;

class DetailHelpRunnable implements Runnable {

  final DetailDictionaryActivity activity;
  final Bundle bundle;

  DetailHelpRunnable(DetailDictionaryActivity activity, Bundle bundle) {
    this.activity = activity;
    this.bundle = bundle;
  }

  @Override
  public void run() {
    activity.onIndexSelected(bundle.getInt("helpIndex"));
  }
}
