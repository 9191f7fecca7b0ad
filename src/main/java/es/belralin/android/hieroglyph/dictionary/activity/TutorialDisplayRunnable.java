/*
 * Animates one glyph from the search glyph list into the target dictionary view during the
 * tutorial, then blocks until the animation is done. It finds the glyph's row by Gardiner
 * character and scrolls it into view through HieroglyphScrollRunnable if needed. It then copies
 * the row into a bitmap and starts the TutorialInfoView animation toward the target's center with
 * a TutorialCallback. Because it sleeps and polls, running it on the UI thread would block that
 * thread; the activity's animationDone and tutorialFinished fields link it to the callback.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialInfoView;
import es.belralin.android.hieroglyph.dictionary.view.SearchHieroglyphView;
import es.belralin.android.hieroglyphs.model.SearchHieroglyph;

class TutorialDisplayRunnable implements Runnable {
    final Character character;
    final SearchDictionaryActivity activity;

    TutorialDisplayRunnable(SearchDictionaryActivity activity, Character character) {
        this.activity = activity;
        this.character = character;
    }

    @Override
    public void run() {
        SearchHieroglyph hieroglyph;
        Canvas canvas;
        int index;
        int first;
        int last;
        SearchHieroglyphView childView;
        Bitmap bitmap;
        // location1 will hold the start point in the glyph list, and location2 the end point at
        // the target view's center.
        int[] location1 = new int[] { 0, 0 };
        int[] location2 = new int[] { 0, 0 };
        activity.targetDictionaryView.getLocationOnScreen(location2);
        // Turns the target's top-left into its center; top-left (0, 400) with a size of 300 by 200
        // gives (150, 500).
        location2[0] = location2[0] + (activity.targetDictionaryView.getWidth() / 2);
        location2[1] = location2[1] + (activity.targetDictionaryView.getHeight() / 2);
        first = activity.searchHieroglyphList.getFirstVisiblePosition();
        last = activity.searchHieroglyphList.getLastVisiblePosition();
        index = activity.searchHieroglyphList.indexOfGardiner(character);
        // A row counts as visible only if its index lies in [first, last), so a row at the last
        // visible position is scrolled to as well.
        if (index < first || index >= last) {
            synchronized (this) {
                // The scroll runs on the UI thread, and that runnable also fills location1 with
                // the list's offset position.
                activity.runOnUiThread(new HieroglyphScrollRunnable(this, index, location1));
            }
            try {
                // Waits a fixed 500 ms for the scroll and the location update, without any signal
                // that they have happened.
                Thread.sleep(500);
            } catch (InterruptedException ex) { }
            // getChildAt indexes only visible children, so the offset is recomputed from the first
            // visible position after the scroll.
            childView = (SearchHieroglyphView) activity.searchHieroglyphList.getChildAt(index - activity.searchHieroglyphList.getFirstVisiblePosition());
        } else {
            activity.searchHieroglyphList.getLocationOnScreen(location1);
            location1[0] = location1[0] + 10;
            SearchHieroglyphView visibleChild = (SearchHieroglyphView) activity.searchHieroglyphList.getChildAt(index - first);
            // For a visible row, the start y adds the row's top within the list; a list at y 300
            // and a row top of 120 give 430.
            location1[1] = location1[1] + (visibleChild.getTop() + 10);
            childView = visibleChild;
        }
        // Draws the row into an ARGB bitmap, so the animation moves a copy of it and not the row
        // itself.
        bitmap = Bitmap.createBitmap(childView.getWidth(), childView.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        childView.draw(canvas);
        // Reset before the animation starts, so the loop below waits for this step's callback and
        // not an earlier one.
        activity.animationDone = false;
        hieroglyph = childView.getSearchHieroglyph();
        TutorialCallback tutorialcallback = new TutorialCallback(this, hieroglyph, location2);
        TutorialInfoView tutorialinfoview = (TutorialInfoView)activity.tutorialView.findViewById(R.id.tutorialInfoView);
        // The end point centers the bitmap on the target; a center of (150, 500) and an 80 by 60
        // bitmap give (110, 470).
        tutorialinfoview.startAnimation(tutorialcallback, bitmap, new PointF(location1[0], location1[1]), new PointF(location2[0] - (bitmap.getWidth() / 2), location2[1] - (bitmap.getHeight() / 2)));
        // Wait until the animation callback has run
        for (;;) {
            // While tutorialFinished is set, finishAnimation is called on every 100 ms poll; the
            // loop ends only once the callback has set animationDone.
            if (activity.tutorialFinished) {
                tutorialinfoview.finishAnimation();
            }
            if (activity.animationDone) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) { }
        }
    }
}
