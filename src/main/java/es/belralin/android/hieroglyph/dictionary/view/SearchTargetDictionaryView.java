/*
 * A drop target that builds an MDC string from hieroglyphs dragged onto it, joining their names
 * with "-". addHieroglyph and removeHieroglyph edit that string, then call layoutHieroglyphs,
 * which rebuilds the decorations and wraps them into a roughly square grid scaled to the view.
 * Drag callbacks show a trash icon in the bottom-right corner while dragHieroglyph is set and hide
 * it when the drag ends. A drop over the icon removes the glyph, and any other drop shows a toast.
 */
package es.belralin.android.hieroglyph.dictionary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.glyph.GlyphCodes;
import app.layout.decor.Decoration;
import mdc.glyph.render.core.layout.GlyphLayout;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;
import es.belralin.android.hieroglyphs.model.DragSearchHieroglyph;
import es.belralin.android.hieroglyphs.model.SearchHieroglyph;
import es.belralin.android.hieroglyphs.model.SimpleHieroglyph;

import java.util.ArrayList;
import java.util.List;

/**
 * View to contain dropped hieroglyphs.
 */
public class SearchTargetDictionaryView extends HieroglyphView {

	/**
	 * Non-null marks a drag in progress; onDragStart and onDragExit act only then, and every drop,
	 * removal or add clears it.
	 */
	protected DragSearchHieroglyph dragHieroglyph;
	protected boolean trashVisible = false;
	/**
	 * Trash icon area in view coordinates, computed by showTrash.
	 */
	private RectF trashBounds = new RectF();
	/**
	 * Built once on first show and reused afterwards.
	 */
	private Bitmap trashBitmap;
	private Toast toast;
	
	public SearchTargetDictionaryView(Context context) {
		super(context);
	}

	public SearchTargetDictionaryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchTargetDictionaryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Finds the dragged decoration by identity, then rebuilds the MDC without the "-" part at the
	 * same index: "A1-B2-C3" with index 1 becomes "A1-C3". Decoration order is taken to match the
	 * order of the parts.
	 */
	private void removeHieroglyph(DragSearchHieroglyph dragHieroglyph) {
		if (drawables == null) {
			return;
		}
		int index = 0;
    	for (Decoration glyphObject : drawables) {
			if (glyphObject == dragHieroglyph.getDrawHieroglyph()) {
				String[] hieroglyphs = hieroglyphsMDC.split("\\-");
				hieroglyphsMDC = "";
				int i = 0;
				for (String hieroglyph : hieroglyphs) {
					if (i != index) {
						if (hieroglyphsMDC.length() > 0) {
							hieroglyphsMDC += "-";
						}
						hieroglyphsMDC += hieroglyph;
					}
					i++;
				}
				break;
			}
			index++;
		}
		// Reset so the relayout computes a fresh scale.
		scale = 1;
		// Regenerar imágenes
		layoutHieroglyphs();
		postInvalidate();
	}

