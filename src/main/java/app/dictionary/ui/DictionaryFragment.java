/*
 * Shows the dictionary as swipeable pages, one per Gardiner sign category or one per
 * transliteration code, with a sliding tab strip above them. The inner pager adapter builds each
 * page on demand. In Gardiner mode an expandable list loads its own entries from the page
 * position. Otherwise a flat list is filled with the slice of the full word list that
 * DictionaryData assigns to that position. The flags gardinerMode and showTranslation are shared
 * by the fragment and its adapter, and the setters push changes into pages already shown.
 */
package app.dictionary.ui;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import app.charmap.DictionaryManager;
import app.charmap.TypefaceManager;
import app.text.wrap.DictionaryData;
import app.tutorial.TutorialFragment;
import app.prefs.TranslitPrefs;
import app.charmap.Transliterator;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.activity.themed.TutorialActivity;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper;
import es.belralin.android.hieroglyph.dictionary.view.DictionaryGardinerListView;
import es.belralin.android.hieroglyph.dictionary.view.DictionaryListView;
import es.belralin.android.hieroglyphs.fragments.tabs.SlidingTabLayout;
import es.belralin.android.hieroglyphs.fragments.tabs.SlidingTabStrip;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DictionaryFragment extends TutorialFragment {
    /**
     * Tab titles in Gardiner mode. Its length, 26, is the page count there, and a page position
     * indexes straight into this array.
     */
    public static final String[] gardinerLabels = new String[] {"A", "B", "C", "D", "E", "F", "G", "H", "I", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "Aa"};
    /**
     * One code per page outside Gardiner mode, giving 24 pages. Each code is passed through
     * TranslitPrefs.transliterate with the COMPUTER scheme to form its tab title.
     */
    public static final String[] computerCodes = new String[] {"A", "i", "y", "a", "w", "b", "p", "f", "m", "n", "r", "h", "H", "x", "X", "s", "S", "q", "k", "g", "t", "T", "d", "D"};

    /**
     * Picks one page's entries out of the full word list. In Gardiner mode the page is the
     * half-open range [x, y) of the returned point, so x=10, y=14 gives entries 10 to 13.
     * Otherwise it is the scattered indices DictionaryData lists for that position, kept in that
     * order. Indices are used as given, so they must fall inside entries.
     */
    private List<DictionaryEntry> getPageEntries(int position, List<DictionaryEntry> entries) {
        List<DictionaryEntry> pageEntries;
        if (gardinerMode) {
            Point wordRange = DictionaryData.getLetterRange(getContext(), position);
            pageEntries = new ArrayList<>(wordRange.y - wordRange.x);
            for (int i = wordRange.x; i < wordRange.y; i++) {
                pageEntries.add(entries.get(i));
            }
        } else {
            int[] wordIndices = DictionaryData.getTransliterationIndices(getContext(), position);
            pageEntries = new ArrayList<>(wordIndices.length);
            for (int i = 0; i < wordIndices.length; i++) {
                pageEntries.add(entries.get(wordIndices[i]));
            }
        }

        return pageEntries;
    }

    /**
     * Rebuilds every page and attaches the pager to the tab layout again. Does nothing before
     * onViewCreated has set up the pager.
     */
    public void refreshPages() {
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
            tabLayout.setViewPager(viewPager);
        }
    }

    /**
     * Builds this screen's tutorial and shows it starting at currentIndex. The tips come in this
     * order: a general tip, then a tip framed over the tabs, then tips for the first three action
     * menu items if the activity exposes any. Most of the wording depends on gardinerMode.
     */
    @Override
    public void onIndexSelected(int currentIndex) {
        List<TutorialHelper.TutorialItem> tips = new ArrayList<>();

        String tip = gardinerMode ? getResources().getString(R.string.tutorial_dictionary_1a) : getResources().getString(R.string.tutorial_dictionary_1b);
        tips.add(new TutorialHelper.TutorialItem(tip));

        // width sums the widths of at most the first eight tabs. The break fires after the tab at
        // count 7 is added, so a strip of 20 tabs frames tabs 0 to 7, while a strip of 5 frames
        // all five.
        int width = 0;
        int[] location = new int[2];
        tabLayout.getLocationOnScreen(location);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View child = tabLayout.getChildAt(i);
            if (child instanceof SlidingTabStrip) {
                int count = 0;
                while (count < ((SlidingTabStrip) child).getChildCount()) {
                    View v = ((SlidingTabStrip) child).getChildAt(count);
                    width += v.getWidth();
                    if (count > 6) {
                        break;
                    }
                    count++;
                }
            }
        }

        // A screen rectangle that starts at the tab layout's top-left corner, is as wide as the
        // summed tabs and is as tall as the layout.
        Rect rect = new Rect(location[0], location[1], location[0] + width, location[1] + tabLayout.getHeight());

        tip = gardinerMode ? getResources().getString(R.string.tutorial_dictionary_2a) : getResources().getString(R.string.tutorial_dictionary_2b);
        tips.add(new TutorialHelper.TutorialItem(rect, tip));

        List<ActionMenuItemView> items = ((TutorialActivity) getActivity()).getMenuItems();
        if (items.size() > 0) {
            ActionMenuItemView menuItem = items.get(0);
            tip = getResources().getString(R.string.tutorial_dictionary_3);
            tips.add(new TutorialHelper.TutorialItem(menuItem, tip));

            menuItem = items.get(1);
            tip = gardinerMode ? getResources().getString(R.string.tutorial_dictionary_4a) : getResources().getString(R.string.tutorial_dictionary_4b);
            tips.add(new TutorialHelper.TutorialItem(menuItem, tip));

            menuItem = items.get(2);
            tip = getResources().getString(R.string.tutorial_menu);
            tips.add(new TutorialHelper.TutorialItem(menuItem, tip));
        }

        TutorialHelper.showTutorial((TutorialActivity) getActivity(), tips, currentIndex);
    }

    /**
     * The flag is stored first so that getCount, getPageTitle and instantiateItem see the new mode
     * when the adapter is notified. The tabs then get smaller text in Gardiner mode and are
     * rebuilt against the new count.
     */
    public void setGardinerMode(boolean gardinerMode) {
        this.gardinerMode = gardinerMode;

        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
            tabLayout.setTextSize(gardinerMode ? 12 : 16);
            tabLayout.setViewPager(viewPager);
        }
    }

    /**
     * Creates each page's view from the current mode. Views are added directly to the ViewPager
     * container, and the page object is the view itself.
     */
    class DictionaryPagerAdapter extends PagerAdapter {
        /**
         * Handle on the enclosing fragment, read by the click listeners this adapter passes itself
         * to.
         */
        final DictionaryFragment fragment = DictionaryFragment.this;
        /**
         * Copy of the fragment's flag, set at construction and updated by setShowTranslation, so
         * pages built later use the latest value.
         */
        private boolean showTranslation;

        public DictionaryPagerAdapter(boolean showTranslation) {
            this.showTranslation = showTranslation;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return gardinerMode ? gardinerLabels.length : computerCodes.length;
        }

        /**
         * Always answering POSITION_NONE makes notifyDataSetChanged destroy and recreate every
         * existing page. This is how mode and translation changes reach views already on screen.
         */
        @Override
        public int getItemPosition(Object object){
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return gardinerMode ? gardinerLabels[position] : TranslitPrefs.transliterate(Transliterator.Scheme.COMPUTER, computerCodes[position], getContext());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

            if (gardinerMode) {
                view = getActivity().getLayoutInflater().inflate(R.layout.dictionary_expandable_list, container, false);
                // The Gardiner list loads its own entries from the position rather than taking a
                // slice from getPageEntries.
                DictionaryGardinerListView listView = (DictionaryGardinerListView) view.findViewById(R.id.dictionaryListView);
                listView.loadEntries(getActivity(), position);
                listView.setShowTranslation(showTranslation);
                listView.setOnItemClickListener(new ItemClickScroller(this, listView));
            }
            else {
                view = getActivity().getLayoutInflater().inflate(R.layout.dictionary_list, container, false);

                DictionaryListView listView = (DictionaryListView) view.findViewById(R.id.dictionaryListView);
                listView.updateEntries(position, getPageEntries(position, DictionaryManager.getInstance().getDictionary(getContext()).getWords()));
                listView.setShowTranslation(showTranslation);
                // Both text scales fall back to 1.0 when the preference was never stored.
                listView.setTextSize(prefs.getFloat("prefTextSize", 1.0f), prefs.getFloat("prefHieroSize", 1.0f));
                listView.setOnItemClickListener(new DictionaryItemClickListener(this, listView));
                // The position string tag lets setShowTranslation match a rebuilt page to the
                // scroll position saved for the same page.
                listView.setTag("" + position);
            }

            // Adding the view here pairs with the removeView in destroyItem.
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }
    }

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    /**
     * Default state: Gardiner pages with translations hidden.
     */
    private boolean gardinerMode = true;
    private boolean showTranslation = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dictionary_fragment, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The adapter copies showTranslation here, so a value set before the view existed still
        // applies.
        viewPager.setAdapter(new DictionaryPagerAdapter(showTranslation));

        tabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        tabLayout.setTypeface(TypefaceManager.getInstance().getTypeface(getContext()));
        // setViewPager comes last so the tab layout reads the adapter's count and titles after the
        // typeface is set.
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Before the view exists, only the flag is kept. In Gardiner mode the live list views are
     * updated in place and nothing is rebuilt. Otherwise the pages are rebuilt, so each page's
     * first visible row is recorded by its position tag first and restored afterwards; a page
     * tagged "3" at row 40 returns to row 40.
     */
    public void setShowTranslation(boolean showTranslation) {
        this.showTranslation = showTranslation;

        if (viewPager != null && viewPager.getAdapter() != null) {
            ((DictionaryPagerAdapter) viewPager.getAdapter()).showTranslation = showTranslation;

            if (gardinerMode) {
                for (int i = 0; i < viewPager.getChildCount(); i++) {
                    // Relies on each page's root being a LinearLayout whose first child is the
                    // list view.
                    DictionaryGardinerListView listView = (DictionaryGardinerListView) ((LinearLayout) viewPager.getChildAt(i)).getChildAt(0);
                    BaseAdapter adapter = listView.getDictionaryAdapter();
                    listView.setShowTranslation(showTranslation);
                    adapter.notifyDataSetChanged();
                }
            } else {
                Map<String, Integer> firstVisible = new HashMap<>();
                for (int i = 0; i < viewPager.getChildCount(); i++) {
                    DictionaryListView listView = (DictionaryListView) ((LinearLayout) viewPager.getChildAt(i)).getChildAt(0);
                    firstVisible.put((String) listView.getTag(), listView.getFirstVisiblePosition());
                }

                // With POSITION_NONE this rebuilds the pages and resets their scroll, which is why
                // the positions were saved first.
                viewPager.getAdapter().notifyDataSetChanged();

                for (int i = 0; i < viewPager.getChildCount(); i++) {
                    DictionaryListView listView = (DictionaryListView) ((LinearLayout) viewPager.getChildAt(i)).getChildAt(0);
                    Integer position = firstVisible.get(listView.getTag());
                    // A page with no saved position keeps the scroll it was created with.
                    if (position != null) {
                        listView.setSelection(position);
                    }
                }
            }
        }
    }
}
