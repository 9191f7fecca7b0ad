/*
 * Base activity that applies the preferred theme in onCreate; the flag is read only there, so
 * changing it afterwards has no effect on that activity.
 */
package lib.hieroglyph.common.app.activity.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.dictionary.ThemeHelper;

/**
 * Applies the theme chosen in the preferences before the views are created, unless a subclass
 * turns that off with setApplyTheme(false) before super.onCreate.
 */
public class BaseActivity extends AppCompatActivity {

    private boolean applyTheme = true;

    public void setApplyTheme(boolean applyTheme) {
        this.applyTheme = applyTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (applyTheme) {
            ThemeHelper.applyTheme(this);
        }
        // The theme is applied before super.onCreate, so the window and every view created
        // afterwards use it.
        super.onCreate(savedInstanceState);
    }
}
