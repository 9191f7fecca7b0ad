/*
 * Shows one dictionary entry at a time in a two-child ViewFlipper and flips to the neighbouring
 * entry when the user flings sideways. The position comes from the intent extras on first launch,
 * or from the saved state after recreation. currentIndex always indexes the full dictionary word
 * list, while searchListIndex indexes entries, and -1 there means stepping through the whole
 * dictionary. showNextEntry and showPreviousEntry fill the child that is off screen, then flip to
 * it with slide animations. dispatchTouchEvent feeds every touch to SwipeGestureListener, which
 * calls those two methods.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.ActionMenuItemView;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import app.charmap.DictionaryManager;
import app.dictionary.ThemeHelper;
import app.text.wrap.DictionaryData;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.activity.themed.TutorialActivity;
import es.belralin.android.hieroglyph.dictionary.application.DictionaryApplication;
import es.belralin.android.hieroglyph.dictionary.tutorial.PositionListener;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper.TutorialItem;
import es.belralin.android.hieroglyph.dictionary.view.DictionaryDetailView;
import es.belralin.android.hieroglyph.dictionary.view.HieroglyphView;
import es.belralin.android.hieroglyphs.model.DictionaryBase;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;
import es.belralin.android.hieroglyphs.model.DictionarySearchEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for displaying hieroglyphs details
 */
