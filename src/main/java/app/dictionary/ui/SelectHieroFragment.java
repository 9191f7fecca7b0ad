/*
 * Lets the user pick a hieroglyph from tabbed pages. loadGlyphs splits a dash-separated code list,
 * sorts it with GardinerCodeComparator and groups it by first letter into sectionTitles and
 * glyphsBySection, which GlyphPagerAdapter and the has*Glyphs checks read, so loadGlyphs has to
 * run before pages are counted or built. Gardiner mode shows one page per letter; the other modes
 * show a single page built from a DictionaryManager group or the ligature table. Each page's
 * GlyphPickListener returns the picked code, and onIndexSelected builds a tutorial over the tabs
 * and menu.
 */
package app.dictionary.ui;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.charmap.DictionaryManager;
import app.dictionary.SignCategory;
import app.glyph.GlyphCodes;
import app.glyph.Ligatures;
import app.tutorial.TutorialFragment;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.activity.themed.TutorialActivity;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper;
import es.belralin.android.hieroglyph.dictionary.view.GardinerListView;
import es.belralin.android.hieroglyphs.fragments.tabs.SlidingTabLayout;
import es.belralin.android.hieroglyphs.fragments.tabs.SlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectHieroFragment extends TutorialFragment {
    private ViewPager viewPager;
    private String[] sectionTitles;
    private Map<String, List<String>> glyphsBySection;
    private SlidingTabLayout tabLayout;

    /**
     * Starts in Gardiner mode; setDisplayMode switches the mode and rebuilds the pages.
     */
    private SignCategory displayMode = SignCategory.GARDINER;
    /**
     * Tells the tutorial whether the menu has a ligature item before the help item.
     */
    private Boolean extendedMenu = false;

    /**
     * Built once and shared by every instance; ligature keys equal to an entry are left off the
     * ligature page.
     */
    private static final List<String> excludedLigatures = new ExcludedLigatures();

    /**
     * Sorts in place by prefix, then number, then suffix, so every page uses the same order.
     */
    private void sortGlyphs(List<String> glyphs) {
        Collections.sort(glyphs, new GardinerCodeComparator(this));
    }

    /**
     * Builds the tutorial steps in order: intro text, a highlight over the tab strip, then one
     * step per menu item, and shows them from the given index. When there are menu items it reads
     * items 0 to 4, or 0 to 5 with the extended menu, so it needs at least five or six of them.
     */
    @Override
    public void onIndexSelected(int index) {
        List<TutorialHelper.TutorialItem> tutorialItems = new ArrayList<TutorialHelper.TutorialItem>();
        String item_info=getResources().getString((R.string.tutorial_select_hiero_1));
        TutorialHelper.TutorialItem firstItem = new TutorialHelper.TutorialItem(item_info);

        tutorialItems.add(firstItem);

        // Get the on screen positioning
        int loc[] = new int[2];
        this.tabLayout.getLocationOnScreen(loc);

        // Only the first six tabs inside the SlidingTabStrip child count, so eight tabs of 120
        // pixels give a highlight 720 pixels wide.
        int width = 0;
        // Drill down into the tab strip to find the width of the first 6 tabs
        for(int i=0; i<this.tabLayout.getChildCount(); i++) {
            View child = this.tabLayout.getChildAt(i);
            if (child instanceof SlidingTabStrip) {
                for (int j=0; j<Math.min(6, ((SlidingTabStrip)child).getChildCount()); j++) {
                    // This is the tab view
                    View tabView = ((SlidingTabStrip)child).getChildAt(j);
                    width += tabView.getWidth();
                }
            }
        }

        // Screen-space rectangle starting at the layout's top-left corner, spanning the summed tab
        // width and the full layout height.
        Rect rcSelector = new Rect(loc[0], loc[1], loc[0] + width, loc[1] + this.tabLayout.getHeight());

        item_info=getResources().getString((R.string.tutorial_select_hiero_2));
        TutorialHelper.TutorialItem tuto_select_tabs = new TutorialHelper.TutorialItem(rcSelector,item_info);

        tutorialItems.add(tuto_select_tabs);

        List<ActionMenuItemView> menuViews = ((TutorialActivity)getActivity()).getMenuItems();
        if (menuViews.size() > 0) {
            ActionMenuItemView menuView;
            menuView = menuViews.get(0);

            TutorialHelper.TutorialItem tuto_menu_gardiner = new TutorialHelper.TutorialItem(menuView, getResources().getString(R.string.tutorial_select_hiero_3));
            tutorialItems.add(tuto_menu_gardiner);

            menuView = menuViews.get(1);

            TutorialHelper.TutorialItem tuto_menu_horizontal = new TutorialHelper.TutorialItem(menuView, getResources().getString(R.string.tutorial_select_hiero_4));
            tutorialItems.add(tuto_menu_horizontal);

            menuView = menuViews.get(2);

            TutorialHelper.TutorialItem tuto_menu_vertical = new TutorialHelper.TutorialItem(menuView, getResources().getString(R.string.tutorial_select_hiero_5));
            tutorialItems.add(tuto_menu_vertical);

            menuView = menuViews.get(3);

            TutorialHelper.TutorialItem tuto_menu_circle = new TutorialHelper.TutorialItem(menuView, getResources().getString(R.string.tutorial_select_hiero_6));
            tutorialItems.add(tuto_menu_circle);

            // With the extended menu, item 4 is the ligature entry and item 5 is help; otherwise
            // item 4 is help.
            if (extendedMenu) {
                menuView=menuViews.get(4);
                TutorialHelper.TutorialItem tuto_menu_ligatures = new TutorialHelper.TutorialItem(menuView, getResources().getString(R.string.tutorial_select_hiero_7));
                tutorialItems.add(tuto_menu_ligatures);
                menuView=menuViews.get(5);
                TutorialHelper.TutorialItem tuto_menu_help = new TutorialHelper.TutorialItem(menuView, getResources().getString(R.string.tutorial_menu));
                tutorialItems.add(tuto_menu_help);
            } else {
                menuView = menuViews.get(4);
                TutorialHelper.TutorialItem tuto_menu_help = new TutorialHelper.TutorialItem(menuView, getResources().getString(R.string.tutorial_menu));
                tutorialItems.add(tuto_menu_help);
            }
        }

        TutorialHelper.showTutorial(((TutorialActivity)getActivity()), tutorialItems, index);
    }

    /**
     * A null or unchanged mode does nothing. Otherwise notifyDataSetChanged, together with
     * getItemPosition returning POSITION_NONE, makes the pager drop and rebuild every page, and
     * rebinding the tab layout refreshes the tab titles for the new mode.
     */
    public void setDisplayMode(SignCategory displayMode) {
        if (displayMode != null && !this.displayMode.equals(displayMode)) {
            this.displayMode = displayMode;
            if (viewPager != null && viewPager.getAdapter() != null) {
                viewPager.getAdapter().notifyDataSetChanged();
	            tabLayout.setViewPager(viewPager);
            }
        }
    }

    /**
     * Null is stored as false, so the tutorial's unboxing of extendedMenu never meets null.
     */
    public void setExtendedMenu(Boolean extendedMenu) {
        if (extendedMenu == null) {
            this.extendedMenu = false;
        } else {
            this.extendedMenu = extendedMenu;
        }
    }

    public void loadGlyphs(String glyphs) {
        glyphsBySection = new HashMap<String, List<String>>();
        // Sized for one title per initial letter; more than 26 distinct first letters would not
        // fit.
        String[] tempSectionTitles = new String[26];
        int sectionIndex = 0;
        // Every "Aa" becomes "J" so the comparator sorts those codes last; the stored entries keep
        // the "J" spelling, which is why the lookups elsewhere apply the same rewrite.
        glyphs = glyphs.replaceAll("Aa", "J"); // sort Aa with J
        // Copied into an ArrayList because the fixed-size list from Arrays.asList rejects remove;
        // the first seven entries are dropped, so the input needs at least seven.
        List<String> glyphList = new ArrayList<String>(Arrays.asList(glyphs.split("-")));
        for (int i=0;i<7;i++) {
            glyphList.remove(0); // Skip the first 7 entries
        }
        this.sortGlyphs(glyphList);
        String prevWhat = null;
        // Walks the sorted codes, starting a new section title whenever the first letter differs
        // from the previous code's and appending each code to its letter's list; "A1", "A2", "B1"
        // yield titles A and B.
        for (String glyph : glyphList) {
            String whatLetter = glyph.substring(0, 1);
            if (!whatLetter.equals(prevWhat)) {
                tempSectionTitles[sectionIndex] = whatLetter;
                prevWhat = tempSectionTitles[sectionIndex];
                sectionIndex++;
            }
            List<String> glyphEntries = glyphsBySection.get(whatLetter);
            if (glyphEntries == null) {
                glyphEntries = new ArrayList<String>();
                glyphsBySection.put(whatLetter, glyphEntries);
            }
            glyphEntries.add(glyph);
        }
         // move Aa
        this.sectionTitles = new String[sectionIndex];
        int jIndex = -1;
        for (int i=0; i < sectionIndex; i++) {
            if ("J".equals(tempSectionTitles[i])) {
                jIndex = i;
            }
            this.sectionTitles[i] = tempSectionTitles[i];
        }
        // Shifts the titles after "J" left by one, puts "Aa" last and moves the "J" list under the
        // key "Aa"; titles A, Z, J give jIndex 2, no shift, and the result A, Z, Aa.
        if (jIndex != -1) {
            for(int i=jIndex; i < this.sectionTitles.length-1; i++){
                this.sectionTitles[i] = this.sectionTitles[i+1];
            }
            this.sectionTitles[this.sectionTitles.length-1] = "Aa";
            List<String> jEntries = glyphsBySection.get("J");
            glyphsBySection.put("Aa", jEntries);
            glyphsBySection.remove("J");
        }
        // Refreshes pages and tabs only once onViewCreated has attached the adapter; before that,
        // the new data is read when the pages are first built.
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
            tabLayout.setViewPager(viewPager);
        }
    }

    /**
     * Builds the pager pages from the fragment's current displayMode and section data, each page
     * being a GardinerListView.
     */
    class GlyphPagerAdapter extends PagerAdapter {
        // Owning fragment, used by the item click listener
        final SelectHieroFragment fragment = SelectHieroFragment.this;

        private GlyphPagerAdapter() {}

        /**
         * Gardiner mode has one page per section title; every other mode shows all of its glyphs
         * on a single page.
         */
        @Override
        public int getCount() {
            if (SignCategory.GARDINER.equals(displayMode)) {
                return sectionTitles.length;
            } else {
                return 1;
            }
        }

        /**
         * Reporting every page as gone makes notifyDataSetChanged recreate all pages, which a mode
         * or data change needs because page contents are not updated in place.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Each other mode has one page titled from a string resource; a mode the switch does not
         * list gets a null title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if (SignCategory.GARDINER.equals(displayMode)) {
                return sectionTitles[position];
            } else {
                switch (displayMode) {
                    case HORIZONTAL:
                        return getString(R.string.select_horizontal);
                    case VERTICAL:
                        return getString(R.string.select_vertical);
                    case CIRCLE:
                        return getString(R.string.select_round);
                    case LIGATURES:
                        return getString(R.string.select_ligature);
                }
            }
            return null;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.gardiner_list, container, false);
            GardinerListView gardinerListView = (GardinerListView)view.findViewById(R.id.gardinerListView);
            List<String> glyphEntries = null;
            switch(displayMode) {
                case GARDINER:
                    glyphEntries = glyphsBySection.get(sectionTitles[position]);
                    gardinerListView.setCodes(glyphEntries, false);
                    break;
                // Vertical, horizontal and circle pages take the characters of DictionaryManager
                // group C, D or B, map each to its code with the same Aa-to-J rewrite, keep only
                // the codes found in the loaded section for that letter, then sort them.
                case VERTICAL:
                    String glyph;
                    glyphEntries = new ArrayList<String>();
                    for (Character c : DictionaryManager.glyphGroupC.keySet()) {
                        glyph = GlyphCodes.nameByChar.get(c).replaceAll("Aa", "J");
                        // After loadGlyphs renames the section, the "J" codes are stored under
                        // "Aa", so that is their lookup key.
                        String letter = glyph.startsWith("J") ? "Aa" : glyph.substring(0, 1);
                        List<String> list = glyphsBySection.get(letter);
                        if (list != null) {
                            for (String g : list) {
                                if (g.equals(glyph)) {
                                    glyphEntries.add(glyph);
                                    break;
                                }
                            }
                        }
                    }
                    SelectHieroFragment.this.sortGlyphs(glyphEntries);
                    gardinerListView.setCodes(glyphEntries, false);
                    break;
                case HORIZONTAL:
                    glyphEntries = new ArrayList<String>();
                    for (Character c : DictionaryManager.glyphGroupD.keySet()) {
                        glyph = GlyphCodes.nameByChar.get(c).replaceAll("Aa", "J");
                        String letter = glyph.startsWith("J") ? "Aa" : glyph.substring(0, 1);
                        List<String> list = glyphsBySection.get(letter);
                        if (list != null) {
                            for (String g : list) {
                                if (g.equals(glyph)) {
                                    glyphEntries.add(glyph);
                                    break;
                                }
                            }
                        }
                    }
                    SelectHieroFragment.this.sortGlyphs(glyphEntries);
                    gardinerListView.setCodes(glyphEntries, false);
                    break;
                case CIRCLE:
                    glyphEntries = new ArrayList<String>();
                    for (Character c : DictionaryManager.glyphGroupB.keySet()) {
                        glyph = GlyphCodes.nameByChar.get(c).replaceAll("Aa", "J");
                        String letter = glyph.startsWith("J") ? "Aa" : glyph.substring(0, 1);
                        List<String> list = glyphsBySection.get(letter);
                        if (list != null) {
                            for (String g : list) {
                                if (g.equals(glyph)) {
                                    glyphEntries.add(glyph);
                                    break;
                                }
                            }
                        }
                    }
                    SelectHieroFragment.this.sortGlyphs(glyphEntries);
                    gardinerListView.setCodes(glyphEntries, false);
                    break;
                // Keys come from the ligature table minus the excluded list, and are passed to
                // setCodes with true, whereas the single-code pages pass false.
                case LIGATURES:
                    List<String> ligatureNames = new ArrayList<String>();
                    for (Ligatures.LigatureEntry ligature : Ligatures.getLigatures()) {
                        if (!excludedLigatures.contains(ligature.getKey())) {
                            ligatureNames.add(ligature.getKey());
                        }
                    }
                    SelectHieroFragment.this.sortGlyphs(ligatureNames);
                    gardinerListView.setCodes(ligatureNames, true);
                    break;
            }
            // Each page gets its own listener holding this adapter, through which it reaches the
            // fragment's activity.
            gardinerListView.setOnItemClickListener(new GlyphPickListener(this));
            // The view is added to the container and returned as the page key, which
            // isViewFromObject matches by identity and destroyItem removes.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return o == view;
        }
    }

    /**
     * Tells whether the horizontal page would list anything, returning true on the first group D
     * character whose code is among the loaded sections; it reads glyphsBySection, so loadGlyphs
     * must have run.
     */
    public boolean hasHorizontalGlyphs() {
        List<String> list;
        for (Character c : DictionaryManager.glyphGroupD.keySet()) {
            String glyph = GlyphCodes.nameByChar.get(c).replaceAll("Aa", "J");
            String letter = glyph.startsWith("J") ? "Aa" : glyph.substring(0, 1);
            list = this.glyphsBySection.get(letter);
            if (list != null) {
                for (String g : list) {
                    if (g.equals(glyph)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same test as hasHorizontalGlyphs, over group C, the source of the vertical page.
     */
    public boolean hasVerticalGlyphs() {
        List<String> list;
        for (Character c : DictionaryManager.glyphGroupC.keySet()) {
            String glyph = GlyphCodes.nameByChar.get(c).replaceAll("Aa", "J");
            String letter = glyph.startsWith("J") ? "Aa" : glyph.substring(0, 1);
            list = this.glyphsBySection.get(letter);
            if (list != null) {
                for (String g : list) {
                    if (g.equals(glyph)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same test over group B, the source of the circle page.
     */
    public boolean hasCircleGlyphs() {
        List<String> list;
        for (Character c : DictionaryManager.glyphGroupB.keySet()) {
            String glyph = GlyphCodes.nameByChar.get(c).replaceAll("Aa", "J");
            String letter = glyph.startsWith("J") ? "Aa" : glyph.substring(0, 1);
            list = this.glyphsBySection.get(letter);
            if (list != null) {
                for (String g : list) {
                    if (g.equals(glyph)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_hiero_fragment,container,false);
    }

    /**
     * Attaches a new adapter, then binds the tab layout to the pager using a bold font loaded from
     * the app's assets; from here on, loadGlyphs and setDisplayMode also refresh the pages.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setAdapter(new GlyphPagerAdapter());

	    tabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf");
        tabLayout.setTypeface(font);
	    tabLayout.setViewPager(viewPager);
    }
}
