/*
 * Serves as the XML root of the sign list. The GardinerListInfo element holding the GardinerData
 * entries is required. The determinative, ideogram and phonogram sections are optional and stay
 * null when their elements are missing. Reading runs from here down through each section's inline
 * list to single records. All four parts are plain fields filled by the XML reader or the setters.
 */
package es.belralin.android.hieroglyphs.model.gardiner;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class GardinerList implements Serializable
{
	private static final long serialVersionUID = 5093779495441180557L;
	/**
	 * Required element: reading XML that lacks it makes the Simple framework fail instead of
	 * leaving the field null.
	 */
	@Element
	private GardinerListInfo gardinerListInfo;
	@Element(required=false)
	private GardinerDeterminatives gardinerDeterminatives;
	@Element(required=false)
	private GardinerIdeograms gardinerIdeograms;
	@Element(required=false)
	private GardinerPhonograms gardinerPhonograms;

	public GardinerDeterminatives getGardinerDeterminatives()
    {
    	return gardinerDeterminatives;
    }

	public GardinerIdeograms getGardinerIdeograms()
    {
    	return gardinerIdeograms;
    }

	public GardinerListInfo getGardinerListInfo()
    {
    	return gardinerListInfo;
    }

	public GardinerPhonograms getGardinerPhonograms()
    {
    	return gardinerPhonograms;
    }

	public void setGardinerDeterminatives(GardinerDeterminatives gardinerDeterminatives)
    {
    	this.gardinerDeterminatives = gardinerDeterminatives;
    }

	public void setGardinerIdeograms(GardinerIdeograms gardinerIdeograms)
    {
    	this.gardinerIdeograms = gardinerIdeograms;
    }

	public void setGardinerListInfo(GardinerListInfo gardinerListInfo)
    {
    	this.gardinerListInfo = gardinerListInfo;
    }

	public void setGardinerPhonograms(GardinerPhonograms gardinerPhonograms)
    {
    	this.gardinerPhonograms = gardinerPhonograms;
    }
}
