/*
 * Wraps the Phonogram records of the sign list, read from XML as repeated elements placed inline
 * in the parent; the getter returns the stored list itself.
 */
package es.belralin.android.hieroglyphs.model.gardiner;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class GardinerPhonograms implements Serializable
{
	private static final long serialVersionUID = -7445638711157636846L;
	@ElementList(inline=true)
	private List<Phonogram> phonograms;

	public List<Phonogram> getPhonograms()
    {
    	return phonograms;
    }

	public void setPhonograms(List<Phonogram> phonograms)
    {
    	this.phonograms = phonograms;
    }
}
