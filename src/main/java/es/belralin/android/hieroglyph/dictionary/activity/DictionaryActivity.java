/*
 * Shows the dictionary in a DictionaryFragment, but only after DictionaryManager has indexed it,
 * with a progress bar shown meanwhile. onCreate attaches a DictionaryLoadCallback, and when
 * attachListener reports no wait, loadFragment runs at once; otherwise it runs later through the
 * static loadContent. Until loadFragment finishes, the loading flag greys out and disables every
 * menu item. The translation and Gardiner toggles swap their icons and push their state into the
 * fragment. These toggles and the tutorial state are saved and restored across recreation.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ProgressBar;

import app.charmap.DictionaryManager;
import app.dictionary.ThemeHelper;
import app.dictionary.ui.DictionaryFragment;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.activity.themed.TutorialActivity;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper;

import java.util.List;

/**
 * Used for viewing the dictionary.
 */
public class DictionaryActivity
        extends TutorialActivity {

    /**
     * Theme id from ThemeHelper.applyTheme, compared in onResume to detect a theme change.
     */
    protected int themeId;
    /**
     * Set by loadFragment, either reused from the restored fragments or newly created.
     */
    protected DictionaryFragment dictionaryFragment;

    private boolean gardinerMode = true;
    private boolean translationMode = false;
    /**
     * Stays true until loadFragment completes, which keeps the menu disabled.
     */
    private boolean loading = true;

    /**
     * Called when the dictionary has been indexed.
     *
     * @param savedInstanceState the saved instance state.
     */
    private void loadFragment(Bundle savedInstanceState) {
        // Returns without changing state if the activity's fragment manager is already destroyed,
        // so loading stays true.
        if (getSupportFragmentManager().isDestroyed()) {
            return;
        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // After recreation the fragment manager has already restored the fragment, so the first
        // one is reused rather than adding a second. A recreation before it was ever added (while
        // indexing ran) restores none, and it is added now.
        if (savedInstanceState != null && fragments != null && !fragments.isEmpty()) {
            dictionaryFragment = (DictionaryFragment) fragments.get(0);
        } else {
            // Add the fragment to the activity
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            dictionaryFragment = new DictionaryFragment();
            ft.replace(R.id.dictionary_content_fragment, dictionaryFragment);
            try {
                // State may already be saved, for example when indexing ends in the background:
                // the fragment is added all the same, and a recreation adds it again (above).
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                // nothing
            }
        }

        // Restored toggles are pushed into the fragment, and a showing tutorial is reopened after
        // 250 ms.
        if (savedInstanceState != null) {
            translationMode = savedInstanceState.getBoolean("trans");
            gardinerMode = savedInstanceState.getBoolean("gardiner");

            dictionaryFragment.setShowTranslation(translationMode);
            dictionaryFragment.setGardinerMode(gardinerMode);

            boolean help = savedInstanceState.getBoolean("help");
            if (help) {
                new Handler().postDelayed(new DictionaryHelpRunnable(this, savedInstanceState), 250);
            }
        }
        // Clearing loading and invalidating the menu makes onPrepareOptionsMenu run again with
        // enabled, theme-coloured items.
        loading = false;
        supportInvalidateOptionsMenu();
    }

    /**
     * Lets the load callback run the fragment setup.
     *
     * @param activity           the activity
     * @param savedInstanceState the saved instance state
     */
    static void loadContent(DictionaryActivity activity, Bundle savedInstanceState) {
        // Static entry point that runs loadFragment for the given activity.
        activity.loadFragment(savedInstanceState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void applyPreferences(SharedPreferences prefs) {
        // A preference change only needs the fragment's pages redrawn.
        dictionaryFragment.refreshPages();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onThemeChanged() {
        // Recreates in place on Honeycomb and later; older releases finish and relaunch with the
        // same intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            recreate();
        } else {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and layout inflation so the views pick it up.
        themeId = ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dictionary_tabs);

        ProgressBar pb = findViewById(R.id.progressBar);
        pb.setProgress(0);

        // Wait for the dictionary to be indexed before loading the content
        DictionaryLoadCallback loadCallback = new DictionaryLoadCallback(this, pb, savedInstanceState);
        // attachListener returns false when no indexing is pending; the bar is then hidden and the
        // fragment loaded immediately.
        boolean waiting = DictionaryManager.getInstance().attachListener(loadCallback);
        if (!waiting) {
            pb.setVisibility(View.GONE);
            pb.setProgress(0);
            loadFragment(savedInstanceState);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dictionary, menu);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        Drawable icInfo;

        TypedValue attr = new TypedValue();
        getTheme().resolveAttribute(R.attr.icon_color, attr, true);

        switch (item.getItemId()) {
            case R.id.action_translation:
                translationMode = !translationMode;
                // Each icon shows the action the next tap performs, e.g. ic_less_details while
                // translations are shown.
                icInfo = ContextCompat.getDrawable(this, translationMode ? R.drawable.ic_less_details : R.drawable.ic_more_details);
                icInfo.setColorFilter(attr.data, PorterDuff.Mode.SRC_ATOP);
                item.setIcon(icInfo);
                dictionaryFragment.setShowTranslation(translationMode);
                result = true;
                break;

            case R.id.action_gardiner:
                gardinerMode = !gardinerMode;
                icInfo = ContextCompat.getDrawable(this, gardinerMode ? R.drawable.ic_action_transliteration : R.drawable.ic_action_gardiner);
                icInfo.setColorFilter(attr.data, PorterDuff.Mode.SRC_ATOP);
                item.setIcon(icInfo);
                dictionaryFragment.setGardinerMode(gardinerMode);
                result = true;
                break;

            default:
                // Other items go to ActivityMenuHelper with this screen's id and the fragment;
                // anything it does not consume falls to the default handling.
                if (ActivityMenuHelper.handleMenuItem(item, R.id.action_dictionary, this, dictionaryFragment)) {
                    result = true;
                } else {
                    result = super.onOptionsItemSelected(item);
                }
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Drawable icInfo;
        TypedValue attr = new TypedValue();
        getTheme().resolveAttribute(R.attr.icon_color, attr, true);
        // Grey while loading, otherwise the theme's icon_color.
        int icColor = loading ? Color.GRAY : attr.data;

        // Items are addressed by position: item 0 gets the translation icon, item 1 the Gardiner
        // icon and item 2 the overflow icon.
        MenuItem item = menu.getItem(0);
        icInfo = ContextCompat.getDrawable(this, translationMode ? R.drawable.ic_less_details : R.drawable.ic_more_details);
        icInfo.setColorFilter(icColor, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(icInfo);
        item.setEnabled(!loading);

        item = menu.getItem(1);
        icInfo = ContextCompat.getDrawable(this, gardinerMode ? R.drawable.ic_action_transliteration : R.drawable.ic_action_gardiner);
        icInfo.setColorFilter(icColor, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(icInfo);
        item.setEnabled(!loading);

        item = menu.getItem(2);
        icInfo = ContextCompat.getDrawable(this, R.drawable.ic_action_more);
        icInfo.setColorFilter(icColor, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(icInfo);
        item.setEnabled(!loading);
        SubMenu subMenu = item.getSubMenu();
        ActivityMenuHelper.inflateMenu(this, getMenuInflater(), subMenu, new int[]{R.id.action_tutorial});
        // Submenu icons are tinted only once loading has finished.
        if (!loading) {
            ActivityMenuHelper.tintMenuIcons(subMenu, this, attr.data);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        restartIfThemeChanged(themeId, prefs, DictionaryActivity.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // Read back in loadFragment; helpIndex records the tutorial step for reopening it.
        state.putBoolean("trans", translationMode);
        state.putBoolean("gardiner", gardinerMode);
        state.putBoolean("help", tutorialShowing);
        state.putInt("helpIndex", TutorialHelper.getCurrentIndex());
    }
}
