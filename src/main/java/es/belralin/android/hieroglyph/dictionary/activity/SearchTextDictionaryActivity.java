/*
 * Hosts the text search screen. onCreate applies the theme and then either waits for the
 * dictionary load, with a LoadProgressListener driving the progress bar, or builds the content at
 * once through initContent. initContent creates or recovers the SearchFragment and restores the
 * toggle flags. The lock, order and translation flags, the busy flag and the match mode are held
 * here: each toggle flips its flag, retints its menu icon and pushes the value to the fragment,
 * while setBusy and setMatchMode rebuild the menu. The glyph picker is started with request code
 * 101, and the text it returns in the result intent's action is inserted into the fragment.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ProgressBar;

import app.dictionary.ui.SearchFragment;
import app.util.ToastHelper;
import app.dictionary.ThemeHelper;
import app.glyph.GlyphCodes;
import app.charmap.DictionaryManager;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.activity.themed.TutorialActivity;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper;

import java.util.List;

/**
 * Search screen that holds a SearchFragment and keeps the lock, order and translation toggles
 * in its menu. It opens SelectHieroglyphActivity to pick glyphs and inserts the returned text.
 */
public class SearchTextDictionaryActivity extends TutorialActivity {

    /**
     * Dash-separated glyph code list handed to the picker. Being static, it is built on the first
     * add-glyph tap and then reused by every instance for the rest of the process.
     */
    private static String searchHieroCodes;

    /**
     * Theme resource applied in onCreate, kept so onResume can pass it to restartIfThemeChanged.
     */
    protected int themeRes;

    /**
     * Set only by initContent. applyPreferences and every menu action dereference it, so those
     * paths need initContent to have run first.
     */
    SearchFragment dictionaryFragment;
    /**
     * Set through setBusy; while true every top-level menu item is greyed and disabled.
     */
    private boolean busy;
    private boolean shuffleOrder = false;
    /**
     * Starts locked; each toggle passes the new value to the fragment as its auto-search flag.
     */
    private boolean locked = true;
    /**
     * Set through setMatchMode. Only mode 2 enables the add-glyph and order items, and modes 0 to
     * 2 choose which toast the lock toggle shows.
     */
    private int matchMode = 0;
    private boolean translationShown = false;
    
    /**
     * On a fresh start a new SearchFragment is created. On recreation the fragment manager has
     * already restored it, so the first fragment in its list is cast and reused, which relies on
     * the SearchFragment being at index 0.
     */
    private void initContent(Bundle state) {
        if (state == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            dictionaryFragment = new SearchFragment();
            ft.replace(R.id.dictionary_content_fragment, dictionaryFragment);
            ft.commit();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            List<Fragment> fragments = fm.getFragments();
            dictionaryFragment = (SearchFragment) fragments.get(0);
        }

        // The flags are read back under the keys written by onSaveInstanceState, and the
        // translation flag is re-sent to the fragment.
        if (state != null) {
            shuffleOrder = state.getBoolean("sorder");
            locked = state.getBoolean("lock");
            translationShown = state.getBoolean("trans");
            dictionaryFragment.setShowTranslation(translationShown);
            
            if (state.getBoolean("help")) {
                // Restart any unfinished tutorials
                new Handler().postDelayed(new TutorialHelpRunnable(this, state), 250);
            }
        }
    }

    /**
     * Lets the load callback run the content setup.
     *
     * @param activity the activity
     * @param state    the saved instance state
     */
    static void loadContent(SearchTextDictionaryActivity activity, Bundle state) {
        activity.initContent(state);
    }

    @Override
    protected void applyPreferences(SharedPreferences prefs) {
        // Forwards straight to the fragment, so dictionaryFragment must already be set when this
        // runs.
        dictionaryFragment.applyPreferences(prefs);
    }

