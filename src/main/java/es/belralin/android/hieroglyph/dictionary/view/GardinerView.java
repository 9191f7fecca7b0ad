/*
 * Draws one sign row: the sign's bitmap scaled to fit the left half of the view, and its code as
 * text centred in the right half. setGardiner stores the display label, resolves the character
 * used for table lookups and requests layout. onMeasure then sizes the row height from the glyph
 * bounds and the label text. Paint, colour and display density are set up once, in each
 * constructor.
 */
package es.belralin.android.hieroglyph.dictionary.view;

import android.content.Context;
import android.graphics.Bitmap;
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

public class GardinerView extends BaseTextView {
	protected String gardiner;
	protected char gardinerCode;
	protected int color;
	/**
	 * Base font size in points; the glyph is measured at this size and the label is drawn at a
	 * quarter of it.
	 */
	protected int fontSize = 72;
	protected float dpiX;
	protected float dpiY;
	protected Paint paint;
	protected Rect bounds = new Rect();
	protected RectF glyphBounds = new RectF();
	protected DisplayMetrics metrics;
	protected int padding = 10;

	public GardinerView(Context context) {
		super(context);

		initPaint();
	}

	public GardinerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPaint();
	}

	public GardinerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initPaint();
	}

	private void initPaint() {
		TypedValue tv = new TypedValue();
		getContext().getTheme().resolveAttribute(R.attr.list_selector_no_sel_attr, tv, true);

		setBackgroundResource(tv.resourceId);
		setFocusable(false);

		metrics = getContext().getResources().getDisplayMetrics();

		paint = new Paint();
		paint.setTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_PT, fontSize, metrics));
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		getContext().getTheme().resolveAttribute(R.attr.text_color, tv, true);
		color = tv.data;

		dpiX = metrics.xdpi;
		dpiY = metrics.ydpi;
	}

	public char getGardinerCode() {
		return gardinerCode;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each half's width leaves padding at the left edge, between the halves and at the right;
		// a 330-pixel view gives (330 - 30) / 2 = 150.
		int width = (this.getWidth() - padding * 3) / 2;
		paint.setColor(color);

		if (HieroglyphTables.imageMap.get(gardinerCode) != null) {
			RectF bounds = HieroglyphTables.getGlyphBounds(gardinerCode, dpiX, dpiY, fontSize);

			float renderWidth = bounds.width();
			float renderHeight = bounds.height();

			// Only shrinks: a glyph wider than the half is scaled down, keeping its aspect ratio,
			// so 300 by 120 becomes 150 by 60 for a half of 150. Narrower glyphs keep their size.
			if (renderWidth > width) {
				renderHeight = width * (renderHeight / renderWidth);
				renderWidth = width;
			}
			glyphBounds.left = padding + (width - renderWidth) / 2;
			glyphBounds.top = (getHeight() - renderHeight) / 2;

			glyphBounds.right = glyphBounds.left + renderWidth;
			glyphBounds.bottom = glyphBounds.top + renderHeight;

			Bitmap bitmap = HieroglyphBitmaps.load(HieroglyphTables.imageMap.get(gardinerCode), getContext().getResources());

			canvas.drawBitmap(bitmap, null, glyphBounds, paint);
		}
		paint.setColor(color);
		// The paint's text size is set anew on every draw, since onMeasure and this method share
		// the paint.
		paint.setTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_PT, fontSize / 4, metrics));
		paint.getTextBounds(gardiner, 0, gardiner.length(), bounds);

		// The label is centred in the right half, which starts after twice the padding plus the
		// left half.
		drawText(gardiner, canvas, paint, bounds, padding * 2 + width + (width - bounds.width()) / 2, (getHeight() - bounds.height()) / 2, VerticalAlign.TOP);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);

		// Before setGardiner has run, the spec size is used unchanged. After that, the height is
		// the taller of glyph and label, plus padding above and below.
		if (gardiner != null) {
			RectF bounds = HieroglyphTables.getGlyphBounds(gardinerCode, dpiX, dpiY, fontSize);
			int hieroHeight = (int) Math.ceil(bounds.height());
			paint.setTextSize(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_PT, fontSize / 4, metrics));
			paint.getTextBounds(gardiner, 0, gardiner.length(), this.bounds);
			measuredHeight = Math.max(hieroHeight, this.bounds.height()) + padding + padding;
			super.setHeight(measuredHeight);
			super.setMinHeight(measuredHeight);
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	public void setGardiner(String gardiner) {
		// A code starting with 'J' is labelled with "Aa" in its place; the input must be non-null.
		if (gardiner.startsWith("J")) {
			this.gardiner = "Aa" + gardiner.substring(1);
		} else {
			this.gardiner = gardiner;
		}
		// the glyph is looked up by the code as given
		gardinerCode = GlyphCodes.charByName.get(gardiner);

		// Requests layout because the row height depends on the new glyph and label.
		requestLayout();
	}
}
