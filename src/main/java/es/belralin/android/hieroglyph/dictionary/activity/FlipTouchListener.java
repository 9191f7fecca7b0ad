/*
 * Passes touches to the detail screen's flipGestureDetector and reports the event as consumed only
 * when the detector consumes it; returning false lets the view handle the touch as usual.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.view.MotionEvent;
import android.view.View;

class FlipTouchListener implements View.OnTouchListener {

  final DetailDictionaryActivity activity;

  FlipTouchListener(DetailDictionaryActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if (activity.flipGestureDetector.onTouchEvent(event)) {
      return true;
    }
    return false;
  }
}
