/*
 * Renders a Manuel de Codage hieroglyph string as glyph decorations laid out by GlyphLayout,
 * optionally with one line of text below them. setHieroglyphs, called directly or through
 * setEntry, builds the decoration list and a padded base size. onMeasure turns that base size and
 * the available width into a scale, a text truncation point and a measured height, and onDraw
 * replays the decorations on a canvas scaled by that factor. User-made entries get a translucent
 * red asterisk, with 30 extra units of width reserved for it. When there is no text, three flags
 * decide how scale and horizontal offset are chosen.
 */
package es.belralin.android.hieroglyph.dictionary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;

import app.graphics.HieroglyphBitmaps;
import app.layout.decor.Decoration;
import mdc.glyph.render.core.layout.GlyphLayout;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyphs.model.DictionaryBase;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;
import es.belralin.android.hieroglyphs.model.DictionarySearchEntry;
import es.belralin.android.hieroglyphs.model.DictionaryWords;
import es.belralin.android.hieroglyphs.model.UserDictionaryWord;
import es.belralin.android.hieroglyphs.view.text.BaseTextView;

import java.util.List;

/**
 * View drawing egyptian hieroglyphs from MDC string.
 */
public class HieroglyphView extends BaseTextView {

	/**
	 * Single paint shared by the asterisk, the text and every decoration draw; init and
	 * setTextScale set its text size.
	 */
	protected Paint paint;
	/**
	 * Screen densities, read once in init and passed to every GlyphLayout this view builds.
	 */
	protected float dpiX;
	protected float dpiY;
	
	/**
	 * Set by setEntry; setHieroglyphs and onDraw both check it to decide whether the user-entry
	 * marker applies.
	 */
	protected DictionaryEntry dictionaryEntry;
	protected String hieroglyphsMDC;
	/**
	 * Null until setHieroglyphs runs, and onDraw draws nothing while it is null.
	 */
	protected List<Decoration> drawables;
	/**
	 * Origin handed to each decoration in the scaled canvas's units; setHieroglyphs sets both to
	 * 15, and centring rewrites offsetX during drawing.
	 */
	protected int offsetX;
	protected int offsetY;
	/**
	 * Layout size plus 15 on each side, rounded up, with 30 more width for user entries; every
	 * scale computed in onMeasure starts from these.
	 */
	protected int baseWidth;
	protected int baseHeight;
	
	/**
	 * A null or empty word sends measuring and drawing down the glyph-only branch.
	 */
	protected String word;
	protected float textOffsetX;
	/**
	 * Baseline of the text row, computed in onMeasure.
	 */
	protected float textY;
	/**
	 * Caller scale factors, set by setTextScale; measuring multiplies the fitted scale by
	 * hieroScale.
	 */
	protected float textScale = 1.0f;
	protected float hieroScale = 1.0f;
	/**
	 * Factor applied to the canvas in onDraw; onMeasure resets it to 1 and derives it again on
	 * every pass.
	 */
	protected float scale = 1.0f;
	
	/**
	 * Pixel margin around the text row and above the asterisk; it is separate from the 15 used to
	 * pad the glyph layout.
	 */
	protected int padding = 10;
	/**
	 * Number of leading characters of word that fit; onDraw appends an ellipsis when this is
	 * shorter than the word.
	 */
	protected int truncateIndex = 0;
	/**
	 * Reused by getTextBounds; after the truncation loop it holds the bounds of the last string
	 * tested, which supplies the text height.
	 */
	protected Rect textBounds = new Rect();
	private int measuredHeight;

	/**
	 * When false, glyph-only measuring leaves scale at hieroScale.
	 */
	private boolean scaleHieroglyphs;

	/**
	 * Makes glyph-only scaling fit the width alone, even when a height is available.
	 */
	private boolean forceScaleHieroglyphs;

	/**
	 * When true, glyph-only drawing recomputes offsetX so the glyph block sits in the middle of
	 * the view.
	 */
	private boolean centerHieroglyphs;
	
	/**
	 * Every constructor calls the overridable init, so a subclass's init runs here, before the
	 * subclass's own field initialisers.
	 */
	public HieroglyphView(Context context) {
		super(context);
		init(context, null);
	}
	
	public HieroglyphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public HieroglyphView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * Change is detected before the fields are overwritten. Only then is the text size reset from
	 * the base dimension times textScale (16 px at 1.5 gives 24 px) and a new layout requested.
	 */
	public void setTextScale(float textScale, float hieroScale) {
		boolean invalidate = (textScale != this.textScale || hieroScale != this.hieroScale);
		this.textScale = textScale;
		this.hieroScale = hieroScale;
        if (invalidate) {
			float textSize = getResources().getDimensionPixelSize(R.dimen.abc_text_size_medium_material);
			paint.setTextSize(textSize * textScale);
        	requestLayout();        	
        }
	}

