/*
 * Runs one tutorial layout pass after the view tree has been laid out, using the index and flags
 * captured at construction, then unregisters itself.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.view.ViewTreeObserver;

class SearchLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SearchDictionaryActivity activity;
    final int index;
    final boolean enabled;
    final boolean visible;

    SearchLayoutListener(SearchDictionaryActivity activity, int index, boolean enabled, boolean visible) {
        this.activity = activity;
        this.index = index;
        this.enabled = enabled;
        this.visible = visible;
    }

    @Override
    public void onGlobalLayout() {
        activity.layoutTutorialItems(index, enabled, visible);
        // Removed after the first call, because global layout fires on every layout pass and would
        // otherwise repeat the tutorial layout.
        activity.removeGlobalLayoutListener(activity.tutorialView, this);
    }
}
