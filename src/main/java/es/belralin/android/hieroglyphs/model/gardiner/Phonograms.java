/*
 * Serializable wrapper for a string list; because required is left at its default, Simple treats
 * the phonogram list as required.
 */
package es.belralin.android.hieroglyphs.model.gardiner;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * Plain strings read from repeated phonogram elements placed directly inside the parent.
 */
public class Phonograms implements Serializable
{
	private static final long serialVersionUID = -1L;

	@ElementList(inline=true, entry="phonogram")
	private List<String> phonograms;
}
