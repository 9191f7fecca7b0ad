/*
 * Holds one royal name, filled from XML through the Simple XML annotations or through Java
 * serialization. It stores the Manuel de Codage text plus an optional name, name type,
 * translation, transliteration and variant flag. getHieroglyphs parses the codage with a shared
 * MdcParser and walks the glyph tree with getGardiner, collecting one character per hieroglyph
 * into a cached list. Whether glyphs outside a cartouche are collected depends on the name type
 * and on markers in the codage; glyphs inside a CARTOUCHE node are collected regardless.
 * setManuelDeCodage and setNameType both clear the cache, and only the former rebuilds it at once.
 */
package es.belralin.android.hieroglyphs.model;

import app.glyph.BesideGlyph;
import app.glyph.CartoucheGlyph;
import app.glyph.Glyph;
import app.glyph.GlyphCodes;
import app.glyph.GroupGlyph;
import app.glyph.HieroglyphGlyph;
import app.glyph.LigatureGlyph;
import app.glyph.MdcParser;
import app.glyph.OverGlyph;
import app.glyph.ShadingGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class Cartouche implements Serializable {

	public static enum NameType {
		HORUS,
		NEBTI,
		GOLDEN_HORUS,
		PRENOMEN,
		NOMEN
	}

	private static final long serialVersionUID = -2623610213723525592L;
	/**
	 * Static, so one parser instance serves every Cartouche.
	 */
	private static final MdcParser mdcParser = new MdcParser();

	@Element
	protected String manuelDeCodage;

	@Element(required=false)
	protected String name;

	@Element(required=false)
	protected NameType nameType;

	/**
	 * Carries no XML annotation, unlike the fields around it, so it is only set through
	 * setPharaoh.
	 */
	protected Pharaoh pharaoh;

	@Element(required=false)
	protected String translation;

	@Attribute(required=false)
	protected boolean variant;

	@Element(required=false)
	protected String transliteration;

	/**
	 * Cache for getHieroglyphs, where null means not yet computed; it is not transient, so Java
	 * serialization writes it with the other fields.
	 */
	protected List<Character> hieroglyphs;

	/**
	 * Depth-first walk that recurses into container glyphs, visiting an OVER node's upper glyph
	 * before its lower one. The valid flag decides whether HIEROGLYPH and LIGATURE nodes
	 * contribute, and a CARTOUCHE node passes true to its contents. Glyph types not named in the
	 * switch add nothing.
	 */
	private void getGardiner(List<Glyph> items, List<Character> chars, boolean valid) {
		for(Glyph glyph : items) {
			switch(glyph.getType()) {
				case GROUP: getGardiner(((GroupGlyph)glyph).items, chars, valid);
				break;
				case OVER:
					List<Glyph> l = new ArrayList<Glyph>();
					l.add(((OverGlyph)glyph).upper);
					l.add(((OverGlyph)glyph).lower);
					getGardiner(l, chars, valid);
				break;
				case BESIDE: getGardiner(((BesideGlyph)glyph).items, chars, valid);
				break;
				case LIGATURE:
					// Each hieroglyph of the ligature's parts is collected in turn.
					if(valid)
						getGardiner(((LigatureGlyph)glyph).parts, chars, valid);
				break;
				case HIEROGLYPH:
					if(valid) chars.add(GlyphCodes.charByName.get(((HieroglyphGlyph)glyph).code));
				break;
				case CARTOUCHE: getGardiner(((CartoucheGlyph)glyph).items, chars, true);
				break;
				case SHADING_GROUP: getGardiner(((ShadingGroup)glyph).items, chars, valid);
				break;
			}
		}
	}

	/**
	 * Computed once and then cached until the codage or the name type is set again;
	 * manuelDeCodage must be non-null.
	 */
	public List<Character> getHieroglyphs() {
		if(hieroglyphs == null) {
			hieroglyphs = new ArrayList<Character>(16);
			// && binds tighter than ||, so the flag is true for a Horus or Golden Horus name whose
			// codage has neither "<3" nor "<1", or for a nomen or prenomen whose codage lacks
			// "<1". For example, a NOMEN codage containing "<3" gives true, while a HORUS codage
			// containing "<1" gives false and keeps only glyphs inside cartouches. A null or NEBTI
			// type gives false.
			boolean valid = ((NameType.HORUS.equals(getNameType()) || NameType.GOLDEN_HORUS.equals(getNameType())) && !manuelDeCodage.contains("<3") && !manuelDeCodage.contains("<1") ||
					(NameType.NOMEN.equals(getNameType()) || NameType.PRENOMEN.equals(getNameType())) && !manuelDeCodage.contains("<1"));
			getGardiner(mdcParser.parse(manuelDeCodage), hieroglyphs, valid);
		}
		return hieroglyphs;
	}

	public String getManuelDeCodage() {
		return manuelDeCodage;
	}

	public String getName() {
		return name;
	}

	public NameType getNameType() {
		return nameType;
	}

	public Pharaoh getPharaoh() {
		return pharaoh;
	}

	public String getTranslation() {
		return translation;
	}

	public String getTransliteration() {
		return transliteration;
	}

	public boolean isVariant() {
		return variant;
	}

	public void setManuelDeCodage(String manuelDeCodage) {
		this.manuelDeCodage = manuelDeCodage;
		hieroglyphs = null;
		// Rebuilds the list at once, using whatever name type is set at this moment.
		getHieroglyphs(); // parse glyphs
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameType(NameType nameType) {
		this.nameType = nameType;
		// Only drops the cache; the list is rebuilt on the next getHieroglyphs call.
		hieroglyphs = null;
	}

	public void setPharaoh(Pharaoh pharaoh) {
		this.pharaoh = pharaoh;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public void setTransliteration(String transliteration) {
		this.transliteration = transliteration;
	}

	public void setVariant(boolean variant) {
		this.variant = variant;
	}
}
