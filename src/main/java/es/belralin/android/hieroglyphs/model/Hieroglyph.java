/*
 * Abstract base for a drawable hieroglyph with a rotation, NORMAL by default, and a percentage
 * scale, 100 by default. Subclasses supply bounding boxes for a position and scale, and the
 * character text.
 */
package es.belralin.android.hieroglyphs.model;

import android.graphics.RectF;

import app.glyph.HieroglyphGlyph;

import java.io.Serializable;

import org.simpleframework.xml.Root;

@Root
public abstract class Hieroglyph implements Serializable {

	private static final long serialVersionUID = 4350054031523672561L;
	protected HieroglyphGlyph.Orientation rotation = HieroglyphGlyph.Orientation.NORMAL;
	/**
	 * Percent: LigatureHieroglyph multiplies sizes by scale/100, so the default of 100 leaves them
	 * unchanged.
	 */
	protected int scale = 100;

	public abstract RectF[] getBoundingBoxes(float x, float y, float scale);

	public HieroglyphGlyph.Orientation getRotation() {
		return rotation;
	}
	public int getScale() {
		return scale;
	}
	public abstract StringBuilder getText();

	public void setRotation(HieroglyphGlyph.Orientation rotation) {
		this.rotation = rotation;
	}
	public void setScale(int scale) {
		this.scale = scale;
	}
}
