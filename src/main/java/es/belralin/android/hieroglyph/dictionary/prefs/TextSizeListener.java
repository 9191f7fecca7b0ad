/*
 * Listens to the transliteration text-size slider. Each progress change becomes a scale that
 * updates the label and all three sample views. The slider's parent is then relaid out, and the
 * value is committed under prefTextSize.
 */
package es.belralin.android.hieroglyph.dictionary.prefs;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.view.DictionaryDetailView;

class TextSizeListener implements SeekBar.OnSeekBarChangeListener {
  final CustomTextSizePreferenceActivity activity;
  final SharedPreferences preferences;

  TextSizeListener(CustomTextSizePreferenceActivity activity, SharedPreferences preferences) {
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
    // Equal to progress / 100 + 0.5, so 0 gives 0.5, 50 gives 1.0 and 100 gives 1.5.
    float newTextScale = (progress - 100) / 100f + 1.5f;

    TextView sliderText = (TextView) activity.findViewById(R.id.slider_text2);
    sliderText.setText(activity.getString(R.string.slider_text, (int) (newTextScale * 100)));

    DictionaryDetailView.TransliterationTextView transliterationText = (DictionaryDetailView.TransliterationTextView) activity.findViewById(R.id.text1);
    transliterationText.setTextScale(newTextScale);
    // The view's own text is set again after setTextScale, so its setText path runs with the new
    // scale.
    transliterationText.setText(transliterationText.getText());

    transliterationText = (DictionaryDetailView.TransliterationTextView) activity.findViewById(R.id.text2);
    transliterationText.setTextScale(newTextScale);
    transliterationText.setText(transliterationText.getText());

    transliterationText = (DictionaryDetailView.TransliterationTextView) activity.findViewById(R.id.text3);
    transliterationText.setTextScale(newTextScale);
    transliterationText.setText(transliterationText.getText());

    seekBar.getParent().requestLayout();
    ((View) seekBar.getParent()).invalidate();

    // Committed on every step, including steps that setProgress makes in code, since fromUser is
    // ignored.
    SharedPreferences.Editor editor = preferences.edit();
    editor.putFloat("prefTextSize", newTextScale);
    editor.commit();
  }
}
