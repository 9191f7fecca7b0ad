/*
 * A tab row drawn under a LinearLayout of tab titles. It paints a coloured indicator under the
 * selected tab, a thin bottom border, and a divider after each tab except the last.
 * setScrollPosition stores the current tab and the swipe fraction toward the next tab. onDraw then
 * slides and colour-blends the indicator between the two tabs. Colours come from a custom
 * TabColorizer when one is set, or otherwise from a default colorizer built from theme attributes.
 */
package es.belralin.android.hieroglyphs.fragments.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import es.belralin.android.hieroglyph.dictionary.R;

/**
 * View that displays a set of Tabs with indicators underlining the currently
 * active view.
 */
public class SlidingTabStrip extends LinearLayout
{
    private final SimpleTabColorizer defaultColorizer;

    /**
     * When set, this overrides defaultColorizer; setting colours directly clears it again.
     */
    private SlidingTabLayout.TabColorizer customColorizer;

    private final Paint bottomBorderPaint;
    private final Paint selectedIndicatorPaint;
    private final Paint dividerPaint;

    private final float dividerHeight;

    private final int bottomBorderColor;
    private final int bottomBorderThickness;
    private final int selectedIndicatorThickness;

    /**
     * Must be a valid child index when onDraw runs, since it is used directly with getChildAt.
     */
    private int selectedPosition;
    /**
     * Fraction from 0 to 1 of the way toward the tab after selectedPosition.
     */
    private float positionOffset;

    SlidingTabStrip(Context context)
    {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // LinearLayout skips onDraw by default, so without this no indicator, border or dividers
        // would appear.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                                            outValue, true);
        final int themeForegroundColor = outValue.data;

        bottomBorderColor = withAlpha(themeForegroundColor,
                (byte) 0x26); // 15% default

        defaultColorizer = new SimpleTabColorizer();
        // The indicator colour comes from the theme's tab_color attribute, resolved into the same
        // TypedValue.
        context.getTheme().resolveAttribute(R.attr.tab_color, outValue, true);
        defaultColorizer.setSelectedIndicatorColors(outValue.data);
        defaultColorizer.setDividerColors(withAlpha(themeForegroundColor,
                (byte) 0x20)); // 12% default

        // Dimensions are given in dp and converted to px; at density 2 the border is 4 px and the
        // indicator 16 px.
        bottomBorderThickness = (int) (2 * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);

        selectedIndicatorThickness = (int) (8 * density);
        selectedIndicatorPaint = new Paint();

        // A fraction of the strip height; onDraw clamps it to 0..1.
        dividerHeight = 0.5f;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (1 * density));
    }

    private static int withAlpha(int color, byte alpha)
    {
        // Keeps the colour's RGB and replaces only its alpha.
        return Color.argb(alpha, Color.red(color), Color.green(color),
                Color.blue(color));
    }

    private static int blendColors(int color1, int color2, float ratio)
    {
        // ratio weights color1. With ratio 0.25, red channels 200 and 0 give 50. The result is
        // fully opaque.
        final float inverseRatio = 1f - ratio;
        final float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        final float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        final float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    void setScrollPosition(int position, float positionOffset)
    {
        this.selectedPosition = position;
        this.positionOffset = positionOffset;
        // Invalidating triggers onDraw to move the indicator.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        final int height = getHeight();
        final int childCount = getChildCount();
        // At 0.5 and a height of 48 px, each divider is 24 px tall.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeight), 1f) * height);
        final SlidingTabLayout.TabColorizer tabColorizer = customColorizer != null ? customColorizer
                                                                                   : defaultColorizer;

        // Draw the selected tab indicator
        if (childCount > 0)
        {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Blending and sliding apply only during a swipe and only when a next tab exists.
            if ((positionOffset > 0f) && (selectedPosition < (getChildCount() - 1)))
            {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor)
                {
                    // The next colour gets weight positionOffset, so at offset 0.3 the indicator
                    // is 30% next tab and 70% current tab.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Edges move linearly; a left edge of 0 moving toward 100 at offset 0.3 gives 30.
                left = (int) (positionOffset * nextTitle.getLeft() + (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() + (1.0f - positionOffset) * right);
            }

            selectedIndicatorPaint.setColor(color);

            // The indicator is drawn along the bottom, above the border drawn after it.
            canvas.drawRect(left, height - selectedIndicatorThickness, right, height, selectedIndicatorPaint);
        }

        // Draw the bottom border
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

        // Draw the dividers
        final int dividerTop = (height - dividerHeightPx) / 2;

        // Dividers sit at each tab's right edge, so n tabs get n-1 dividers.
        for (int i = 0; i < childCount - 1; i++)
        {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), dividerTop, child.getRight(), dividerTop + dividerHeightPx, dividerPaint);
        }
    }

    @Override
    public void removeAllViews()
    {
        super.removeAllViews();
        // This resets the selection, so the next draw does not point at a child index that may no
        // longer exist.
        selectedPosition = 0;
        positionOffset = 0f;
    }

    /**
     * Set the custom {@link SlidingTabLayout.TabColorizer} to be used.
     *
     * If you only require simple customizations then you can use
     * {@link #setSelectedIndicatorColors(int...)} to achieve
     * similar effects.
     */
    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer)
    {
        customColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * Sets the colors to be used for the dividers.
     */
    void setDividerColors(int... colors)
    {
        // Clearing the custom colorizer makes these colours take effect.
        customColorizer = null;
        defaultColorizer.setDividerColors(colors);
        invalidate();
    }

    /**
     * Sets the colors to be used for the selected indicator view.
     */
    void setSelectedIndicatorColors(int... colors)
    {
        customColorizer = null;
        defaultColorizer.setSelectedIndicatorColors(colors);
        invalidate();
    }

    /**
     * Cycles through the given colour arrays by position; each array needs at least one colour
     * before it is read.
     */
    private static class SimpleTabColorizer
            implements SlidingTabLayout.TabColorizer
    {
        private int[] selectedColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position)
        {
            // With colours [a, b], tabs 0, 1 and 2 get a, b and a; a single colour applies to
            // every tab.
            return selectedColors[position % selectedColors.length];
        }

        @Override
        public final int getDividerColor(int position)
        {
            return dividerColors[position % dividerColors.length];
        }

        void setSelectedIndicatorColors(int... colors)
        {
            selectedColors = colors;
        }

        void setDividerColors(int... colors)
        {
            dividerColors = colors;
        }
    }
}
