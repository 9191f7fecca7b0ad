/*
 * Base dictionary entry that stores a Manuel de Codage string and derives from it a string of
 * hieroglyph characters, one per leaf glyph. The derived string is built by getHieroglyphs through
 * a shared parser and getGardiner, and it is rebuilt after Java deserialization and after
 * setManuelDeCodage. readObject also reports to a static progress listener, and getWords presents
 * the entry as a one-element list.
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

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.SerializerProgress;

public class DictionaryBase implements DictionaryEntry, Serializable {

	private static final long serialVersionUID = -8965930599813818526L;
	/**
	 * One static list reused by every getWords call; it holds only the entry passed most recently.
	 */
	private static final List<DictionaryBase> words = new ArrayList<DictionaryBase>(1);

	private static SerializerProgress progress;

	/**
	 * Static scratch buffer shared by all entries; getHieroglyphs resets its length to zero before
	 * each build and copies the result out with toString.
	 */
	private static final StringBuilder hierosSB = new StringBuilder(32);
	private static final MdcParser mdcParser = new MdcParser();

	@Element
	protected String manuelDeCodage;

	/**
	 * Transient, so Java serialization skips it; readObject regenerates it from the codage.
	 */
	protected transient String hieroglyphs;

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Runs after defaultReadObject so that manuelDeCodage is already restored when parsing.
		getHieroglyphs();  // generate hieroglyphs
		// The listener is static and shared by all instances; a null listener simply gets no
		// reports.
		if(progress != null) progress.progress();
	}

	public static void setProgress(SerializerProgress _progress) {
		progress = _progress;
	}

	/**
	 * Appends one character per leaf glyph in reading order, ligature parts included.
	 */
	protected void getGardiner(List<Glyph> items, StringBuilder gardiner) {
		for(Glyph glyph : items) {
			switch(glyph.getType()) {
				case GROUP: getGardiner(((GroupGlyph)glyph).items, gardiner);
				break;
				case OVER:
					List<Glyph> l = new ArrayList<Glyph>();
					l.add(((OverGlyph)glyph).upper);
					l.add(((OverGlyph)glyph).lower);
					getGardiner(l, gardiner);
				break;
				case BESIDE: getGardiner(((BesideGlyph)glyph).items, gardiner);
				break;
				case LIGATURE:
					getGardiner(((LigatureGlyph)glyph).parts, gardiner);
				break;
				case HIEROGLYPH: gardiner.append(GlyphCodes.charByName.get(((HieroglyphGlyph)glyph).code));
				break;
				case CARTOUCHE: getGardiner(((CartoucheGlyph)glyph).items, gardiner);
				break;
				case SHADING_GROUP: getGardiner(((ShadingGroup)glyph).items, gardiner);
				break;
			}
		}
	}

	@Override
	public String getHieroglyphs() {
		if(hieroglyphs == null) {
			hierosSB.setLength(0);
			getGardiner(mdcParser.parse(manuelDeCodage), hierosSB);
			hieroglyphs = hierosSB.toString();
		}
		return hieroglyphs;
	}

	public String getManuelDeCodage() {
		return manuelDeCodage;
	}

	@Override
	public List<DictionaryBase> getWords() {
		// Clears and refills the shared list, so a list returned by an earlier call now holds this
		// entry instead.
		words.clear();
		words.add(this);
		return words;
	}


	public void setManuelDeCodage(String manuelDeCodage) {
		this.manuelDeCodage = manuelDeCodage;
		this.hieroglyphs = null; // this will force regenerating the hieroglyphs
		getHieroglyphs(); // parse glyphs
	}
}
