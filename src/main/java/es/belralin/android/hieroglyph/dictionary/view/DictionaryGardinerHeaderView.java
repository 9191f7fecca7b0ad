/*
 * Header row that shows a Gardiner code as text at the left and, when HieroglyphTables has an
 * image for it, the glyph bitmap to its right. setGardiner stores the code and its glyph
 * character. onMeasure sizes the height to the taller of glyph and text plus padding, and fills
 * textBounds, which onDraw uses to center the text. setScale scales the 18 pt text by scaleX and
 * the glyph by scaleY.
 */
package es.belralin.android.hieroglyph.dictionary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import app.graphics.HieroglyphBitmaps;
import app.charmap.HieroglyphTables;
import app.glyph.GlyphCodes;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyphs.view.text.BaseTextView;

public class DictionaryGardinerHeaderView extends BaseTextView {
    /**
     * Pixel gap used above and below the content and before the text.
     */
    protected int padding = 10;
    protected int textColor;
    protected String gardiner;
    protected char gardinerChar;
    protected float scaleX = 1;
    protected float scaleY = 1;
    protected float glyphLeft;
    protected Rect textBounds = new Rect();
    protected RectF glyphBounds = new RectF();
    protected DisplayMetrics displayMetrics;
    protected Paint paint;
    protected float xDpi;
    protected float yDpi;


    public DictionaryGardinerHeaderView(Context context) {
        super(context);
        init(context);
    }

    public DictionaryGardinerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DictionaryGardinerHeaderView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme()
                .resolveAttribute(R.attr.list_selector_no_sel_attr, value, true);
        this.setBackgroundResource(value.resourceId);
        this.setFocusable(false);
        displayMetrics = this.getContext().getResources().getDisplayMetrics();
        paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT,
                18, displayMetrics));
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        context.getTheme().resolveAttribute(R.attr.text_color, value, true);
        textColor = value.data;
        Rect rect = new Rect();
        paint.getTextBounds("M999M", 0, 5, rect);
        // The glyph column starts after the width of "M999M" at the unscaled 18 pt size, plus
        // padding; setScale does not recompute it.
        glyphLeft = rect.width() + padding + getPaddingLeft();
        xDpi = displayMetrics.xdpi;
        yDpi = displayMetrics.ydpi;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(textColor);
        // textBounds is filled in onMeasure, so the vertical centering uses the text size from the
        // last measure pass.
        BaseTextView.drawText(gardiner, canvas, paint, textBounds, padding + getPaddingLeft(),
                (getHeight() - textBounds.height()) / 2, BaseTextView.VerticalAlign.TOP);
        if (HieroglyphTables.imageMap.get(gardinerChar) != null) {
            final RectF bounds = HieroglyphTables.getGlyphBounds(gardinerChar, xDpi, yDpi, 36f);
            glyphBounds.left = glyphLeft;
            // Both glyph dimensions use scaleY, so the bitmap keeps the aspect ratio of its
            // bounds.
            glyphBounds.top = ((getHeight() - bounds.height() * scaleY) / 2);
            glyphBounds.right = glyphBounds.left + bounds.width() * scaleY;
            glyphBounds.bottom = glyphBounds.top + bounds.height() * scaleY;

            canvas.drawBitmap(HieroglyphBitmaps.load(HieroglyphTables.imageMap.get(gardinerChar), getContext().getResources()),
                    null, glyphBounds, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (gardiner != null) {
            final RectF bounds = HieroglyphTables.getGlyphBounds(gardinerChar, xDpi, yDpi, 36f);
            // The height is the larger of the scaled glyph height, rounded up, and the text
            // height, plus padding top and bottom. Without a code, the spec height is used
            // unchanged.
            desiredHeight = (int) Math.ceil(bounds.height() * scaleY);
            paint.getTextBounds(gardiner, 0, gardiner.length(), textBounds);
            desiredHeight = Math.max(desiredHeight, textBounds.height());
            desiredHeight += padding + padding;
            super.setHeight(desiredHeight);
            super.setMinHeight(desiredHeight);
        }
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    public void setGardiner(String gardiner) {
        // A code starting with "J" is shown with "Aa" in its place, so "J7" reads "Aa7", but the
        // glyph is looked up by the name as passed. That lookup is unboxed into a char, so the
        // name must be a key in GlyphCodes.charByName.
        this.gardiner = gardiner.startsWith("J") ? "Aa" + gardiner.substring(1) : gardiner;
        this.gardinerChar = GlyphCodes.charByName.get(gardiner);
        requestLayout();
    }

    public void setScale(float scaleX, float scaleY) {
        // Only a change resets the text size to 18 pt times scaleX and requests a new layout.
        boolean changed = scaleX != this.scaleX || this.scaleY != scaleY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        if (changed) {
            float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 18,
                    displayMetrics);
            paint.setTextSize(size * scaleX);
            requestLayout();
        }
    }
}
