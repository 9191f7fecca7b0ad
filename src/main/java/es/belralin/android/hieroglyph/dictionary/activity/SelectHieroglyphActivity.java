/*
 * Lets the user pick glyphs from a code list supplied by the caller. onCreate creates or recovers
 * the SelectHieroFragment. It reads the dash-joined codes and the ligature flag from the intent
 * extras on a fresh start, or from the saved state on recreation, and hands them to the fragment
 * with the display mode. Choosing a mode item stores the new SignCategory, tells the fragment and
 * invalidates the menu. onPrepareOptionsMenu then greys the active mode and disables any mode the
 * fragment reports as empty. onSaveInstanceState writes the same keys back, so a recreated screen
 * resumes in the same mode.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import app.dictionary.ui.SelectHieroFragment;
import app.dictionary.SignCategory;
import app.dictionary.ThemeHelper;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.activity.themed.TutorialActivity;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper;

import java.util.List;

public class SelectHieroglyphActivity extends TutorialActivity {
    /**
     * Theme applied in onCreate and passed to restartIfThemeChanged in onResume.
     */
    protected int themeRes;

    protected SelectHieroFragment selectFragment;

    /**
     * Dash-separated glyph codes from the caller, kept in the saved state so they survive
     * recreation.
     */
    protected String searchText;
    /**
     * GARDINER on a fresh start; on recreation it is restored from the saved ordinal.
     */
    protected SignCategory displayMode = SignCategory.GARDINER;
    /**
     * Boxed, but always assigned in onCreate before the menu methods unbox it. It is false when
     * the caller put no paramLigatures extra.
     */
    protected Boolean ligatures;

    @Override
    protected void applyPreferences(SharedPreferences prefs) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        themeRes = ThemeHelper.applyTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_hiero_tabs);

        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        // Recreation reuses the fragment the manager restored, taking index 0. A fresh start, or a
        // null fragment list, creates and commits a new one.
        if (savedInstanceState != null && fragments != null) {
            selectFragment = (SelectHieroFragment) fragments.get(0);
        } else {
            FragmentTransaction ft = fm.beginTransaction();

            selectFragment = new SelectHieroFragment();
            ft.replace(R.id.select_hiero_content_fragment, selectFragment);
            ft.commit();
        }

        if (savedInstanceState == null) {
            // The caller must supply extras; without them getExtras returns null and the next line
            // fails. SearchTextDictionaryActivity supplies only paramSearchHieros, so getBoolean
            // falls back to false and ligatures stay off.
            Bundle bundle = getIntent().getExtras();

            searchText = bundle.getString("paramSearchHieros");
            ligatures = bundle.getBoolean("paramLigatures");
        } else {
            searchText = savedInstanceState.getString("paramSearchHieros");
            ligatures = savedInstanceState.getBoolean("paramLigatures");
            // The mode is stored as an ordinal, so reordering SignCategory would restore a
            // different mode from state saved before the change.
            displayMode = SignCategory.values()[savedInstanceState.getInt("paramSelectMode")];
            // Reopens the help at its saved step once the restored layout has settled, as the other screens do.
            if (savedInstanceState.getBoolean("help")) {
                new Handler().postDelayed(() -> selectFragment.onIndexSelected(savedInstanceState.getInt("helpIndex")), 250);
            }
        }

        // Runs on every creation, fresh or restored, because the fragment receives the code list,
        // the mode and the extended-menu flag only from here.
        selectFragment.loadGlyphs(searchText);
        selectFragment.setDisplayMode(displayMode);
        selectFragment.setExtendedMenu(ligatures);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_hiero, menu);

        // Removing the ligature item shifts the more item from index 5 to 4, which
        // onPrepareOptionsMenu accounts for.
        if (!ligatures)
            menu.removeItem(R.id.action_ligature);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        TypedValue tv = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.icon_color, tv, true);

        switch (item.getItemId()) {
            // Each mode case greys the tapped icon, records the mode and tells the fragment. The
            // menu rebuild after the switch then retints every item from displayMode.
            case R.id.action_gardiner: {
                @ColorInt int primaryColor = Color.GRAY;
                Drawable icon = ContextCompat.getDrawable(SelectHieroglyphActivity.this, R.drawable.ic_action_gardiner);
                icon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
                item.setIcon(icon);

                displayMode = SignCategory.GARDINER;

                selectFragment.setDisplayMode(displayMode);
            }
            break;
            case R.id.action_horizontal: {
                @ColorInt int primaryColor = Color.GRAY;
                Drawable icon = ContextCompat.getDrawable(SelectHieroglyphActivity.this, R.drawable.ic_action_horizontal);
                icon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
                item.setIcon(icon);

                displayMode = SignCategory.HORIZONTAL;

                selectFragment.setDisplayMode(displayMode);
            }
            break;
            case R.id.action_vertical: {
                @ColorInt int primaryColor = Color.GRAY;
                Drawable icon = ContextCompat.getDrawable(SelectHieroglyphActivity.this, R.drawable.ic_action_vertical);
                icon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
                item.setIcon(icon);

                displayMode = SignCategory.VERTICAL;

                selectFragment.setDisplayMode(displayMode);
            }
            break;
            case R.id.action_circle: {
                @ColorInt int primaryColor = Color.GRAY;
                Drawable icon = ContextCompat.getDrawable(SelectHieroglyphActivity.this, R.drawable.ic_action_circle);
                icon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
                item.setIcon(icon);

                displayMode = SignCategory.CIRCLE;

                selectFragment.setDisplayMode(displayMode);
            }
            break;
            case R.id.action_ligature: {
                @ColorInt int primaryColor = Color.GRAY;
                Drawable icon = ContextCompat.getDrawable(SelectHieroglyphActivity.this, R.drawable.ic_action_ligature);
                icon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
                item.setIcon(icon);

                displayMode = SignCategory.LIGATURES;

                selectFragment.setDisplayMode(displayMode);
            }
            break;
        }

        // Runs for every item, not only mode items, so onPrepareOptionsMenu recomputes all tints
        // and enabled states.
        supportInvalidateOptionsMenu();

        // Mode items also fall through to the shared handler with this screen's action id, then to
        // the default handling.
        if (ActivityMenuHelper.handleMenuItem(item, R.id.action_dictionary, this, selectFragment))
            return true;

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.icon_color, tv, true);

        int color;

        // Items are read by position: 0 Gardiner, 1 horizontal, 2 vertical, 3 circle, then the
        // ligature item if present, then more. The active mode is grey, and Gardiner is never
        // disabled.
        MenuItem item = menu.getItem(0);
        Drawable icon = ContextCompat.getDrawable(SelectHieroglyphActivity.this, R.drawable.ic_action_gardiner);
        icon.setColorFilter(SignCategory.GARDINER.equals(displayMode) ? Color.GRAY : tv.data, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(icon);

        // A mode whose glyph set the fragment reports as empty is disabled and grey. Example: with
        // VERTICAL active and vertical glyphs present, the vertical item is grey but still
        // enabled, while an empty circle set leaves the circle item grey and disabled.
        boolean hasGlyphs = selectFragment.hasHorizontalGlyphs();
        item = menu.getItem(1);
        icon = ContextCompat.getDrawable(SelectHieroglyphActivity.this, R.drawable.ic_action_horizontal);
        color = Color.GRAY;
        icon.setColorFilter((!hasGlyphs || SignCategory.HORIZONTAL.equals(displayMode)) ? color : tv.data, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(icon);
        item.setEnabled(hasGlyphs);

        hasGlyphs = selectFragment.hasVerticalGlyphs();
        item = menu.getItem(2);
        icon = ContextCompat.getDrawable(SelectHieroglyphActivity.this, R.drawable.ic_action_vertical);
        color = Color.GRAY;
        icon.setColorFilter((!hasGlyphs || SignCategory.VERTICAL.equals(displayMode)) ? color : tv.data, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(icon);
        item.setEnabled(hasGlyphs);

        hasGlyphs = selectFragment.hasCircleGlyphs();
        item = menu.getItem(3);
        icon = ContextCompat.getDrawable(SelectHieroglyphActivity.this, R.drawable.ic_action_circle);
        color = Color.GRAY;
        icon.setColorFilter((!hasGlyphs || SignCategory.CIRCLE.equals(displayMode)) ? color : tv.data, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(icon);
        item.setEnabled(hasGlyphs);

        // The ligature icon always takes the theme colour, even while LIGATURES is the active
        // mode.
        if (ligatures) {
            item = menu.getItem(4);
            icon = ContextCompat.getDrawable(SelectHieroglyphActivity.this, R.drawable.ic_action_ligature);
            icon.setColorFilter(tv.data, PorterDuff.Mode.SRC_ATOP);
            item.setIcon(icon);

            item = menu.getItem(5);
        } else {
            item = menu.getItem(4);
        }

        icon = ContextCompat.getDrawable(SelectHieroglyphActivity.this, R.drawable.ic_action_more);
        icon.setColorFilter(tv.data, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(icon);

        // The overflow gets the shared items plus the tutorial entry, tinted in the theme colour.
        SubMenu subMenu = item.getSubMenu();
        ActivityMenuHelper.inflateMenu(this, getMenuInflater(), subMenu, new int[]{R.id.action_tutorial});
        ActivityMenuHelper.tintMenuIcons(subMenu, this, tv.data);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        restartIfThemeChanged(themeRes, prefs, SelectHieroglyphActivity.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses the same keys as the intent extras so onCreate reads both sources the same way; the
        // mode is stored as its ordinal.
        outState.putString("paramSearchHieros", searchText);
        outState.putBoolean("paramLigatures", ligatures);
        outState.putInt("paramSelectMode", displayMode.ordinal());

        // help and helpIndex feed the delayed onIndexSelected call in onCreate.
        outState.putBoolean("help", tutorialShowing);
        outState.putInt("helpIndex", TutorialHelper.getCurrentIndex());
    }

}
