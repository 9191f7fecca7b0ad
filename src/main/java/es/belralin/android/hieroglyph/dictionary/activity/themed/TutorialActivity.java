/*
 * Base activity that tracks a tutorial overlay and gathers the action bar's menu item views once
 * layout produces them. It also restarts itself when the stored theme preference no longer
 * matches, and clears the hieroglyph bitmap cache under memory pressure. onCreate installs a
 * LayoutListener on the decor view and registers a receiver for the theme-change broadcast action.
 * onDestroy unregisters that receiver, so the two calls stay paired. onThemeChanged and
 * tutorialRun do nothing here and are left for subclasses to override.
 */
package es.belralin.android.hieroglyph.dictionary.activity.themed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.ActionMenuView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import common.android.lib.app.activity.base.HostActivity;
import app.graphics.HieroglyphBitmaps;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class TutorialActivity extends HostActivity {

    /**
     * Filled by collectMenuItems through LayoutListener, and empty until a layout pass finds
     * ActionMenuItemView children.
     */
    protected List<ActionMenuItemView> menuItems = new ArrayList<>();

    protected ThemeChangeReceiver themeChangeReceiver;

    /**
     * Set through setTutorialShowing and cleared by tutorialGotIt. This class never reads it.
     */
    protected boolean tutorialShowing;

    /**
     * Walks the tree depth-first, recursing into every ViewGroup child. For any ActionMenuView it
     * appends that view's direct ActionMenuItemView children in child order, and skips children of
     * other types.
     */
    void collectMenuItems(List<ActionMenuItemView> list, ViewGroup viewGroup) {
        for (int childIndex = 0; childIndex < viewGroup.getChildCount(); childIndex++) {
            final View child = viewGroup.getChildAt(childIndex);

            if (child instanceof ViewGroup) {
                collectMenuItems(list, (ViewGroup) child);
            }

            if (child instanceof ActionMenuView) {
                for (int subIndex = 0; subIndex < ((ActionMenuView)child).getChildCount(); subIndex++) {
                    View subChild = ((ActionMenuView)child).getChildAt(subIndex);
                    if (subChild instanceof ActionMenuItemView) {
                        list.add((ActionMenuItemView)subChild);
                    }
                }
            }
        }
    }

    private void installLayoutListener() {
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        ViewTreeObserver vto = decorView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new LayoutListener(this, decorView));
    }

    public List<ActionMenuItemView> getMenuItems() {
        return menuItems;
    }

    /**
     * Compares the theme this activity was built with against the prefTheme preference, which is
     * stored as a string and parsed as an integer with default 0. For example, currentTheme 0
     * against a stored "1" finishes the activity, relaunches activityClass with the same extras
     * and returns true, so the caller can stop its setup. A non-numeric stored value makes
     * Integer.valueOf throw NumberFormatException.
     */
    protected boolean restartIfThemeChanged(int currentTheme, SharedPreferences preferences, Class<? extends TutorialActivity> activityClass) {
        if (currentTheme != Integer.valueOf(preferences.getString("prefTheme", "0"))) {
            Intent intent = new Intent(this, activityClass);
            if (getIntent() != null && getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            finish();
            startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    protected void onThemeChanged() {

    }

    public void setTutorialShowing(boolean tutorialShowing) {
        this.tutorialShowing = tutorialShowing;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        installLayoutListener();

        //register receiver
        themeChangeReceiver = new ThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        // The same action string is checked again in ThemeChangeReceiver.onReceive, so the two
        // must stay identical.
        intentFilter.addAction("com.example.android.hieroglyph.dictionary.CHANGE");
        this.registerReceiver(themeChangeReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. unregisterReceiver throws
        // IllegalArgumentException if the receiver was not registered.
        this.unregisterReceiver(themeChangeReceiver);
    }

    @Override
    public void onLowMemory() {
        HieroglyphBitmaps.clearCache();
    }

    /**
     * Every trim level clears the whole bitmap cache, whatever the value of i.
     */
    @Override
    public void onTrimMemory(int i) {
        HieroglyphBitmaps.clearCache();
    }

    /**
     * Its signature takes the clicked View, matching a click handler. It hides the tutorial view
     * and clears the showing flag.
     */
    public void tutorialGotIt(View view) {
        TutorialHelper.hideTutorial(findViewById(R.id.tutorialView));
        tutorialShowing = false;
    }

    public void tutorialMore(View v) {
        TutorialHelper.nextItem(findViewById(R.id.tutorialView));
    }

    public void tutorialRun(View v) {

    }

    /**
     * Being static, it reaches the activity only through the stored field. Only the theme-change
     * action is forwarded to onThemeChanged.
     */
    private static class ThemeChangeReceiver extends BroadcastReceiver {

        private TutorialActivity activity;

        public ThemeChangeReceiver(TutorialActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.example.android.hieroglyph.dictionary.CHANGE".equals(action)) {
                activity.onThemeChanged();
            }
        }

    }
}
