/*
 * Models a single-sign glyph identified by its gardiner character, which is stored as an XML
 * element. Its box comes from the glyph table lookup and is then adjusted for rotation and scale.
 * Its text is that one character.
 */
package es.belralin.android.hieroglyphs.model;

import android.graphics.RectF;

import app.charmap.HieroglyphTables;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class SimpleHieroglyph extends Hieroglyph
{
	private static final long serialVersionUID = -6675618226735293360L;
	@Element
	protected Character gardiner;
	private StringBuilder sb;

	public SimpleHieroglyph()
	{
		super();
	}

	@Override
	public RectF[] getBoundingBoxes(float textSize, float x, float y)
	{
		RectF[] rectArray = new RectF[]{HieroglyphTables.getGlyphBox(gardiner, textSize, x, y)};
		// For quarter turns, the box's right and bottom take the old height and width, and the
		// case then falls through to the no-op default.
		switch (rotation)
        {
	        case R270:
	        case R90:
	        	float w = rectArray[0].width();
	        	float h = rectArray[0].height();
	        	rectArray[0].right = h;
	        	rectArray[0].bottom = w;
	        default:
	        	// Do nothing;
        }
		// Scale is a percentage: at 150, right and bottom are multiplied by 1.5 while left and top
		// stay put.
		if (scale != 100)
		{
			rectArray[0].right = rectArray[0].right * ((float)scale / 100);
			rectArray[0].bottom = rectArray[0].bottom * ((float)scale / 100);
		}
		return rectArray;
	}

	public Character getGardiner()
	{
		return gardiner;
	}

	@Override
	public StringBuilder getText()
	{
		// The builder is made on the first call and then cached, so a later setGardiner does not
		// change the returned text.
		if (sb == null)
		{
			sb = new StringBuilder();
			sb.append(gardiner);
		}
		return sb;
	}

	public void setGardiner(Character gardiner)
	{
		if (gardiner == null)
			throw new RuntimeException("Gardiner cannot be null");
		this.gardiner = gardiner;
	}
}