@SuppressLint("ClickableViewAccessibility")
public class DetailDictionaryActivity
        extends TutorialActivity
        implements PositionListener {

    /**
     * Theme id returned by ThemeHelper.applyTheme in onCreate; onResume compares it with the
     * preferences to decide whether to restart.
     */
    protected int themeId;
    /**
     * Index into the full dictionary word list of the entry on screen; both navigation modes end
     * by assigning this before loading views.
     */
    protected int currentIndex;
    /**
     * Index into entries, or -1 to step through the whole dictionary by currentIndex instead.
     */
    protected int searchListIndex;
    /**
     * Search type handed to each DictionaryDetailView; it is unboxed when saved, so it must be set
     * before onSaveInstanceState.
     */
    protected Integer dictionaryType;
    protected String searchValue;
    protected boolean searchExactMatch;
    /**
     * List stepped through when searchListIndex is not -1; it comes from the application, or from
     * the full dictionary when the application holds none.
     */
    protected List<DictionaryEntry> entries;
    /**
     * Holds two children; the one not displayed is refilled before every flip, so two views cover
     * any number of entries.
     */
    protected ViewFlipper viewFlipper;
    protected View.OnTouchListener flipTouchListener;
    /**
     * Receives every touch through dispatchTouchEvent and turns horizontal flings into entry
     * changes.
     */
    protected GestureDetector flipGestureDetector;
    protected View.OnTouchListener scrollTouchListener;
    protected GestureDetector scrollGestureDetector;

    /**
     * Display the next entry
     */
    private void showNextEntry() {
        // With exactly one item in entries, navigation does nothing in either mode.
        if (entries.size() == 1) {
            return;
        }
        int newIndex;
        if (searchListIndex != -1) {
            searchListIndex++;
            // Wraps past the last item, e.g. with 5 entries index 4 becomes 5 and then 0.
            searchListIndex = searchListIndex % entries.size();
            // Maps the search item back to a dictionary index: a DictionarySearchEntry carries it
            // directly, anything else is found with indexOf in the full word list.
            newIndex = entries.get(searchListIndex).getWords().get(0) instanceof DictionarySearchEntry
                    ? ((DictionarySearchEntry) entries.get(searchListIndex).getWords().get(0)).getDictionaryIndex()
                    : DictionaryManager.getInstance().getDictionary(this).getWords().indexOf(entries.get(searchListIndex));
        } else {
            currentIndex++;
            // Whole-dictionary mode wraps by the word list size, e.g. with 100 words index 99
            // becomes 0; the result is stored in currentIndex below.
            newIndex = currentIndex % DictionaryManager.getInstance().getDictionary(this).getWords().size();
        }
        currentIndex = newIndex;
        DictionaryEntry current = DictionaryManager.getInstance().getDictionary(this).getWords().get(currentIndex);

        // The detail view gets the entry built by DictionaryData for this index, while the
        // hieroglyph view gets the raw word list entry.
        DictionaryEntry entry = DictionaryData.getDictionaryEntry(this, currentIndex, current);

        HieroglyphView hieroglyphView;
        // Targets the hidden child: when child 0 is shown, view 2 is filled, and otherwise view 1.
        hieroglyphView = findViewById(viewFlipper.getDisplayedChild() == 0
                ? R.id.detailHieroView2
                : R.id.detailHieroView1);
        hieroglyphView.setScaleHieroglyphs(true);
        hieroglyphView.setForceScaleHieroglyphs(true);
        hieroglyphView.setCenterHieroglyphs(true);
        hieroglyphView.setEntry(current, null);
        // The glyphs drawn come from the first word of the built entry, read through
        // DictionaryBase.
        hieroglyphView.setHieroglyphs(((DictionaryBase) entry.getWords().get(0)).getManuelDeCodage());

        DictionaryDetailView detailView;
        detailView = findViewById(viewFlipper.getDisplayedChild() == 0
                ? R.id.detailDictionaryView2
                : R.id.detailDictionaryView1);
        detailView.setSearchType(dictionaryType);
        detailView.setSearchValue(searchValue);
        detailView.setSearchExactMatch(searchExactMatch);
        // The flag is true exactly when detailDictionaryView1 is being filled, matching the true
        // passed for that view in onCreate.
        detailView.setEntry(entry, viewFlipper.getDisplayedChild() == 1);

        viewFlipper.setInAnimation(this, R.anim.slide_in_from_right);
        viewFlipper.setOutAnimation(this, R.anim.slide_out_to_left);
        // ViewAnimator wraps an index past the last child back to 0, so with two children adding 1
        // simply toggles 0 and 1.
        viewFlipper.setDisplayedChild(viewFlipper.getDisplayedChild() + 1);

        // scrollView1 belongs to child 0; the newly shown child is scrolled to the top so a long
        // previous entry does not leave it mid-page.
        ScrollView scrollView = findViewById(viewFlipper.getDisplayedChild() == 0 ? R.id.scrollView1 : R.id.scrollView2);
        scrollView.scrollTo(0, 0);
    }

    /**
     * Display the previous entry
     */
    private void showPreviousEntry() {
        if (entries.size() == 1) {
            return;
        }
        int newIndex;
        if (searchListIndex != -1) {
            if (searchListIndex == 0) {
                // Backward wrap: at index 0 it jumps to size and the decrement below gives size -
                // 1, e.g. 0 becomes 4 with 5 entries.
                searchListIndex = entries.size();
            }
            searchListIndex--;
            newIndex = entries.get(searchListIndex).getWords().get(0) instanceof DictionarySearchEntry
                    ? ((DictionarySearchEntry) entries.get(searchListIndex).getWords().get(0)).getDictionaryIndex()
                    : DictionaryManager.getInstance().getDictionary(this).getWords().indexOf(entries.get(searchListIndex));
        } else {
            // Whole-dictionary mode steps back from currentIndex, e.g. 0 becomes 99 with 100
            // words.
            newIndex = currentIndex;
            if (newIndex == 0) {
                newIndex = DictionaryManager.getInstance().getDictionary(this).getWords().size();
            }
            newIndex--;
        }
        currentIndex = newIndex;
        DictionaryEntry current = DictionaryManager.getInstance().getDictionary(this).getWords().get(currentIndex);

        DictionaryEntry entry = DictionaryData.getDictionaryEntry(this, currentIndex, current);

        HieroglyphView hieroglyphView;
        hieroglyphView = findViewById(viewFlipper.getDisplayedChild() == 0
                ? R.id.detailHieroView2
                : R.id.detailHieroView1);
        hieroglyphView.setScaleHieroglyphs(true);
        hieroglyphView.setForceScaleHieroglyphs(true);
        hieroglyphView.setCenterHieroglyphs(true);
        hieroglyphView.setEntry(current, null);
        hieroglyphView.setHieroglyphs(((DictionaryBase) entry.getWords().get(0)).getManuelDeCodage());

        DictionaryDetailView detailView;
        detailView = findViewById(viewFlipper.getDisplayedChild() == 0
                ? R.id.detailDictionaryView2
                : R.id.detailDictionaryView1);
        detailView.setSearchType(dictionaryType);
        detailView.setSearchValue(searchValue);
        detailView.setSearchExactMatch(searchExactMatch);
        detailView.setEntry(entry, viewFlipper.getDisplayedChild() == 1);

        // Mirror of showNextEntry: the animations slide the other way.
        viewFlipper.setInAnimation(this, R.anim.slide_in_from_left);
        viewFlipper.setOutAnimation(this, R.anim.slide_out_to_right);
        // An index of -1 wraps to the last child, so subtracting 1 toggles the two children just
        // as adding 1 does.
        viewFlipper.setDisplayedChild(viewFlipper.getDisplayedChild() - 1);

        ScrollView scrollView = findViewById(viewFlipper.getDisplayedChild() == 0 ? R.id.scrollView1 : R.id.scrollView2);
        scrollView.scrollTo(0, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void applyPreferences(SharedPreferences prefs) {
        // Both scale factors default to 1.0; they are applied to both children so the hidden one
        // matches when it is flipped in.
        float textScale = prefs.getFloat("prefTextSize", 1.0f);
        float hieroScale = prefs.getFloat("prefHieroSize", 1.0f);

        HieroglyphView view;
        view = findViewById(R.id.detailHieroView1);
        view.setTextScale(textScale, hieroScale);
        view = findViewById(R.id.detailHieroView2);
        view.setTextScale(textScale, hieroScale);
        DictionaryDetailView textView;
        textView = findViewById(R.id.detailDictionaryView1);
        textView.setTextScale(textScale);
        textView = findViewById(R.id.detailDictionaryView2);
        textView.setTextScale(textScale);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onIndexSelected(int index) {
        // Tutorial steps: a general detail text, then a menu step anchored on the first action
        // menu view if any is present; the tutorial starts at the given index.
        List<TutorialItem> helpList = new ArrayList<>();
        helpList.add(new TutorialItem(getResources().getString(R.string.tutorial_detail_1)));
        List<ActionMenuItemView> children = getMenuItems();
        if (children.size() > 0) {
            ActionMenuItemView view = children.get(0);
            helpList.add(new TutorialItem(view, getResources().getString(R.string.tutorial_menu)));
        }

        TutorialHelper.showTutorial(this, helpList, index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Normal dispatch runs first so child views still get the touch; the return value is the
        // swipe detector's result rather than super's.
        super.dispatchTouchEvent(ev);
        return flipGestureDetector.onTouchEvent(ev);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the views inflate with
        // it.
        themeId = ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        boolean showHelp = false;
        setContentView(R.layout.detail_dictionary);

        // Falls back to the full word list when the application holds no entries.
        entries = ((DictionaryApplication) getApplication()).getEntries();
        if (entries == null) {
            entries = DictionaryManager.getInstance().getDictionary(this).getWords();
        }

        // intercept flip events
        viewFlipper = findViewById(R.id.viewflipper);
        flipGestureDetector = new GestureDetector(this, new SwipeGestureListener(this));
        flipTouchListener = new FlipTouchListener(this);
        viewFlipper.setOnTouchListener(flipTouchListener);

        DictionaryEntry entry;
        // First launch reads the intent extras, and recreation reads the same keys from the saved
        // state; only the saved state carries the help flag.
        if (savedInstanceState == null) {
            Bundle b = getIntent().getExtras();
            currentIndex = b.getInt("paramDictionaryIndex");
            searchListIndex = b.getInt("paramSearchListIndex");
            dictionaryType = b.getInt("paramDictionaryType");
            searchValue = b.getString("paramDictionaryValue");
            searchExactMatch = b.getBoolean("paramDictionaryExact");
        } else {
            currentIndex = savedInstanceState.getInt("paramDictionaryIndex");
            searchListIndex = savedInstanceState.getInt("paramSearchListIndex");
            dictionaryType = savedInstanceState.getInt("paramDictionaryType");
            searchValue = savedInstanceState.getString("paramDictionaryValue");
            searchExactMatch = savedInstanceState.getBoolean("paramDictionaryExact");
            showHelp = savedInstanceState.getBoolean("help");
        }

        // entry is the raw word list item for the hieroglyph views, and current is the built entry
        // for the detail view.
        entry = DictionaryManager.getInstance().getDictionary(this).getWords().get(currentIndex);
        DictionaryEntry current = DictionaryData.getDictionaryEntry(this, currentIndex, entry);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        float textScale = prefs.getFloat("prefTextSize", 1.0f);
        float hieroScale = prefs.getFloat("prefHieroSize", 1.0f);

        HieroglyphView view;
        view = findViewById(R.id.detailHieroView1);
        view.setScaleHieroglyphs(true);
        view.setForceScaleHieroglyphs(true);
        view.setCenterHieroglyphs(true);
        view.setTextScale(textScale, hieroScale);
        view.setEntry(entry, null);
        view = findViewById(R.id.detailHieroView2);
        view.setScaleHieroglyphs(true);
        view.setForceScaleHieroglyphs(true);
        view.setCenterHieroglyphs(true);
        view.setTextScale(textScale, hieroScale);
        view.setEntry(entry, null);
        DictionaryDetailView textView;
        textView = findViewById(R.id.detailDictionaryView1);
        textView.setSearchType(dictionaryType);
        textView.setSearchValue(searchValue);
        textView.setSearchExactMatch(searchExactMatch);
        // Only the first child gets content now; detailDictionaryView2 receives just its scale and
        // is filled on the first flip.
        textView.setEntry(current, true);
        textView.setTextScale(textScale);
        textView = findViewById(R.id.detailDictionaryView2);
        textView.setTextScale(textScale);

        // The scroll views get their own listener, with a detector whose onFling never reports a
        // fling as handled.
        scrollGestureDetector = new GestureDetector(this, new NoFlingListener());
        scrollTouchListener = new ScrollTouchListener(this);
        ScrollView scrollView;
        scrollView = findViewById(R.id.scrollView1);
        scrollView.setOnTouchListener(scrollTouchListener);
        scrollView = findViewById(R.id.scrollView2);
        scrollView.setOnTouchListener(scrollTouchListener);

        if (showHelp) {
            // Reopens the tutorial after 250 ms, passing the saved state.
            new Handler().postDelayed(new DetailHelpRunnable(this, savedInstanceState), 250);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The first menu item gets the overflow icon tinted with the theme's icon_color; its
        // submenu is filled with the tutorial action and tinted the same way.
        getMenuInflater().inflate(R.menu.detail, menu);

        TypedValue attr = new TypedValue();
        // Passing true resolves references, so attr.data holds the final colour value used for
        // tinting.
        getTheme().resolveAttribute(R.attr.icon_color, attr, true);

        MenuItem item = menu.getItem(0);
        Drawable icInfo = ContextCompat.getDrawable(this, R.drawable.ic_action_more);
        icInfo.setColorFilter(attr.data, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(icInfo);

        SubMenu subMenu = item.getSubMenu();
        ActivityMenuHelper.inflateMenu(this, getMenuInflater(), subMenu, new int[]{R.id.action_tutorial});
        ActivityMenuHelper.tintMenuIcons(subMenu, this, attr.data);

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A -1 argument is passed for the current screen's menu id; items the helper does not
        // consume fall through to the default handling.
        if (ActivityMenuHelper.handleMenuItem(item, -1, this, this)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Restarts this activity when the theme preference no longer matches themeId.
        restartIfThemeChanged(themeId, prefs, DetailDictionaryActivity.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // Store the current entry, search and tutorial state
        state.putInt("paramDictionaryIndex", currentIndex);
        state.putInt("paramSearchListIndex", searchListIndex);
        // These keys match the ones onCreate reads back; helpIndex records the tutorial step that
        // was showing.
        state.putInt("paramDictionaryType", dictionaryType);
        state.putString("paramDictionaryValue", searchValue);
        state.putBoolean("paramDictionaryExact", searchExactMatch);
        state.putBoolean("help", tutorialShowing);
        state.putInt("helpIndex", TutorialHelper.getCurrentIndex());
    }

    /**
     * Used to disable fling
     */
    private class NoFlingListener
            extends GestureDetector.SimpleOnGestureListener {
        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onFling(MotionEvent start, MotionEvent finish, float xVelocity, float yVelocity) {
            // Returning false reports that the fling was not handled.
            return false;
        }
    }

    /**
     * Handles swipe events
     */
    private class SwipeGestureListener
            extends GestureDetector.SimpleOnGestureListener {
        /**
         * Flings drifting more than 150 raw pixels vertically are ignored as scrolls; this limit
         * is not scaled by screen density.
         */
        private final int maxVerticalDrift = 150;
        private int minFlingVelocity;
        private int minSwipeDistance;

        /**
         * Constructor
         *
         * @param context the context
         */
        public SwipeGestureListener(Context context) {
            super();
            ViewConfiguration vc = ViewConfiguration.get(context);
            // Both thresholds are density scaled; the swipe distance is twice the touch slop, e.g.
            // a slop of 8 px needs 16 px.
            minFlingVelocity = vc.getScaledMinimumFlingVelocity();
            minSwipeDistance = vc.getScaledTouchSlop() * 2;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true marks the down event as handled, and dispatchTouchEvent passes that
            // result on.
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                if (Math.abs(e1.getY() - e2.getY()) > maxVerticalDrift) {
                    return false;
                }
                // left to right swipe
                if (e2.getX() - e1.getX() > minSwipeDistance && Math.abs(velocityX) > minFlingVelocity) {
                    // The finger moved right, e.g. from x 100 to 300 faster than the minimum
                    // velocity, so the previous entry slides in from the left.
                    showPreviousEntry();
                } else if (e1.getX() - e2.getX() > minSwipeDistance && Math.abs(velocityX) > minFlingVelocity) {
                    // A leftward move past the same thresholds shows the next entry.
                    showNextEntry();
                }
            } catch (Exception e) {
                // ignored
            }
            // The fling is always reported as not handled, whether or not the entry changed.
            return false;
        }
    }
}
