/*
 * Full-screen overlay that dims everything except a target rectangle. It can draw a scaled
 * hieroglyph bitmap with one stroke or the outline highlighted, and it places a rounded text label
 * with a triangular pointer toward the target. setTutorialItem picks the target from an anchor
 * view, fixed bounds or a list row; a list row is found later by ItemLocator, and the screen stays
 * blank until then. Label geometry is computed in onDraw while needsLayout is set, onMeasure
 * builds the matrix getHieroBounds uses, and startAnimation slides a snapshot bitmap across the
 * overlay.
 */
package es.belralin.android.hieroglyph.dictionary.tutorial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;

import app.anim.SpringAnimator;
import app.text.wrap.LineWrapper;

import es.belralin.android.hieroglyph.dictionary.R;

import java.util.ArrayList;
import java.util.List;

public class TutorialInfoView extends View
{
	private Paint paint;
	
	// Measured Values
	private float textSize;
	/**
	 * Offset of the shadow behind label and pointer, one sixth of the text size.
	 */
	private float padding;
	private float cornerRadius;
	private int backgroundColor;
	private int foregroundColor;
	private int shadowColor;
	
	private int labelTop;
	private int labelLeft;
	
	private RectF labelBounds;
	private Path pointerPath;
	/**
	 * Rectangle from getLocationOnScreen used directly as drawing coordinates; null means no clear
	 * area and no pointer.
	 */
	Rect targetRect;
	private boolean labelAbove;
	private boolean labelClamped;
	
	/**
	 * onDraw recomputes label and pointer geometry only while this is true, then clears it.
	 */
	boolean needsLayout = true;
	
	private Rect textBounds;
	private LineWrapper wrappedText;
	private TutorialHelper.TutorialItem tutorialItem;
	private SearchTutorialData.TutorialImage hieroPanel;
	private Bitmap tutorialBitmap;
	/**
	 * Non-null only while a snapshot animation runs; AnimationFrameRunnable recycles the snapshot
	 * and nulls both fields at the end.
	 */
	SpringAnimator animation;
	Bitmap snapshot;

	public interface AnimationListener 
	{
		void onAnimationEnd();
	}
	
	/**
	 * True from a list selection until ItemLocator runs; onDraw then paints only the solid
	 * backdrop.
	 */
	boolean awaitingScroll = false;
	
