/*
 * Dictionary word mapped to the XML element "word". It adds a required translation and an optional
 * transliteration, info and type to the codage and derived hieroglyph string inherited from
 * DictionaryBase.
 */
package es.belralin.android.hieroglyphs.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="word")
public class DictionaryWord extends DictionaryBase {

	private static final long serialVersionUID = 6355788988434413101L;

	@Element
	private String translation;

	@Element(required=false)
	private String transliteration;

	@Element(required=false)
	private String info;

	/**
	 * A boxed Byte, so it stays null when the element is missing from the XML.
	 */
	@Element(required=false)
	private Byte type;

	public String getInfo() {
		return info;
	}
	public String getTranslation() {
		return translation;
	}
	public String getTransliteration() {
		return transliteration;
	}
	public Byte getType() {
		return type;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public void setTranslation(String translation) {
		this.translation = translation;
	}
	public void setTransliteration(String transliteration) {
		this.transliteration = transliteration;
	}
	public void setType(Byte type) {
		this.type = type;
	}
}
