/*
 * Settings screen whose theme comes from ThemeHelper. It registers a ThemeChangeListener on the
 * default preferences so that it can restart itself when the theme setting changes. Below API 11
 * the preferences load straight from XML; otherwise a PreferencesFragment fills the content view.
 * The listener is unregistered in both finish and onDestroy, and the field is set to null so the
 * second call does nothing.
 */
package es.belralin.android.hieroglyph.dictionary.prefs;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import es.belralin.android.hieroglyph.dictionary.R;

import app.dictionary.ThemeHelper;

public class PreferencesActivity extends android.preference.PreferenceActivity {

  private SharedPreferences.OnSharedPreferenceChangeListener prefListener;
  /**
   * Package-private so ThemeChangeListener can compare the stored theme with the theme this
   * instance was created with.
   */
  int theme;

  @Override
  public void finish() {
    super.finish();
    // The null check makes the unregister in onDestroy, which follows finish, a no-op.
    if (prefListener != null) {
      PreferenceManager.getDefaultSharedPreferences(this)
        .unregisterOnSharedPreferenceChangeListener(prefListener);
      prefListener = null;
    }
  }

  /**
   * An instance destroyed without finish, as on rotation, stops listening too.
   */
  @Override
  protected void onDestroy() {
    if (prefListener != null) {
      PreferenceManager.getDefaultSharedPreferences(this)
        .unregisterOnSharedPreferenceChangeListener(prefListener);
      prefListener = null;
    }
    super.onDestroy();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Apply theme before calling super.
    theme = ThemeHelper.applyTheme(this);
    // A value of 2 picks the dark preference style; any other value picks the light one.
    setTheme(theme == 2 ? R.style.AppTheme_Preference_Dark : R.style.AppTheme_Preference_Light);

    super.onCreate(savedInstanceState);

    final SharedPreferences settings = PreferenceManager
      .getDefaultSharedPreferences(this);
    // Kept in a field so that finish and onDestroy can unregister this exact instance.
    prefListener = new ThemeChangeListener(this);
    settings.registerOnSharedPreferenceChangeListener(prefListener);

    if (Build.VERSION.SDK_INT < 11) {
      // Load the preferences from an XML resource
      addPreferencesFromResource(R.xml.preferences);
    } else {
      // Display the fragment as the main content.
      getFragmentManager().beginTransaction()
        .replace(android.R.id.content, new PreferencesFragment())
        .commit();

    }

  }

}