	/**
	 * Sets the paint to the theme's medium text size with anti-aliasing and bitmap filtering, then
	 * caches the densities; subclasses override this and call super.
	 */
	@SuppressLint("RtlHardcoded")
	protected void init(Context context, AttributeSet attrs) {
		paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.abc_text_size_medium_material));
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		dpiX = metrics.xdpi;
		dpiY = metrics.ydpi;		
	}

	/**
	 * The entry is stored before setHieroglyphs runs because that method reads it to reserve
	 * marker width. Only the first word of a DictionaryWords entry is shown, and other entry types
	 * leave the current glyphs as they are.
	 */
	public void setEntry(DictionaryEntry entry, String word) {
		this.dictionaryEntry = entry;
		this.word = word;
		if (entry instanceof DictionaryBase) {
			setHieroglyphs(((DictionaryBase) entry).getManuelDeCodage());
		} else if (entry instanceof DictionaryWords) {
			setHieroglyphs(((DictionaryWords) entry).getWords().get(0).getManuelDeCodage());
		}
	}

	public DictionaryEntry getDictionaryEntry() {
		return dictionaryEntry;
	}

	public String getHieroglyphsMDC() {
		return hieroglyphsMDC;
	}

	@SuppressLint("RtlHardcoded")
	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing can be drawn until setHieroglyphs has supplied both the MDC and its decorations.
		if (hieroglyphsMDC == null || drawables == null) {
			return;
		}
		// The asterisk's baseline is padding minus ascent, and ascent is negative, so the glyph's
		// top sits at padding. The colour is then restored and the canvas shifted 30 scaled units,
		// matching the 30 added to baseWidth.
		if (dictionaryEntry != null && 
				(dictionaryEntry instanceof UserDictionaryWord
				|| (dictionaryEntry instanceof DictionarySearchEntry && ((DictionarySearchEntry)dictionaryEntry).isUserEntry()))) {
			int color = paint.getColor();
			paint.setColor(0x7FFF0000);
			canvas.drawText("*", 0, padding - paint.ascent(), paint);
			paint.setColor(color);
			canvas.translate(30f * scale, 0);
		}
		// With text, the glyphs are drawn on a saved, scaled canvas that is restored first, so the
		// text is drawn at its unscaled size.
		if (word != null && !"".equals(word)) {
			canvas.save();
			canvas.scale(scale, scale);
        	for (Decoration glyphObject : drawables) {
				glyphObject.draw(canvas, paint, getResources(), offsetX, offsetY, 1f, 1f, ContextCompat.getColor(getContext(), R.color.cartouche), ContextCompat.getColor(getContext(), R.color.cartouche_bk));
			}
			canvas.restore();
		    paint.setStyle(Paint.Style.FILL);
			// For example, "scribe" with truncateIndex 3 draws "scr… ".
			canvas.drawText(truncateIndex < word.length() ? word.substring(0, truncateIndex) + "… " : word, padding, textY, paint);
		} else {
			// Without text the scale is never undone, because there is no save and restore here.
			canvas.scale(scale, scale);
			if (centerHieroglyphs) {
				// Centres the glyph block, in the scaled canvas's units: width 400, baseWidth 115
				// and scale 1 give offsetX (400 - 100) / 2 = 150, and scale 2 gives 50.
				int x = (int)(scale * (baseWidth - 15));
				offsetX = (int)((getWidth() - x) / 2 / scale);
			}
			// A decoration that fails to draw is logged with the MDC instead of propagating out of
			// onDraw.
			try {
	        	for (Decoration glyphObject : drawables) {
					glyphObject.draw(canvas, paint, getResources(), offsetX, offsetY, 1f, 1f, ContextCompat.getColor(getContext(), R.color.cartouche), ContextCompat.getColor(getContext(), R.color.cartouche_bk));
				}
			} catch (Exception e) {
				Log.e("Hieroglyphs", "ERROR drawing: " + hieroglyphsMDC);
			}
		}
	}

	/**
	 * The MeasureSpec modes are ignored, so the view always takes the full spec width, minus
	 * padding, as its width.
	 */
	@SuppressLint("RtlHardcoded")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width =  MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		scale = 1;
		if (hieroglyphsMDC != null) {
			if (word != null && !"".equals(word)) {
				int glyphsWidth = baseWidth;
				String shortedWord = word;
				String testWord = shortedWord + "… ";
				int length = shortedWord.length() + 2;
				// Drops one character at a time until padding, text and padding fit the width, or
				// no character is left.
				while(true) {
					paint.getTextBounds(testWord, 0, length, textBounds);
					if (padding + textBounds.width() + padding <= width || shortedWord.isEmpty()) {
						break;
					}
					shortedWord = shortedWord.substring(0, shortedWord.length() - 1);
					testWord = shortedWord + "… ";
					length = shortedWord.length() + 2;
				}
				truncateIndex = shortedWord.length();
				// The wider of the glyph block and the padded text row decides whether scaling
				// down is needed.
				int max = Math.max(glyphsWidth, padding + textBounds.width() + padding);
				if (max > width) {
					// Shrinks to fit the wider of the glyphs and the text: width 300 against 400
					// gives 0.75, which is then multiplied by hieroScale.
					scale = (float) width / max;
					if (scale > 1) {
						scale = 1;
					}
				}
				scale *= hieroScale;
				// Text height is the scaled glyph height plus the text height. With baseHeight
				// 100, scale 0.75 and a text height of 20 this gives 75 + 20 = 95 and a measured
				// height of 115. textY sits the descent above that bottom.
				int textHeight = (int)((baseHeight + 0.5f) * scale) + textBounds.height();
				textOffsetX = 0;
				textY = textHeight - paint.descent();
				measuredHeight = textHeight + padding + padding;
			} else {
				// In the glyph-only case scale starts at hieroScale, and it stays there unless
				// scaleHieroglyphs is set.
				scale = hieroScale;
				if (scaleHieroglyphs) {
					if (height != 0 && !forceScaleHieroglyphs) {
						// With a known height and no forcing, HieroglyphBitmaps.scaleFor picks the
						// factor from both base and available sizes.
						scale = HieroglyphBitmaps.scaleFor(baseWidth, baseHeight, width, height);
					} else {
						// Otherwise the glyphs are fitted to the width only and never enlarged:
						// width 200 against baseWidth 400 gives 0.5.
						scale = (float)width / baseWidth;
						if (scale > 1) {
							scale = 1;
						}
					}
					scale *= hieroScale;
				}
				// Adding 0.5 before truncating: baseHeight 100 at scale 0.5 gives (int) 50.25,
				// which is 50.
				measuredHeight = (int)((baseHeight + 0.5f) * scale);
			}
		} else {
			// With no MDC the view takes whatever height is available.
			measuredHeight = height;
		}
		super.setMeasuredDimension(width, measuredHeight);
		super.setHeight(measuredHeight);
		super.setMinHeight(measuredHeight);
	}

	public void setCenterHieroglyphs(boolean centerHieroglyphs) {
		this.centerHieroglyphs = centerHieroglyphs;
	}

	public void setForceScaleHieroglyphs(boolean forceScaleHieroglyphs) {
		this.forceScaleHieroglyphs = forceScaleHieroglyphs;
	}

	/**
	 * Layout uses 15 of padding on every side. A layout width of 70.2 gives a baseWidth of
	 * ceil(100.2), which is 101.
	 */
	synchronized public void setHieroglyphs(String hieroglyphs) {
		this.hieroglyphsMDC = hieroglyphs;

		final float padding = 15f;
		GlyphLayout glyphLayout = new GlyphLayout(hieroglyphsMDC, padding, padding, padding, 72f, dpiX, dpiY, 72f);
		baseHeight = (int) Math.ceil(glyphLayout.getHeight() + padding + padding);
		baseWidth = (int) Math.ceil(glyphLayout.getWidth() + padding + padding);

		if (dictionaryEntry != null &&
				(dictionaryEntry instanceof UserDictionaryWord
				|| (dictionaryEntry instanceof DictionarySearchEntry && ((DictionarySearchEntry)dictionaryEntry).isUserEntry()))) {
			// These 30 units match the 30 * scale translation that onDraw applies after the
			// asterisk.
			baseWidth += 30f;
		}

		offsetY = (int) Math.ceil(padding);
		offsetX = (int) Math.ceil(padding);
		drawables = glyphLayout.getDecorations();
		// The layout request makes onMeasure recompute scale and height from the new base size.
		requestLayout();
	}

	public void setScaleHieroglyphs(boolean scaleHieroglyphs) {
		this.scaleHieroglyphs = scaleHieroglyphs;
	}

}