	/**
	 * Needs a non-null drawables list and MDC. It lays the MDC out as one line, then rewraps its
	 * decorations into rows and sets scale to fit the view.
	 */
	private void layoutHieroglyphs() {
		drawables.clear();
		if (hieroglyphsMDC.length() > 0) {
			GlyphLayout glyphLayout = new GlyphLayout(hieroglyphsMDC, 15f, 15f, 15f, 72f, dpiX, dpiY, 72f);
			List<Decoration> decorations = glyphLayout.getDecorations();
			// For 5 glyphs: ceil(sqrt(5)) is 3 and ceil(5 / 3) is 2, giving runs of 3 across 2
			// lines.
			int glyphsPerColumn = (int) Math.ceil(Math.sqrt(decorations.size()));
			int glyphsPerRow = (int)Math.ceil(decorations.size() * 1.0f / glyphsPerColumn);
			float widthPerColumn = 0;
			if (decorations.size() <= 2) {
				// With at most two glyphs there is no wrapping; the line is fitted to the view
				// width minus 30, never above 1.
				scale = Math.min(1f, (getWidth() - 30f) / glyphLayout.getWidth());
			} else {
				// Each run is measured from its first glyph's x to the next run's first x, or to
				// the layout width for the last run, and the widest run is kept.
				for (int i = 0; i < decorations.size(); i += glyphsPerColumn) {
					float x = decorations.get(i).getPosition()[0];
					float nextX;
					if (i + glyphsPerColumn < decorations.size()) {
						nextX = decorations.get(i + glyphsPerColumn).getPosition()[0];
					} else {
						nextX = glyphLayout.getWidth();
					}
					float thisColumnWidth = nextX - x;
					if (thisColumnWidth > widthPerColumn) {
						widthPerColumn = thisColumnWidth;
					}
				}
				float width = (widthPerColumn + 30f);
				float height = glyphsPerRow * (glyphLayout.getHeight() + 15f) + 30f;
				// Fits the widest run plus 30 and the stacked line heights plus 30 into both view
				// dimensions, capped at 1.
				scale = Math.min(1f, Math.min(getWidth() / width, getHeight() / height));
				// Utilizar el alternativo?
				glyphsPerColumn = (int) Math.ceil(Math.sqrt(decorations.size()));
				glyphsPerRow = (int) Math.ceil(decorations.size() * 1.0f / glyphsPerColumn);
				// A non-square grid also tries the transposed shape. For 5 glyphs that is runs of
				// 2 over 3 lines.
				if (glyphsPerColumn != glyphsPerRow) {
					widthPerColumn = 0;
					for (int i = 0; i < decorations.size(); i += glyphsPerRow) {
						float x = decorations.get(i).getPosition()[0];
						float nextX;
						if (i + glyphsPerRow < decorations.size()) {
							nextX = decorations.get(i + glyphsPerRow).getPosition()[0];
						} else {
							nextX = glyphLayout.getWidth();
						}
						float thisColumnWidth = nextX - x;
						if (thisColumnWidth > widthPerColumn) {
							widthPerColumn = thisColumnWidth;
						}
					}
					width = widthPerColumn + 30f;
					height = glyphsPerColumn * (glyphLayout.getHeight() + 15f) + 30f;
					float altScale = Math.min(1f, Math.min(getWidth() / width, getHeight() / height));
					// If the transposed shape scales no better, runs go back to ceil(sqrt(n))
					// glyphs; either way the larger scale is kept.
					if (altScale <= scale) {
						glyphsPerRow = (int) Math.ceil(Math.sqrt(decorations.size()));
					}
					scale = Math.min(1f, Math.max(altScale, scale));
				}
				// Colocar en filas
				for (int i = 0; i < decorations.size(); i++) {
				    int row = (i / glyphsPerRow);
			        // At each index that starts a new run, that glyph and all later ones shift
			        // left by its x and down one line height plus 15. The shifts accumulate, so
			        // every run starts at x 0, one line below the previous run.
			        if ((i - row * glyphsPerRow) % glyphsPerRow == 0 && row != 0) {
			        	float initialXPosition = decorations.get(i).getPosition()[0];
			        	for (int j = i; j < decorations.size(); j++) {
			        		Decoration decoration = decorations.get(j);
			        		decoration.getPosition()[0] = decoration.getPosition()[0] - initialXPosition;
			        		decoration.getPosition()[1] = decoration.getPosition()[1] + glyphLayout.getHeight() + 15f;
			        	}
			        }
				}
			}
			// drawables was cleared on entry, so it now holds only the new layout.
			drawables.addAll(decorations);
		} else {
			// An empty MDC leaves drawables empty and scale at 1.
			scale = 1f;
		}
	}

	private void hideTrash() {
		trashVisible = false;
		postInvalidate();
	}

	final void showTrash() {
		trashVisible = true;
		// 72 points in pixels. The icon is a square half that size, 10 px in from the bottom-right
		// corner.
		float bitmapSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 72f, getContext().getResources().getDisplayMetrics());
		trashBounds.left = getWidth() - bitmapSize / 2f - 10f;
		trashBounds.right = getWidth() - 10;
		trashBounds.top = getHeight() - bitmapSize / 2f - 10f;
		trashBounds.bottom = getHeight() - 10;

