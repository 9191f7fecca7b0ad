/*
 * Wraps a LigatureGlyph and lays out the hieroglyphs that make it up. Both box methods flatten the
 * ligature's parts into a list of HieroglyphGlyph leaves in reading order and pair the j-th leaf
 * with the j-th entry of ligature.shapes, so shapes must have at least as many entries as there
 * are leaves. getBoundingBoxes positions each box taken from HieroglyphTables using the shape
 * percentages, while getBoundingBox sums the sizes into one box. getText builds its character
 * string once and caches it.
 */
package es.belralin.android.hieroglyphs.model;

import android.graphics.RectF;

import app.charmap.HieroglyphTables;
import app.glyph.BesideGlyph;
import app.glyph.Glyph;
import app.glyph.GlyphCodes;
import app.glyph.GroupGlyph;
import app.glyph.HieroglyphGlyph;
import app.glyph.LigatureGlyph;
import app.glyph.Ligatures;
import app.glyph.OverGlyph;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Root;

@Root
public class LigatureHieroglyph extends Hieroglyph {

	private static final long serialVersionUID = 7343389448853801087L;
	protected LigatureGlyph ligature;
	protected int gardinerPos;
	/**
	 * Cached result of getText, built on the first call.
	 */
	private StringBuilder sb;

	public LigatureHieroglyph(LigatureGlyph ligature) {
		this.ligature = ligature;
	}

	/**
	 * Collects the leaf hieroglyphs under glyph, taking an OVER node's upper glyph before its
	 * lower one; a glyph of any other class contributes nothing.
	 */
	private List<HieroglyphGlyph> getHieroglyphs(Glyph glyph) {
		List<HieroglyphGlyph> hgs = new ArrayList<HieroglyphGlyph>();
		if (glyph instanceof HieroglyphGlyph) {
			hgs.add((HieroglyphGlyph) glyph);
		} else if (glyph instanceof LigatureGlyph) {
			for (Glyph p : ((LigatureGlyph) glyph).parts)
				hgs.addAll(getHieroglyphs(p));
		} else if (glyph instanceof BesideGlyph) {
			for (Glyph p : ((BesideGlyph) glyph).items)
				hgs.addAll(getHieroglyphs(p));
		} else if (glyph instanceof OverGlyph) {
			hgs.addAll(getHieroglyphs(((OverGlyph) glyph).upper));
			hgs.addAll(getHieroglyphs(((OverGlyph) glyph).lower));
		} else if (glyph instanceof GroupGlyph) {
			for (Glyph p : ((GroupGlyph) glyph).items)
				hgs.addAll(getHieroglyphs(p));
		}
		return hgs;
	}

	/**
	 * Same traversal as the leaf collector, but it appends each leaf's character instead; a glyph
	 * of any other class yields an empty builder.
	 */
	private StringBuilder getText(Glyph glyph) {
		StringBuilder sb = new StringBuilder();
		if (glyph instanceof HieroglyphGlyph) {
			sb.append(GlyphCodes.charByName.get(((HieroglyphGlyph) glyph).code));
		} else if (glyph instanceof LigatureGlyph) {
			for (Glyph p : ((LigatureGlyph) glyph).parts)
				sb.append(getText(p));
		} else if (glyph instanceof BesideGlyph) {
			for (Glyph p : ((BesideGlyph) glyph).items)
				sb.append(getText(p));
		} else if (glyph instanceof OverGlyph) {
			sb.append(getText(((OverGlyph) glyph).upper));
			sb.append(getText(((OverGlyph) glyph).lower));
		} else if (glyph instanceof GroupGlyph) {
			for (Glyph p : ((GroupGlyph) glyph).items)
				sb.append(getText(p));
		}
		return sb;
	}

	@Override
	public LigatureHieroglyph clone() {
		// The copy shares the same LigatureGlyph but starts over with rotation NORMAL, scale 100
		// and no cached text.
		return new LigatureHieroglyph(ligature);
	}

