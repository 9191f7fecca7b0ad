/*
 * A one-shot layout listener. On the first layout change it receives, it asks the search activity
 * to lay out the tutorial items with the stored index and flags, then removes itself from the
 * activity's tutorial view.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.view.View;

class LayoutChangeListener
implements View.OnLayoutChangeListener {
    final boolean animate;
    final boolean enabled;
    final int index;
    final SearchDictionaryActivity owner;

    LayoutChangeListener(SearchDictionaryActivity searchDictionaryActivity, int index, boolean enabled, boolean animate) {
        this.owner = searchDictionaryActivity;
        this.index = index;
        this.enabled = enabled;
        this.animate = animate;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.owner.layoutTutorialItems(this.index, this.enabled, this.animate);
        // Removing itself here keeps later layout passes from laying out the tutorial items again.
        this.owner.removeLayoutListener(this.owner.tutorialView, this);
    }
}
