/*
 * Preference screen content built from the preferences XML resource.
 */
package es.belralin.android.hieroglyph.dictionary.prefs;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import es.belralin.android.hieroglyph.dictionary.R;

/**
 * Shows the preferences of R.xml.preferences inside PreferencesActivity.
 */
public class PreferencesFragment extends PreferenceFragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come after super.onCreate, which sets up the fragment's preference manager.
    addPreferencesFromResource(R.xml.preferences);
  }
}
