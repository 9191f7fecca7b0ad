/*
 * Completes one tutorial animation step. If the tutorial was ended meanwhile, it tears the
 * tutorial down; otherwise it adds the glyph to the target view and reruns the filtered search so
 * both result lists match the new selection. It shares animationDone with TutorialDisplayRunnable,
 * whose polling loop waits on it.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.graphics.RectF;
import android.view.View;

import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialInfoView;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;
import es.belralin.android.hieroglyphs.model.SearchHieroglyph;

import java.util.List;

import app.charmap.DictionaryManager;

class TutorialCallback implements TutorialInfoView.AnimationListener {
    final int[] location;
    final TutorialDisplayRunnable owner;
    final SearchHieroglyph hieroglyph;

    TutorialCallback(TutorialDisplayRunnable owner, SearchHieroglyph hieroglyph, int[] location) {
        this.owner = owner;
        this.hieroglyph = hieroglyph;
        this.location = location;
    }

    @Override
    public void onAnimationEnd() {
        // Set first, so the polling loop in TutorialDisplayRunnable stops waiting on both paths,
        // including the early return below.
        owner.activity.animationDone = true;
        // If the tutorial was ended, it hides the overlay and resets the
        // search instead of adding the glyph.
        if (owner.activity.tutorialFinished) {
            owner.activity.overlay.setVisibility(View.INVISIBLE);
            owner.activity.tutorialActive = false;
            owner.activity.clearSearch();
            return;
        }
        // The rectangle starts from the target's center point; right and bottom are 10 less than
        // left and top, so a center of (200, 300) gives (200, 300, 190, 290).
        owner.activity.targetDictionaryView.addHieroglyph(hieroglyph, new RectF(location[0], location[1], location[0] - 10, location[1] - 10));
        DictionaryManager instance = DictionaryManager.getInstance();
        final SearchDictionaryActivity search = this.owner.activity;
        // Recomputes the matching entries from all selected codes, including the one just added,
        // using the activity's shuffle and exact-match flags.
        List<DictionaryEntry> entries = instance.filterEntries(search, this.owner.activity.targetDictionaryView.getGardinerCodes(), this.owner.activity.shuffleOrder, this.owner.activity.exactMatch, true, null);
        this.owner.activity.dictionaryList.setEntries(entries);
        List<SearchHieroglyph> glyphs = DictionaryManager.getInstance().searchGlyphs(this.owner.activity.targetDictionaryView.getContext(), entries, this.owner.activity.targetDictionaryView.getGardinerCodes(), this.owner.activity.sortByGardiner);
        this.owner.activity.searchHieroglyphList.setSearchHieroglyphs(glyphs);
        this.owner.activity.targetDictionaryView.invalidate();
        this.owner.activity.searching = false;
        // Holds the calling thread for half a second after the lists and target view are updated,
        // before returning.
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) { }
    }
}
