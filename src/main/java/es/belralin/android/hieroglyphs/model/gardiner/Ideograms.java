/*
 * Holds a sign's ideographic meanings as plain strings, read from repeated ideogram elements
 * placed inline in the parent XML element with no list wrapper.
 */
package es.belralin.android.hieroglyphs.model.gardiner;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class Ideograms implements Serializable
{
	private static final long serialVersionUID = -1L;
	@ElementList(inline=true, entry="ideogram")
	private List<String> ideograms;

	public List<String> getIdeograms()
    {
    	return ideograms;
    }

	public void setIdeograms(List<String> ideograms)
    {
    	this.ideograms = ideograms;
    }
}
