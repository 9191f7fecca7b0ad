/*
 * Waits for a layout pass in which the activity's decor view tree yields at least one action menu
 * item view, and has the activity collect them into its list.
 */
package es.belralin.android.hieroglyph.dictionary.activity.themed;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final TutorialActivity activity;

    final ViewGroup decorView;

    LayoutListener(TutorialActivity activity, ViewGroup viewGroup) {
        this.activity = activity;
        this.decorView = viewGroup;
    }

    @Override
    public void onGlobalLayout() {
        activity.collectMenuItems(activity.menuItems, decorView);
        // The listener stays registered until a pass finds items, so passes that run before the
        // action bar's menu views exist are simply retried.
        if (activity.menuItems.isEmpty()) {
            return;
        }

        ViewTreeObserver obs = decorView.getViewTreeObserver();
        obs.removeGlobalOnLayoutListener(this);
    }
}
