/*
 * Restarts the preferences screen when the stored theme number differs from the one the screen was
 * created with.
 */
package es.belralin.android.hieroglyph.dictionary.prefs;

import android.content.Intent;
import android.content.SharedPreferences;

class ThemeChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
  final PreferencesActivity activity;

  ThemeChangeListener(PreferencesActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    // Re-Create activity when theme has been changed
    int theme = Integer.valueOf(prefs.getString("prefTheme", "0"));
    // This runs for every changed key, but only a theme mismatch acts. finish unregisters this
    // listener before the new instance starts. A non-numeric prefTheme makes Integer.valueOf
    // throw.
    if (activity.theme != theme) {
      activity.finish();
      activity.startActivity(new Intent(activity, PreferencesActivity.class));
    }
  }
}