	public RectF getBoundingBox(float x, float y, float scale) {
		List<HieroglyphGlyph> hgs = new ArrayList<HieroglyphGlyph>();
		for (int i = 0; i < ligature.parts.size(); i++)
			hgs.addAll(getHieroglyphs(ligature.parts.get(i)));
		RectF bounds = new RectF();
		float width = 0, height = 0;
		for (int j = 0; j < hgs.size(); j++) {
			Ligatures.GlyphShape shape = ligature.shapes.get(j);
			HieroglyphGlyph glyph = hgs.get(j);
			bounds = HieroglyphTables.getGlyphBox(GlyphCodes.charByName.get(glyph.code), x, y, scale);
			// Width adds the box width times the shape's width and height percentages; for
			// example, a box 20 wide with width 50 and height 80 adds 20*50*80/10000 = 8. Height
			// uses the width and spacing percentages instead.
			width += bounds.width() * shape.getWidth() * shape.getHeight() / 100f / 100f;
			height += bounds.height() * shape.getWidth() * shape.getSpacing() / 100f / 100f;
		}
		// the last glyph box keeps its origin and takes the accumulated size
		bounds.right = width;
		bounds.bottom = height;
		// Applies this object's own percentage, so with scale 150 a right edge of 8 becomes 12.
		if (this.scale != 100) {
			bounds.right *= ((float)this.scale / 100);
			bounds.bottom *= ((float)this.scale / 100);
		}
		return bounds;
	}

	@Override
	public RectF[] getBoundingBoxes(float x, float y, float scale) {
		List<HieroglyphGlyph> hgs = new ArrayList<HieroglyphGlyph>();
		for (int i = 0; i < ligature.parts.size(); i++)
			hgs.addAll(getHieroglyphs(ligature.parts.get(i)));
		RectF[] boxes = new RectF[hgs.size()];
		int pos = 0;
		float dx = 0f, dy = 0f;  // total shifting translations
		float minLeft = 0f;
		float topShift = 0f;
		for (int j = 0; j < hgs.size(); j++) {
			Ligatures.GlyphShape shape = ligature.shapes.get(j);
			HieroglyphGlyph glyph = hgs.get(j);
			boxes[pos] = HieroglyphTables.getGlyphBox(GlyphCodes.charByName.get(glyph.code), x, y, scale);
			// Multiplies the right and bottom edges by the width percentage and leaves left and
			// top unchanged; for example, width 50 turns a right edge of 40 into 20.
			if (shape.getWidth() != 100)
				{ boxes[pos].right *= (shape.getWidth()/100f); boxes[pos].bottom *= (shape.getWidth()/100f); }
			if (this.scale != 100) {
				boxes[pos].right *= ((float)this.scale / 100);
				boxes[pos].bottom *= ((float)this.scale / 100);
			}
			// The start code shifts the box horizontally by that percentage of dx, the shift
			// accumulated from earlier glyphs, and the end code shifts it vertically by a
			// percentage of dy in the same way.
			if (shape.getStartCode() != 0)
				{ boxes[pos].left += (shape.getStartCode() * dx) / 100f;
				boxes[pos].right += (shape.getStartCode() * dx) / 100f; }
			if (shape.getEndCode() != 0)
				{ boxes[pos].top += (shape.getEndCode() * dy) / 100f;
				boxes[pos].bottom += (shape.getEndCode() * dy) / 100f; }
			// Measured after the shift; for example, a first box 30 wide with start code 100 sets
			// dx to 30, so a second box with start code 100 moves right by 30.
			dx += (boxes[pos].width() * shape.getStartCode()) / 100f;
			dy += (boxes[pos].height() * shape.getEndCode()) / 100f;
			// Tracks the lowest left edge among boxes with a negative start code; because it
			// starts at 0, it only ever holds zero or a negative value.
			minLeft = shape.getStartCode() < 0 ? Math.min(boxes[pos].left, minLeft) : minLeft;
			if (shape.getEndCode() < 0)
				topShift -= (boxes[pos].height() * shape.getEndCode()) / 100f;
			pos++;
		}
		// Moves every box right by the amount minLeft lies below zero.
		if (minLeft != 0f) {
			for (int i = 0; i < hgs.size(); i++)
				{ boxes[i].left -= minLeft; boxes[i].right -= minLeft; }
		}
		// Moves every box down by the accumulated topShift.
		if (topShift != 0f) {
			for (int i = 0; i < hgs.size(); i++)
				{ boxes[i].top += topShift; boxes[i].bottom += topShift; }
		}
		return boxes;
	}

	public int getGardinerPos() {
		return gardinerPos;
	}

	@Override
	public StringBuilder getText() {
		// Returns the same cached StringBuilder on every call, so anything a caller appends to it
		// stays in the cache.
		if (sb == null) {
			sb = new StringBuilder();
			for (Glyph g : ligature.parts)
				sb.append(getText(g));
		}
		return sb;
	}
}
