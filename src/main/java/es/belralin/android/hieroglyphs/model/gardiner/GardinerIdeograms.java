/*
 * Wraps the Ideogram records of the sign list, read from XML as inline repeated elements under the
 * parent with no list wrapper; the getter returns the stored list.
 */
package es.belralin.android.hieroglyphs.model.gardiner;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class GardinerIdeograms implements Serializable
{
	private static final long serialVersionUID = 4487611838989854863L;
	@ElementList(inline=true)
	private List<Ideogram> ideograms;

	public List<Ideogram> getIdeograms()
    {
    	return ideograms;
    }

	public void setIdeograms(List<Ideogram> ideograms)
    {
    	this.ideograms = ideograms;
    }

}
