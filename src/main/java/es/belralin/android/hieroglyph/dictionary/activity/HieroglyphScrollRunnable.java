/*
 * Scrolls the search glyph list to an index on the UI thread. It then writes the list's screen
 * position, shifted by 10 pixels, into an array shared with TutorialDisplayRunnable.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

class HieroglyphScrollRunnable implements Runnable {
    final int[] location;
    final int index;
    final TutorialDisplayRunnable owner;

    HieroglyphScrollRunnable(TutorialDisplayRunnable owner, int index, int[] location) {
        this.owner = owner;
        this.index = index;
        this.location = location;
    }

    @Override
    public void run() {
        owner.activity.searchHieroglyphList.setSelection(index);
        owner.activity.searchHieroglyphList.postInvalidate();
        // The array is filled in place for the waiting caller; a list at (40, 200) leaves (50,
        // 210).
        owner.activity.searchHieroglyphList.getLocationOnScreen(location);
        location[0] = location[0] + 10;
        location[1] = location[1] + 10;
    }
}
