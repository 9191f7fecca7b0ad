/*
 * Shows dictionary loading progress on a progress bar. When loading ends, it hides the bar and
 * lets DictionaryActivity build its content from the saved state.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import app.charmap.Callback;

class DictionaryLoadCallback implements Callback {

  final DictionaryActivity activity;
  final ProgressBar progressBar;
  final Bundle bundle;

  DictionaryLoadCallback(DictionaryActivity activity, ProgressBar progressBar, Bundle savedInstanceState) {
    this.activity = activity;
    this.progressBar = progressBar;
    this.bundle = savedInstanceState;
  }

  @Override
  public void onStart() {
    progressBar.setProgress(0);
  }

  @Override
  public void onProgress(Integer value) {
    progressBar.setProgress(value);
  }

  @Override
  public void onResult(Void result) {
    // The bar is hidden and reset to 0 before loadContent runs with the bundle given at
    // construction.
    progressBar.setVisibility(View.GONE);
    progressBar.setProgress(0);
    DictionaryActivity.loadContent(activity, bundle);
  }
}
