/*
 * Builds one TextView tab per pager page inside a SlidingTabStrip and keeps the strip's indicator
 * and the scroll position in step with the pager. One PageListener serves both as the pager's page
 * listener and as every tab's click listener. Pager events are forwarded to an optional outside
 * listener after the tabs have moved. Typeface and text size must be set before setViewPager,
 * because they are read only while the tabs are built.
 */
package es.belralin.android.hieroglyphs.fragments.tabs;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

/**
 * Scrolling row of tabs, one per page of a ViewPager, titled by the adapter's page titles. The
 * tabs are the children of a SlidingTabStrip, which draws the indicator under the current page.
 */
public class SlidingTabLayout extends HorizontalScrollView
{
    /**
     * Gives the indicator and divider colour of each tab.
     */
    public interface TabColorizer
    {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    /**
     * The only child of the scroll view; its children are the tabs, in page order.
     */
    private final SlidingTabStrip tabStrip;
    /**
     * One listener for the layout's whole life, so setViewPager can remove it from a pager before
     * adding it back.
     */
    private final PageListener pageListener = new PageListener();

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Typeface typeface;
    /**
     * Default tab text size in sp.
     */
    private int textSize = 12;

    public SlidingTabLayout(Context context)
    {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // The bar is hidden and the strip is stretched to the full width when its tabs are
        // narrower than the view.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);

        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Typeface of the tabs built by the next setViewPager.
     */
    public void setTypeface(Typeface typeface)
    {
        this.typeface = typeface;
    }

    /**
     * Text size in sp of the tabs built by the next setViewPager.
     */
    public void setTextSize(int textSize)
    {
        this.textSize = textSize;
    }

    /**
     * The listener also gets the page events of the pager that this layout follows.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        pageChangeListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter and follows the pager's pages.
     */
    public void setViewPager(ViewPager viewPager)
    {
        // Old tabs go first, so a null pager or a pager without adapter leaves the layout with no
        // tabs.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager == null || viewPager.getAdapter() == null)
        {
            return;
        }
        // Removing first keeps repeated calls with the same pager from adding the listener twice;
        // a previous, different pager keeps it.
        viewPager.removeOnPageChangeListener(pageListener);
        viewPager.addOnPageChangeListener(pageListener);

        PagerAdapter adapter = viewPager.getAdapter();
        // 12 dp in pixels: at density 2 the padding is 24 px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++)
        {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // Tabs are always bold, in the chosen typeface or the default one when it is null.
            tab.setTypeface(typeface, Typeface.BOLD);
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(pageListener);
            tabStrip.addView(tab);
        }
        // The indicator and the scroll start on the pager's current page.
        tabStrip.setScrollPosition(viewPager.getCurrentItem(), 0f);
        scrollToTab(viewPager.getCurrentItem(), 0);
    }

    private void scrollToTab(int position, int offset)
    {
        View tab = tabStrip.getChildAt(position);
        if (tab != null)
        {
            // Scrolls so the tab before this one stays in view: a tab at left 400 and 100 wide
            // scrolls to 300; the result never goes below 0.
            scrollTo(Math.max(0, tab.getLeft() + offset - tab.getWidth()), 0);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener, View.OnClickListener
    {
        /**
         * Last state from onPageScrollStateChanged, starting at 0.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            // Positions without a tab, for instance before setViewPager has built them, leave the
            // strip and scroll as they are.
            View tab = tabStrip.getChildAt(position);
            if (tab != null)
            {
                tabStrip.setScrollPosition(position, positionOffset);
                // The scroll follows the swipe by the same fraction of a tab's width: offset 0.5
                // on a 100 px tab adds 50 px.
                scrollToTab(position, (int) (positionOffset * tab.getWidth()));
            }
            if (pageChangeListener != null)
            {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position)
        {
            // While the pager is dragged or settling, onPageScrolled moves the indicator.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE && position < tabStrip.getChildCount())
            {
                tabStrip.setScrollPosition(position, 0f);
                scrollToTab(position, 0);
            }
            if (pageChangeListener != null)
            {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            scrollState = state;
            if (pageChangeListener != null)
            {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onClick(View v)
        {
            // The tab's index among the strip's children is its page number.
            viewPager.setCurrentItem(tabStrip.indexOfChild(v));
        }
    }
}