	private void initStyles(Context context)
	{
		pointerPath = new Path();
		labelBounds = new RectF();
		paint = new Paint();
		textBounds = new Rect();
		wrappedText = new LineWrapper();
		matrix = new Matrix();
		bitmapDest = new RectF();
		bitmapSource = new RectF();
		
		textSize = getResources().getDimensionPixelSize(R.dimen.abc_text_size_medium_material);
		padding = textSize / 6f;
		// Truncated to whole pixels; e.g. an 18 px text size gives radius 10 and padding 3.
		cornerRadius = (int)(textSize * 10f / 18f);
		
		TypedValue tv = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.tutorialBackground, tv, true);
		backgroundColor = tv.data;
		context.getTheme().resolveAttribute(R.attr.tutorialForegroundShadow, tv, true);
		shadowColor = tv.data;
		context.getTheme().resolveAttribute(R.attr.tutorialForeground, tv, true);
		foregroundColor = tv.data;
	}
	
	public TutorialInfoView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initStyles(context);
	}

	public TutorialInfoView(Context context) 
	{
		super(context);
		initStyles(context);
	}

	/**
	 * Makes the next animation frame end the animation even before the spring rests.
	 */
	boolean animationDone;
	AnimationListener animationListener;
	/**
	 * A single instance, so removeCallbacks in startAnimation cancels any pending frame before the
	 * first frame is posted.
	 */
	private Runnable animationTick = new AnimationFrameRunnable(this);
	
	public void finishAnimation()
	{
		animationDone = true;
	}
	
	public void startAnimation(AnimationListener listener, Bitmap snapshot, PointF startLoc, PointF endLoc)
	{
		long timeMs = AnimationUtils.currentAnimationTimeMillis();
		this.snapshot = snapshot;
		animationListener = listener;
		animation = new SpringAnimator(1.0f, 1f);
		animation.setSpringEnabled(false);
		animation.setClampToTarget(true);
		animation.setPosition(startLoc, timeMs);
		animation.setTarget(endLoc, timeMs);
		animation.setVelocity(new PointF(0, 0), timeMs);
	
		animationDone = false;
		// Schedule the first animation frame
		removeCallbacks(animationTick);
		post(animationTick);
	}

	private Matrix matrix;
	private RectF bitmapDest;
	private RectF bitmapSource;
	
	public List<RectF> getHieroBounds()
	{
		List<RectF> hieroBounds = new ArrayList<RectF>();
		
		if (hieroPanel != null)
		{
			// Paths are transformed in place once, and transformed records that. The matrix is
			// whatever onMeasure last built; before a measure with a bitmap it is the identity,
			// and the paths then keep unscaled coordinates.
			if (!hieroPanel.transformed)
			{
				for(int i = 0; i < hieroPanel.strokes.length; i++)
				{
					hieroPanel.strokes[i].transform(matrix);
				}
				hieroPanel.outline.transform(matrix);
				hieroPanel.transformed = true;
			}
			
			// The first entry is a zero-size point at the outline's horizontal center, at its top
			// when visible and at its bottom otherwise. Each stroke's bounds follow it.
			RectF bounds = new RectF();
			RectF pathBounds = new RectF();
			hieroPanel.outline.computeBounds(pathBounds, true);
			bounds.left = pathBounds.left + pathBounds.width() / 2;
			bounds.right = bounds.left;
			bounds.top = hieroPanel.visible ? pathBounds.top : pathBounds.bottom;
			bounds.bottom = bounds.top;
			hieroBounds.add(bounds);
			
			for(int i = 0; i < hieroPanel.strokes.length; i++)
			{
				bounds = new RectF();
				hieroPanel.strokes[i].computeBounds(bounds, true);
				hieroBounds.add(bounds);
			}
		}
		
		return hieroBounds;
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		int width = getWidth();
		int height = getHeight();

		// Surrounding borders
		paint.setColor(backgroundColor);
		if (awaitingScroll)
		{
			canvas.drawRect(0, 0, width, height, paint);
			return;
		}
		
		float y = 0;
		// A target wider and taller than 1 px stays clear: the band above and the strips beside it
		// are dimmed, then everything from its bottom down. Otherwise y stays 0 and the whole view
		// is dimmed.
		if (targetRect != null && targetRect.width() > 1 && targetRect.height() > 1)
		{
			y = targetRect.bottom;
			canvas.drawRect(0, 0, width, targetRect.top, paint);
			canvas.drawRect(0, targetRect.top, targetRect.left, targetRect.bottom, paint);
			canvas.drawRect(targetRect.right, targetRect.top, width, targetRect.bottom, paint);
		}
		canvas.drawRect(0, y, width, height, paint);

		if (snapshot != null && animation != null)
		{
			// The snapshot's top-left corner follows the animator's current position.
			canvas.drawBitmap(snapshot, animation.getPosition().x, animation.getPosition().y, paint);
		}
		
		if (tutorialItem.showBitmap && tutorialBitmap != null)
		{
			int backColor = paint.getColor();
			paint.setColor(foregroundColor);
			// Draw H Bitmap
			canvas.drawBitmap(tutorialBitmap, null, bitmapDest, paint);

			if (hieroPanel != null && tutorialItem.hieroIndex != -1)
			{
				float strokeWidth = paint.getStrokeWidth();
				Paint.Style oldStyle = paint.getStyle();
				paint.setStrokeWidth(8);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(hieroPanel.targetColor);
				// Integer.MAX_VALUE selects the outline; any other index must be within strokes.
				canvas.drawPath(tutorialItem.hieroIndex == Integer.MAX_VALUE ? hieroPanel.outline : hieroPanel.strokes[tutorialItem.hieroIndex], paint);
				paint.setStrokeWidth(strokeWidth);
				paint.setStyle(oldStyle);
			}
			paint.setColor(backColor);
		}
		
		// Items without text stop after the backdrop and bitmap, so neither label nor pointer is
		// drawn.
		if (tutorialItem.text == null) return;
		// Text Rendering
		paint.setTextSize(textSize);
		
		if (needsLayout && tutorialItem.text != null)
		{
			int labelWidth = 100;
			int maxLabelWidth = getWidth() - labelWidth;
			int labelHeight = 0;
			// Wraps to the view width less 100 px; the returned width plus 20 px becomes the label
			// width.
			labelWidth = wrappedText.wrapText(tutorialItem.text, -1, maxLabelWidth, paint) + 20;

			int lineHeight = (int)(-paint.ascent() + paint.descent());
			labelHeight = lineHeight * wrappedText.getPoints().size();

			labelAbove = false;
			labelClamped = false;
			labelLeft = (getWidth() - labelWidth) / 2;
			// Starts centered in the view, and keeps this position when there is no target.
			labelTop = (getHeight() - labelHeight) / 2;
			
			labelBounds.set(labelLeft - 10, labelTop + paint.ascent() - 10, 
							labelLeft + labelWidth + 20, labelTop + paint.ascent() + lineHeight * wrappedText.getPoints().size() + 10);

			// Pointer length and spacing unit; e.g. the label can go above only if more than its
			// height plus 50 px remain over the target.
			float pointerHeight = 50;
			if (targetRect != null)
			{
				int labelGap = targetRect.top;
				int bottomGap = getHeight() - targetRect.bottom;
				labelHeight = (int)labelBounds.height();
	
				// Top First Test
				if (labelGap > labelHeight + pointerHeight)
				{
					// See if it fits, if it doesn't it will shift down
					labelGap = (int) ((labelGap - pointerHeight) - labelHeight) / 2;

					// See if the label is too close to the top of the screen
					if ((int) ((targetRect.top - labelGap) + labelHeight + pointerHeight) > pointerHeight * 2)
					{
						// E.g. target top 600 and label height 100 give 225 first, then 600 - 100
						// - 100 = 400, so the box spans 400 to 500 and labelAbove becomes true.
						labelGap = (int) (targetRect.top - labelHeight - (pointerHeight * 2));
					}
					// Above is kept only if the label top stays more than 50 px below the view
					// top.
					labelAbove = labelGap > pointerHeight;
				}
				else
				{
					// Not enough room on top, so consider it done
					labelGap = 0;
				}
				if (tutorialItem.allowAbove != null && tutorialItem.allowAbove == false)
				{
					labelAbove = false;
				}
				// Bottom Second Test
				if (labelAbove == false)
				{
					// See if it fits on the bottom
					bottomGap = (int) ((bottomGap - labelHeight) / 2);
					// Half the spare room below is compared with 100 px; e.g. view height 1800,
					// target bottom 1500 and label height 100 give half 100, not more, so the top
					// is 1600.
					if (bottomGap > pointerHeight * 2)
					{
						labelGap = (int) (targetRect.bottom + pointerHeight * 2);
					}
					else
					{
						labelGap = (int) (targetRect.bottom + bottomGap);
					}
					
					// If there is still no room then scrunch it into the center
					if (height - labelGap < labelHeight + pointerHeight)
					{
						// When label plus pointer still do not fit below, the label is centered
						// vertically and marked clamped, which changes where the pointer is drawn.
						labelGap = (int) ((height - labelHeight) / 2);
						labelClamped = true;
					}
				}
				labelBounds.top = labelGap;
				labelBounds.bottom = labelBounds.top + labelHeight;
				// First baseline, placing the text's ascent 10 px below the box top.
				labelTop = (int) (labelBounds.top - paint.ascent() + 10);
			}

			needsLayout = false;
			// A label entirely left of the target is moved so its right edge sits 50px left of the
			// target; the right side is mirrored, its left edge 50px right of the target.
			if (targetRect != null)
			{
				// Move the label next to the target if it lies to one side of it
				pointerPath.reset();
				float labelWidth2 = labelBounds.width();
				if (labelBounds.right < targetRect.left)
				{
					labelBounds.right = targetRect.left - pointerHeight;
					labelBounds.left = labelBounds.right - labelWidth2;
					labelLeft = (int)labelBounds.left + 10;
				}
				else if (labelBounds.left > targetRect.right)
				{
					labelBounds.left = targetRect.right + pointerHeight;
					labelBounds.right = labelBounds.left + labelWidth2;
					labelLeft = (int)labelBounds.left + 10;
				}
				float averagePoint = labelBounds.left + (labelBounds.width() / 2);
				int targetPoint = (targetRect.left + (targetRect.width() / 2));
				// When the label's center is more than 200 px left of the target's, the pointer
				// base moves to 100 px left of the target center. If that falls within 50 px of
				// either label end, it moves to 50 px inside the right edge instead.
				if (averagePoint < targetPoint && targetPoint - averagePoint > 200)
				{
					averagePoint = targetPoint - 100;
					if (averagePoint < labelBounds.left + pointerHeight || averagePoint > labelBounds.right - pointerHeight)
					{
						averagePoint = labelBounds.right - pointerHeight;
					}
				}
				
				// Unclamped, a 50 px base sits on the label edge facing the target and the tip on
				// the target's near edge at its center. When clamped, the base sits on the label's
				// bottom edge and the tip 50 px below it.
				pointerPath.moveTo(averagePoint, (labelClamped ? !labelAbove : labelAbove) ? labelBounds.bottom : labelBounds.top);
				pointerPath.lineTo(targetRect.left + (targetRect.width() / 2), labelClamped ? (labelAbove ? labelBounds.top - pointerHeight : labelBounds.bottom + pointerHeight) : (labelAbove ? targetRect.top : targetRect.bottom));
				pointerPath.lineTo(averagePoint + 50, (labelClamped ? !labelAbove : labelAbove) ? labelBounds.bottom : labelBounds.top);
				pointerPath.close();
			}
		}

		// Draw the Shadow Layer
		canvas.translate(padding, padding);

		// Draw the label shadow
		paint.setColor(shadowColor);
		// Shadow is drawn first, shifted down and right by padding, so the label covers it except
		// for an offset rim.
		canvas.drawRoundRect(labelBounds, cornerRadius, cornerRadius, paint);

		// Draw the label background
		paint.setColor(foregroundColor);
		canvas.translate(-padding, -padding);
		canvas.drawRoundRect(labelBounds, cornerRadius, cornerRadius, paint);
		
		// Draw the pointer
		if (targetRect != null)
		{
			paint.setColor(shadowColor);
			canvas.drawPath(pointerPath, paint);

			// The pointer's shadow stays in place while its fill is shifted left by padding.
			canvas.translate(-padding, 0);

			paint.setColor(foregroundColor);
			canvas.drawPath(pointerPath, paint);
			canvas.translate(padding, 0);
		}

		// Draw the text
		paint.setColor(Color.BLACK);
		int yPos = labelTop;
		// Each point holds a start and inclusive end index into the text, hence p.y + 1 as the
		// end.
		for(Point p : wrappedText.getPoints())
		{
			paint.getTextBounds(tutorialItem.text, p.x, p.y + 1, textBounds);
			canvas.drawText(tutorialItem.text, p.x, p.y + 1, labelLeft + 10, yPos, paint);
			yPos = (int) (yPos + (-paint.ascent() + paint.descent()));
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Fits the bitmap within 70% of each measured side, keeping its aspect ratio, and centers
		// it. E.g. a 1000×2000 area and a 500×500 bitmap give scale 1.4 and a 700×700 destination
		// at (150, 650).
		if (tutorialBitmap != null)
		{
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			
			int pl = 0;
			int pt = 0;
			int pr = 0;
			int pb = 0;
			width = width - pl - pr;
			height = height - pt - pb;
			
			// Scale H Bitmap
			float maxWidth = width * 0.7f;
			float maxHeight = height * 0.7f;
			
			float scale = maxWidth / tutorialBitmap.getWidth();
			scale = Math.min(scale, maxHeight / tutorialBitmap.getHeight());
			float dx = Math.round((width - tutorialBitmap.getWidth() * scale) * 0.5f);
			float dy = Math.round((height - tutorialBitmap.getHeight() * scale) * 0.5f);
			
			matrix.reset();
			matrix.setScale(scale, scale);
			matrix.postTranslate(dx, dy);
			
			bitmapSource.set(0, 0, tutorialBitmap.getWidth() - 0, tutorialBitmap.getHeight() - 0);
			matrix.mapRect(bitmapDest, bitmapSource);
			
			// The matrix is rebuilt to map panel coordinates, with anchor as the full extent, onto
			// bitmapDest. getHieroBounds uses it, so hieroPanel must be set whenever a bitmap is.
			float scaleX = (bitmapDest.width() - pl) / hieroPanel.anchor.x;
			float scaleY = (bitmapDest.height() - pb) / hieroPanel.anchor.y;
			
			matrix.reset();
			matrix.setScale(scaleX, scaleY);
			matrix.postTranslate(bitmapDest.left, bitmapDest.top);
		}
	}

	public void setHieroPanelInfo(SearchTutorialData.TutorialImage hieroPanelInfo) 
	{
		this.hieroPanel = hieroPanelInfo;
	}

	public void setTutorialBitmap(Bitmap bitmap) 
	{
		// Triggers onMeasure to rebuild bitmapDest and the panel matrix for the new bitmap.
		tutorialBitmap = bitmap;
		requestLayout();
	}

	public void setTutorialItem(TutorialHelper.TutorialItem item)
	{
		int[] coord = new int[2];
		tutorialItem = item;
		// anchorView takes precedence over bounds; with neither, the target is cleared.
		if (item.anchorView != null)
		{
			// Get location from the anchor view
			item.anchorView.getLocationOnScreen(coord);
			targetRect = new Rect(coord[0], 
								coord[1], 
								coord[0] + item.anchorView.getWidth(), 
								coord[1] + item.anchorView.getHeight());
		}
		else if (item.bounds != null)
		{
			// Use the item's fixed bounds
			targetRect = new Rect(item.bounds);
		}
		else 
			targetRect = null;

		if (item.listView != null)
		{
			// Scroll to the selected item
			item.listView.setSelection(item.listPosition);
			// coord becomes ItemLocator's scratch array; the 125 ms delay lets setSelection take
			// effect before rows are searched.
			item.listView.postDelayed(new ItemLocator(this, item, coord), 125);
			awaitingScroll = true;
		}
		else
		{
			needsLayout = true;
			postInvalidate();
		}
	}
}
