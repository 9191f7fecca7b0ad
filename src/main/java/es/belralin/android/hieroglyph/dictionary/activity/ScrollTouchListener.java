/*
 * Passes touches to the detail screen's scrollGestureDetector and returns true only when that
 * detector consumes the event; all other touches stay with the view.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {

  final DetailDictionaryActivity activity;

  ScrollTouchListener(DetailDictionaryActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if (activity.scrollGestureDetector.onTouchEvent(event)) {
      return true;
    }
    return false;
  }
}
