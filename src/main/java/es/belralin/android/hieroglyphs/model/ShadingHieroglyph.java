/*
 * Models a glyph whose only box is a region of a rectangle the caller supplies, picked by the
 * shading kind. setShading stores the kind. setBounds cuts the rectangle to the matching quarter
 * or half. getBoundingBoxes hands out a copy of the stored result. Shading must be set before
 * bounds, because setBounds switches on the current value and a null enum in a switch throws
 * NullPointerException.
 */
package es.belralin.android.hieroglyphs.model;

import android.graphics.RectF;

import app.glyph.Item;

public class ShadingHieroglyph extends Hieroglyph
{
	private static final long serialVersionUID = 4047268964700378890L;
	protected RectF bounds;
	protected Item.ItemKind shading;
	protected StringBuilder text;
	
	public ShadingHieroglyph()
	{
		super();
		text = new StringBuilder();
	}

	@Override
	public RectF[] getBoundingBoxes(float textSize, float x, float y)
	{
		// Text size and position are ignored, and a copy is returned so callers cannot move the
		// stored rectangle.
		return new RectF[] {new RectF(bounds)};
	}

	public RectF getBounds()
	{
		return bounds;
	}

	public Item.ItemKind getShading()
	{
		return shading;
	}

	@Override
	public StringBuilder getText()
	{
		return text;
	}

	public void setBounds(RectF bounds)
	{
		if (bounds == null)
			return;
		RectF newBounds;
		switch (shading)
		{
		// Quadrants split each side at its midpoint: Q1 is top-left, Q2 top-right, Q3 bottom-left
		// and Q4 bottom-right. For example, bounds (0,0,100,60) with Q2 gives (50,0,100,30).
		case Q1:
			newBounds =
			    new RectF(bounds.left, bounds.top, bounds.left + (bounds.width() / 2), bounds.top + (bounds.height() / 2));
			break;
		case Q2:
			newBounds =
			    new RectF(bounds.left + (bounds.width() / 2), bounds.top, bounds.right, bounds.top + (bounds.height() / 2));
			break;
		case Q3:
			newBounds =
			    new RectF(bounds.left, bounds.top + (bounds.height() / 2), bounds.left + (bounds.width() / 2), bounds.bottom);
			break;
		case Q4:
			newBounds =
			    new RectF(bounds.left + (bounds.width() / 2), bounds.top + (bounds.height() / 2), bounds.right, bounds.bottom);
			break;
		// These kinds keep the whole rectangle, and the passed object itself is stored, not a
		// copy.
		case ALL:
		case SPACE:
		case HORIZ:
		case VERT:
		case END:
			this.bounds = bounds;
			return;
		// Two-digit kinds join two quadrants into a half: Q12 is the top half, Q34 the bottom, Q24
		// the right and Q13 the left.
		case Q12:
			newBounds =
			    new RectF(bounds.left, bounds.top, bounds.right, bounds.top + (bounds.height() / 2));
			break;
		case Q34:
			newBounds =
			    new RectF(bounds.left, bounds.top + (bounds.height() / 2), bounds.right, bounds.bottom);
			break;
		case Q24:
			newBounds =
			    new RectF(bounds.left + (bounds.width() / 2), bounds.top, bounds.right, bounds.bottom);
			break;
		case Q13:
			newBounds =
			    new RectF(bounds.left, bounds.top, bounds.left + (bounds.width() / 2), bounds.bottom);
			break;
		// Any other kind leaves the earlier bounds unchanged.
		default:
			return;
		}
		this.bounds = newBounds;
	}

	public void setShading(Item.ItemKind shading)
    {
    	this.shading = shading;
    }
}
