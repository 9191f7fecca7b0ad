/*
 * Listens to the hieroglyph-size slider. On each progress change it turns the position into a
 * scale and updates the percentage label and the preview. It then relays out the slider's parent
 * and commits the new value under prefHieroSize.
 */
package es.belralin.android.hieroglyph.dictionary.prefs;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.view.HieroglyphView;

class HieroSizeListener implements SeekBar.OnSeekBarChangeListener {
  final CustomTextSizePreferenceActivity activity;
  final SharedPreferences preferences;

  HieroSizeListener(CustomTextSizePreferenceActivity activity, SharedPreferences preferences) {
    this.activity = activity;
    this.preferences = preferences;
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress,
                                boolean fromUser) {
    // Progress 0 gives 0.5, 100 gives 1.0 and 200 gives 1.5.
    float newHieroScale = 1f + ((progress - 100) / 200f);

    TextView sliderText = (TextView) activity.findViewById(R.id.slider_text1);
    // The label shows the scale as a whole percentage, for example 0.75 shows 75.
    sliderText.setText(activity.getString(R.string.slider_hieroglyphs, (int) (newHieroScale * 100)));

    final HieroglyphView hieroView = (HieroglyphView) activity.findViewById(R.id.hieroView);
    // The preview keeps the stored text scale; only the hieroglyph scale changes here.
    hieroView.setTextScale(preferences.getFloat("prefTextSize", 1f), newHieroScale);

    seekBar.getParent().requestLayout();
    ((View) seekBar.getParent()).invalidate();

    // fromUser is not checked, so programmatic setProgress calls, such as the ones in resetPref,
    // also commit a value.
    SharedPreferences.Editor editor = preferences.edit();
    editor.putFloat("prefHieroSize", newHieroScale);
    editor.commit();
  }
}
