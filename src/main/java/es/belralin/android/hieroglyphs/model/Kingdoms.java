/*
 * Serializable holder for the Pharaoh list, filled by Simple XML; with required=false, a root with
 * no pharaoh elements still loads.
 */
package es.belralin.android.hieroglyphs.model;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Root of the pharaoh list: pharaoh elements directly under it.
 */
@Root
public class Kingdoms implements Serializable {

	private static final long serialVersionUID = -6022384212806498425L;

	@ElementList(inline=true, required=false)
	private List<Pharaoh> pharaohs;
}