    public void setMatchMode(int matchMode) {
        this.matchMode = matchMode;
        // Invalidating makes the framework call onCreateOptionsMenu again, which rebuilds every
        // item for the new mode.
        supportInvalidateOptionsMenu();
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
        // The menu is rebuilt so the enabled state and grey tint of each item follow the new busy
        // flag.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 101 is the request code used when the picker is started from the add-glyph item. The
            // picked text travels in the result intent's action string; a cancelled result, a
            // missing intent or a null action inserts nothing.
            case 101:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String result = data.getAction();
                    if (result != null)
                        dictionaryFragment.insertText(result);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        boolean back = false;

        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null) {
            // Each SearchFragment is asked in turn. Once one has handled the press, the
            // short-circuit on back skips handleBack for the rest, and if none handles it the
            // activity finishes.
            for (Fragment fragment : fragments) {
                if (fragment instanceof SearchFragment) {
                    if (back || ((SearchFragment) fragment).handleBack())
                        back = true;
                }
            }
        }

        if (!back)
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the layout
        // inflates with it. The returned resource is kept for the check in onResume.
        themeRes = ThemeHelper.applyTheme(this);
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dictionary_tabs);

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setProgress(0);

        LoadProgressListener listener = new LoadProgressListener(this, progressBar, savedInstanceState);
        // When attachListener returns false there is no load to wait for, so the bar is hidden and
        // the content is built right away. Otherwise setup is not run here and is left to the
        // listener, which holds the saved state.
        if (!DictionaryManager.getInstance().attachListener(listener)) {
            progressBar.setVisibility(View.GONE);
            initContent(savedInstanceState);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.icon_color, tv, true);
        int iconColor = busy ? Color.GRAY : tv.data;

        // Items are addressed by position 0 to 5 (clear, add glyph, order, lock, translation,
        // more), so the order in the menu resource must match. Example: with busy false and
        // matchMode 1, add glyph and order are grey and disabled while the other four use the
        // theme colour.
        getMenuInflater().inflate(R.menu.search_text, menu);
        MenuItem item = menu.getItem(0);
        Drawable icon = ContextCompat.getDrawable(SearchTextDictionaryActivity.this, R.drawable.ic_action_clear);
        icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(icon);
        item.setEnabled(!busy);

        item = menu.getItem(1);
        icon = ContextCompat.getDrawable(SearchTextDictionaryActivity.this, R.drawable.ic_action_search_add);
        icon.setColorFilter((busy || matchMode != 2) ? Color.GRAY : tv.data, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(icon);
        item.setEnabled(!busy && matchMode == 2);

        item = menu.getItem(2);
        icon = ContextCompat.getDrawable(SearchTextDictionaryActivity.this, shuffleOrder ? R.drawable.ic_action_unshuffle : R.drawable.ic_action_shuffle);
        icon.setColorFilter((busy || matchMode != 2) ? Color.GRAY : tv.data, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(icon);
        item.setEnabled(!busy && matchMode == 2);

        item = menu.getItem(3);
        icon = ContextCompat.getDrawable(SearchTextDictionaryActivity.this, locked ? R.drawable.ic_lock_closed : R.drawable.ic_lock_open);
        icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(icon);
        item.setEnabled(!busy);

        item = menu.getItem(4);
        icon = ContextCompat.getDrawable(SearchTextDictionaryActivity.this, translationShown ? R.drawable.ic_less_details : R.drawable.ic_more_details);
        icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(icon);
        item.setEnabled(!busy);

        item = menu.getItem(5);
        icon = ContextCompat.getDrawable(SearchTextDictionaryActivity.this, R.drawable.ic_action_more);
        icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(icon);
        item.setEnabled(!busy);

        // The overflow submenu receives the shared items and the tutorial entry from
        // ActivityMenuHelper, tinted like the top-level icons.
        SubMenu subMenu = item.getSubMenu();
        ActivityMenuHelper.inflateMenu(this, getMenuInflater(), subMenu, new int[]{R.id.action_tutorial});
        ActivityMenuHelper.tintMenuIcons(subMenu, this, iconColor);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.icon_color, tv, true);
        // The theme colour is used without checking busy, since a disabled item cannot be
        // selected.
        int iconColor = tv.data;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SearchTextDictionaryActivity.this);

        if (item.getItemId() == R.id.action_clear) {
            dictionaryFragment.clearSearch();

            return true;
        }

        if (item.getItemId() == R.id.action_lock) {
            // The icon is swapped on the selected item directly rather than through a menu
            // rebuild.
            locked = !locked;

            Drawable icon = ContextCompat.getDrawable(SearchTextDictionaryActivity.this, locked ? R.drawable.ic_lock_closed : R.drawable.ic_lock_open);
            icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            item.setIcon(icon);

            // Toasts appear unless the prefToast preference is false. Modes 0 and 1 share the
            // text-match messages, mode 2 has its own pair, and any other mode shows none.
            if (prefs.getBoolean("prefToast", true)) {
                @StringRes int resId;

                switch (matchMode) {
                    case 0:
                    case 1:
                        resId = locked ? R.string.match_exact_text1 : R.string.match_exact_text2;
                        ToastHelper.show(this, getString(resId));
                        break;
                    case 2:
                        resId = locked ? R.string.match_exact1 : R.string.match_exact2;
                        ToastHelper.show(this, getString(resId));
                        break;
                }
            }

            dictionaryFragment.setAutoSearch(locked);

            return true;
        }

        if (item.getItemId() == R.id.action_order) {
            shuffleOrder = !shuffleOrder;

            Drawable icon = ContextCompat.getDrawable(SearchTextDictionaryActivity.this, shuffleOrder ? R.drawable.ic_action_unshuffle : R.drawable.ic_action_shuffle);
            icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            item.setIcon(icon);

            if (prefs.getBoolean("prefToast", true)) {
                @StringRes int resId = shuffleOrder ? R.string.match_order1 : R.string.match_order2;
                ToastHelper.show(this, getString(resId));
            }

            dictionaryFragment.setShuffleOrder(shuffleOrder);

            return true;
        }

        if (item.getItemId() == R.id.action_search_add) {
            Intent input = new Intent(SearchTextDictionaryActivity.this, SelectHieroglyphActivity.class);
            // NO_HISTORY keeps the picker out of the back stack once the user leaves it.
            input.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            Bundle bundle = new Bundle();

            // Built once: the group codes followed by every glyph code not starting with '_'
            if (searchHieroCodes == null) {
                final StringBuilder sb = new StringBuilder();
                sb.append("_a").append('-');
                sb.append("_b").append('-');
                sb.append("_c").append('-');
                sb.append("_p").append('-');
                sb.append("_tn").append('-');
                sb.append("_tw").append('-');
                sb.append("_w").append('-');

                for (final String code : GlyphCodes.charByName.keySet()) {
                    if (!code.startsWith("_"))
                        sb.append(code).append('-');
                }

                // Drops the trailing dash; the seven group codes ensure the builder is never
                // empty. Example: if the map's only keys were x and _y, the result would be
                // _a-_b-_c-_p-_tn-_tw-_w-x. Codes after the groups follow the key set's iteration
                // order.
                searchHieroCodes = sb.substring(0, sb.length() - 1);
            }

            // Only this extra is sent, so the picker reads paramLigatures as false.
            bundle.putString("paramSearchHieros", searchHieroCodes);
            input.putExtras(bundle);

            startActivityForResult(input, 101);

            return true;
        }

        if (item.getItemId() == R.id.action_translation) {
            translationShown = !translationShown;

            Drawable icon = ContextCompat.getDrawable(SearchTextDictionaryActivity.this, translationShown ? R.drawable.ic_less_details : R.drawable.ic_more_details);
            icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            item.setIcon(icon);

            dictionaryFragment.setShowTranslation(translationShown);

            return true;
        }

        // Anything not handled above goes to the shared menu handler, tagged with this screen's
        // own action id, before the default handling.
        if (ActivityMenuHelper.handleMenuItem(item, R.id.action_text_search_dictionary, this, dictionaryFragment))
            return true;

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Passes the theme recorded in onCreate and this class to restartIfThemeChanged along with
        // the current preferences.
        restartIfThemeChanged(themeRes, prefs, SearchTextDictionaryActivity.class);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in initContent. helpIndex is stored in the same
        // Bundle that initContent passes to TutorialHelpRunnable.
        outState.putBoolean("trans", translationShown);
        outState.putBoolean("lock", locked);
        outState.putBoolean("sorder", shuffleOrder);

        outState.putBoolean("help", tutorialShowing);
        outState.putInt("helpIndex", TutorialHelper.getCurrentIndex());
    }

    @Override
    public void tutorialGotIt(View view) {
        super.tutorialGotIt(view);
    }
    
}
