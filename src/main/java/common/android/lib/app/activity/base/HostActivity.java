/*
 * Base activity that re-applies the stored preferences when the preferences screen returns.
 * Subclasses override the two hooks; both do nothing here.
 */
package common.android.lib.app.activity.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. The shared activities menu opens the preferences screen with request
 * code 1; on its return the screen re-applies the stored preferences.
 */
public class HostActivity extends AppCompatActivity {

    public static final int REQUEST_PREFERENCES = 1;

    /**
     * Starts enabled; subclasses read it to decide whether to show the tutorial.
     */
    protected boolean tutorialEnabled = true;

    public void setTutorialEnabled(boolean tutorialEnabled) {
        this.tutorialEnabled = tutorialEnabled;
    }

    /**
     * Called on every return from the preferences screen, whatever the result code.
     */
    protected void applyPreferences(SharedPreferences sharedPreferences) {
    }

    /**
     * Hook for reading preferences; not called from this class.
     */
    protected void loadPreferences(SharedPreferences sharedPreferences) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 triggers this; every other request code passes through to the
        // superclass alone.
        if (requestCode == REQUEST_PREFERENCES) {
            applyPreferences(PreferenceManager.getDefaultSharedPreferences(this));
        }
    }
}
