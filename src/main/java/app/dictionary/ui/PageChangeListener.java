/*
 * Keeps the search fragment's current page tag and the activity's match mode in step with the page
 * the user selects.
 */
package app.dictionary.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import es.belralin.android.hieroglyph.dictionary.activity.SearchTextDictionaryActivity;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final SearchFragment fragment;

    PageChangeListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every page view must carry a tag, because getTag is dereferenced. If no tag equals
        // "Slide" plus the position, currentTag keeps its old value.
        for (int i = 0; i < fragment.viewPager.getChildCount(); i++) {
            View v = fragment.viewPager.getChildAt(i);
            if (v.getTag().equals("Slide" + position)) {
                fragment.currentTag = (String) v.getTag();
                break;
            }
        }

        // Tag Slide0 gives mode 0 and Slide1 gives 1. Any other tag, such as Slide2, gives 2.
        int mode = 2;
        if ("Slide0".equals(fragment.currentTag)) {
            mode = 0;
        } else if ("Slide1".equals(fragment.currentTag)) {
            mode = 1;
        }

        ((SearchTextDictionaryActivity) fragment.getActivity()).setMatchMode(mode);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
