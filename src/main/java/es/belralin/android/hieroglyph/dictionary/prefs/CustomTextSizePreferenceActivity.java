/*
 * Screen for choosing the two display scales, kept in the default preferences under prefTextSize
 * and prefHieroSize, both defaulting to 1.0. onCreate reads the stored values and applies them to
 * a hieroglyph preview and three transliteration samples. It then converts each value to a slider
 * position and attaches HieroSizeListener and TextSizeListener. Those listeners map later slider
 * moves back to scales, update the previews and commit each value. resetPref returns both scales
 * to 1.0 and sets the sliders to the matching positions.
 */
package es.belralin.android.hieroglyph.dictionary.prefs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.activity.themed.TutorialActivity;
import es.belralin.android.hieroglyph.dictionary.view.DictionaryDetailView;
import es.belralin.android.hieroglyph.dictionary.view.HieroglyphView;

import app.dictionary.ThemeHelper;

public class CustomTextSizePreferenceActivity extends TutorialActivity {

  protected int theme;

  /**
   * No-op hook; this screen reads its two values directly in onCreate instead.
   */
  @Override
  protected void loadPreferences(SharedPreferences settings) {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    theme = ThemeHelper.applyTheme(this);
    super.onCreate(savedInstanceState);

    setContentView(R.layout.pref_text_size);

    final SharedPreferences settings = PreferenceManager
      .getDefaultSharedPreferences(this);

    float textScale = settings.getFloat("prefTextSize", 1f);
    float hieroScale = settings.getFloat("prefHieroSize", 1f);

    // Hieroglyph sample
    final HieroglyphView hieroView = (HieroglyphView) this.findViewById(R.id.hieroView);
    hieroView.setCenterHieroglyphs(true);
    hieroView.setTextScale(textScale, hieroScale);
    hieroView.setHieroglyphs("A1");

    // Transliteration samples
    DictionaryDetailView.TransliterationTextView transliterationText;

    transliterationText = (DictionaryDetailView.TransliterationTextView) this.findViewById(R.id.text1);
    transliterationText.setTextScale(textScale);

    transliterationText = (DictionaryDetailView.TransliterationTextView) this.findViewById(R.id.text2);
    transliterationText.setTextScale(textScale);

    transliterationText = (DictionaryDetailView.TransliterationTextView) this.findViewById(R.id.text3);
    transliterationText.setTextScale(textScale);

    // Hieroglyph slider
    final SeekBar hieroSlider = (SeekBar) this.findViewById(R.id.slider1);
    TextView sliderText1 = (TextView) this.findViewById(R.id.slider_text1);
    sliderText1.setText(this.getString(R.string.slider_hieroglyphs, (int) (hieroScale * 100)));
    // Inverse of the mapping in HieroSizeListener, scale = 1 + (progress - 100) / 200. A scale of
    // 1.0 gives 100, 0.75 gives 50 and 1.25 gives 150.
    hieroSlider.setProgress(100 - (int) ((1f - hieroScale) * 200f));
    hieroSlider.setOnSeekBarChangeListener(new HieroSizeListener(this, settings));

    // Text slider
    final SeekBar textSlider = (SeekBar) this.findViewById(R.id.slider2);
    TextView sliderText2 = (TextView) this.findViewById(R.id.slider_text2);
    sliderText2.setText(this.getString(R.string.slider_text, (int) (textScale * 100)));
    // Inverse of the mapping in TextSizeListener, scale = progress / 100 + 0.5. A scale of 1.0
    // gives 50 and 1.5 gives 100.
    textSlider.setProgress((int) ((textScale - 0.5f) * 100f));
    textSlider.setOnSeekBarChangeListener(new TextSizeListener(this, settings));
  }

  /**
   * Looks up the sliders and samples through the clicked view's parent, so that parent must
   * contain slider1, slider2 and text1 to text3.
   */
  public void resetPref(View view) {
    final SharedPreferences settings = PreferenceManager
      .getDefaultSharedPreferences(this);
    SharedPreferences.Editor editor = settings.edit();

    View sliderLayout = (View) view.getParent();
    final SeekBar hieroSlider = (SeekBar) sliderLayout
      .findViewById(R.id.slider1);
    // Positions 100 and 50 are the slider values for a scale of 1.0. If a position changes,
    // SeekBar calls the attached listener, which also stores 1.0; the explicit writes below cover
    // sliders already at these positions.
    hieroSlider.setProgress(100);

    final SeekBar textSlider = (SeekBar) sliderLayout.findViewById(R.id.slider2);
    textSlider.setProgress(50);

    // The reset target for both the stored and the displayed values.
    float textScale = 1f, newTextScale = 1f;
    float hieroScale = 1f, newHieroScale = 1f;

    editor.putFloat("prefTextSize", textScale);
    editor.putFloat("prefHieroSize", hieroScale);
    editor.commit();

    final HieroglyphView hieroView = (HieroglyphView) this.findViewById(R.id.hieroView);
    hieroView.setTextScale(newTextScale, newHieroScale);

    TextView sliderText1 = (TextView) this.findViewById(R.id.slider_text1);
    sliderText1.setText(this.getString(R.string.slider_hieroglyphs, (int) (newHieroScale * 100)));

    TextView sliderText2 = (TextView) this.findViewById(R.id.slider_text2);
    sliderText2.setText(this.getString(R.string.slider_text, (int) (newTextScale * 100)));

    DictionaryDetailView.TransliterationTextView transliterationText;

    transliterationText = (DictionaryDetailView.TransliterationTextView) sliderLayout
      .findViewById(R.id.text1);
    transliterationText.setTextScale(newTextScale);

    transliterationText = (DictionaryDetailView.TransliterationTextView) sliderLayout
      .findViewById(R.id.text2);
    transliterationText.setTextScale(newTextScale);

    transliterationText = (DictionaryDetailView.TransliterationTextView) sliderLayout
      .findViewById(R.id.text3);
    transliterationText.setTextScale(newTextScale);
  }

}
