/*
 * Click handler for the about screen that opens TutankhamunActivity on top of it, leaving the
 * about screen in the back stack.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.Intent;
import android.view.View;

class TutankhamunListener implements View.OnClickListener {

  final AboutActivity activity;

  TutankhamunListener(AboutActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.startActivity(new Intent(activity, TutankhamunActivity.class));
  }
}