		// Tinted once with the theme's icon colour via SRC_ATOP and rendered at the drawable's
		// intrinsic size; drawBitmap later stretches it into trashBounds.
		if (trashBitmap == null) {
			TypedValue typedValue = new TypedValue();
			getContext().getTheme().resolveAttribute(R.attr.icon_color, typedValue, true);
			Drawable trashCan = ContextCompat.getDrawable(getContext(), R.drawable.trashcan);
			trashCan.setColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP);
			trashBitmap = Bitmap.createBitmap(trashCan.getIntrinsicWidth(), trashCan.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(trashBitmap);
			trashCan.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			trashCan.draw(canvas);
		}
		postInvalidate();
	}

	/**
	 * Only relays out when there was content; layoutHieroglyphs then empties drawables.
	 */
	public void clearHieroglyphs() {
		scale = 1;
		if (hieroglyphsMDC != null && !"".equals(hieroglyphsMDC)) {
			hieroglyphsMDC = "";
			layoutHieroglyphs();
		}
		postInvalidate();
	}

	/**
	 * Centring is turned off because onDraw sets its own offsets. The touch and long-click
	 * listeners are built with this view.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void init(Context context, AttributeSet attrs) {
		setCenterHieroglyphs(false);
		super.init(context, attrs);
		setOnTouchListener(new SearchTargetTouchListener(this));
		setOnLongClickListener(new SearchTargetLongClickListener(this));
	}

	/**
	 * The base setEntry has already laid the MDC out as one line; this rewraps it into the grid
	 * whenever it is non-empty.
	 */
	@Override
	public void setEntry(DictionaryEntry entry, String word) {
		super.setEntry(entry, word);
		if (hieroglyphsMDC.length() > 0) {
			layoutHieroglyphs();
		}
		postInvalidate();
	}

	/**
	 * hieroglyphRect arrives in window coordinates and is shifted in place into this view's
	 * coordinates before it is tested against the trash area.
	 */
	public void onDropHieroglyph(DragSearchHieroglyph dragSearchHieroglyph, RectF hieroglyphRect) {
		int[] widgetPos = new int[2];
		widgetPos[0] = 0;
		widgetPos[1] = 0;
		getLocationInWindow(widgetPos);
		hieroglyphRect.offset(-widgetPos[0], -widgetPos[1]);
		if (RectF.intersects(trashBounds, hieroglyphRect)) {
			removeHieroglyph(dragSearchHieroglyph);
		} else {
			Context context = getContext();
			TypedValue typedValue = new TypedValue();
			context.getTheme().resolveAttribute(R.attr.text_color, typedValue, true);
			// Any theme text colour other than black counts as dark, and dark themes get the
			// custom toast layout.
			boolean darkTheme = typedValue.data != Color.BLACK;
			if (darkTheme) {
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout));
				TextView text = (TextView) layout.findViewById(R.id.toast_text);
				text.setText(R.string.drop_position_ignored);
				toast = new Toast(getContext());
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
			} else {
				toast = Toast.makeText(getContext(), R.string.drop_position_ignored, Toast.LENGTH_SHORT);
			}
			// Shown centred, 100 px above the middle.
			toast.setGravity(Gravity.CENTER, 0, -100);
			toast.show();
		}
		dragHieroglyph = null;
		hideTrash();
	}

	/**
	 * Every drop position is accepted.
	 */
	public boolean canDrop(RectF hieroglyphRect) {
		return true;
	}

	public void onDragStart() {
		if (dragHieroglyph != null) {
			showTrash();
		}
	}

	/**
	 * Removes the glyph whatever the drop position.
	 */
	public void onDragRemoved(DragSearchHieroglyph dragSearchHieroglyph, RectF hieroglyphRect) {
		removeHieroglyph(dragSearchHieroglyph);
		dragHieroglyph = null;
		hideTrash();
	}

	public void onDragExit() {
		if (dragHieroglyph != null) {
			hideTrash();
		}
	}

	/**
	 * Creates the list and string on first use. Only a SimpleHieroglyph is appended, so "A1-B2"
	 * plus C3 becomes "A1-B2-C3"; any other kind just triggers a relayout of the existing glyphs.
	 */
	public void addHieroglyph(SearchHieroglyph searchHieroglyph, RectF hieroglyphRect) {
		dragHieroglyph = null;
		if (drawables == null) {
			drawables = new ArrayList<Decoration>();
		}
		if (hieroglyphsMDC == null) {
			hieroglyphsMDC = "";
		}
		drawables.clear();
		// Añadir el mdc
		if (searchHieroglyph.getHieroglyph() instanceof SimpleHieroglyph) {
			SimpleHieroglyph simpleHieroglyph = (SimpleHieroglyph)searchHieroglyph.getHieroglyph();
			Character gardiner = simpleHieroglyph.getGardiner();
			// Looks up the MDC name for the Gardiner character; getGardinerCodes uses the reverse
			// map.
			String mdc = GlyphCodes.nameByChar.get(gardiner);
			
			if (hieroglyphsMDC.length() > 0) {
				hieroglyphsMDC += "-";
			}
			hieroglyphsMDC += mdc;
		}
		// Regenerar y reestablecer las imágenes
		layoutHieroglyphs();
		postInvalidate();
	}

	/**
	 * Splits the MDC on "-" and maps each part back through GlyphCodes.charByName; an empty or
	 * null MDC gives an empty list.
	 */
	public List<Character> getGardinerCodes() {
		List<Character> result = new ArrayList<Character>();
		if (hieroglyphsMDC != null && !"".equals(hieroglyphsMDC)) {
			String[] mdcItems = hieroglyphsMDC.split("\\-");
			for (String mdc : mdcItems) {
				Character gardiner = GlyphCodes.charByName.get(mdc);
				result.add(gardiner);
			}
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The base onDraw scales the canvas by scale, so dividing by it puts the glyphs 15 px from
		// the edges: at scale 0.5 the offset is 30, which lands on 15 px.
		offsetX = (int)(15f / scale);
		offsetY = (int)(15f / scale);
		int color = paint.getColor();
		// Save and restore undo the scale that the base leaves applied, so the trash icon is drawn
		// in unscaled view coordinates.
		canvas.save();
		super.onDraw(canvas);
		paint.setColor(color);
		canvas.restore();
		
		if (trashVisible && trashBitmap != null) {
			canvas.drawBitmap(trashBitmap, null, trashBounds, paint);
		}
	}

	/**
	 * Takes both spec sizes whole and skips the base measuring, so scale is set only by
	 * layoutHieroglyphs.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

}
