/*
 * XML-mapped record of a pharaoh with a required id and an inline list of Cartouche elements, plus
 * an optional alternative name, DateRange and Names. Names holds one optional string for each of
 * the five name kinds. The class has accessors only and does not assign each Cartouche's pharaoh
 * field.
 */
package es.belralin.android.hieroglyphs.model;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class Pharaoh implements Serializable {
	/**
	 * One optional string per name kind, mirroring the five Cartouche.NameType values; any of them
	 * may be null.
	 */
	public static final class Names implements Serializable {
		private static final long serialVersionUID = -3280204534051478907L;
		@Element(required=false)
		private String goldenHorus;

		@Element(required=false)
		private String horus;

		@Element(required=false)
		private String nebti;

		@Element(required=false)
		private String nomen;

		@Element(required=false)
		private String prenomen;

		public String getGoldenHorus() {
			return goldenHorus;
		}
		public String getHorus() {
			return horus;
		}
		public String getNebti() {
			return nebti;
		}
		public String getNomen() {
			return nomen;
		}
		public String getPrenomen() {
			return prenomen;
		}
		public void setGoldenHorus(String goldenHorus) {
			this.goldenHorus = goldenHorus;
		}
		public void setHorus(String horus) {
			this.horus = horus;
		}
		public void setNebti(String nebti) {
			this.nebti = nebti;
		}
		public void setNomen(String nomen) {
			this.nomen = nomen;
		}
		public void setPrenomen(String prenomen) {
			this.prenomen = prenomen;
		}
	}
	private static final long serialVersionUID = -451067277851276603L;
	@Element(required=false)
	protected String altname;
	/**
	 * Inline, so Cartouche elements sit directly under the pharaoh element without a wrapping list
	 * element; required is left at its default of true.
	 */
	@ElementList(inline=true)
	private List<Cartouche> cartouches;

	@Element(required=false)
	private DateRange date;

	/**
	 * The only Element here without required=false, so the XML must supply it.
	 */
	@Element
	private String id;

	@Element(required=false)
	private Names names;

	public String getAltname() {
		return altname;
	}
	public List<Cartouche> getCartouches() {
		return cartouches;
	}

	public DateRange getDate() {
		return date;
	}
	public String getId() {
		return id;
	}
	public Names getNames() {
		return names;
	}
	public void setAltname(String altname) {
		this.altname = altname;
	}

	public void setCartouches(List<Cartouche> cartouches) {
		this.cartouches = cartouches;
	}

	public void setDate(DateRange date) {
		this.date = date;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNames(Names names) {
		this.names = names;
	}
}
