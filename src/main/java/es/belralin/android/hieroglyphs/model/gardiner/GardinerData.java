/*
 * Models one entry of the sign list, read from XML by the Simple framework. Code and description
 * are required elements. Determinatives, ideograms, phonograms and variants may be absent, and
 * then their fields stay null. Determinatives and ideograms each wrap a list of strings, so
 * callers must null-check both the wrapper and its list.
 */
package es.belralin.android.hieroglyphs.model.gardiner;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class GardinerData implements GardinerBaseData, Serializable
{
	private static final long serialVersionUID = -1L;
	@Element
	private String code;
	@Element
	private String desc;
	/**
	 * Optional element: when it is missing from the XML, the matching getter returns null.
	 */
	@Element(required=false)
	private Determinatives determinatives;
	@Element(required=false)
	private Ideograms ideograms;
	@Element(required=false)
	private Phonograms phonograms;
	@Element(required=false)
	private Variants variants;

	public String getCode()
    {
    	return code;
    }

	public String getDesc()
    {
    	return desc;
    }

	public Determinatives getDeterminatives()
    {
    	return determinatives;
    }

	public Ideograms getIdeograms()
    {
    	return ideograms;
    }

	public Phonograms getPhonograms()
    {
    	return phonograms;
    }

	public Variants getVariants()
	{
		return variants;
	}

	public void setCode(String code)
    {
    	this.code = code;
    }

	public void setDesc(String desc)
    {
    	this.desc = desc;
    }

	public void setDeterminatives(Determinatives determinatives)
    {
    	this.determinatives = determinatives;
    }

	public void setIdeograms(Ideograms ideograms)
    {
    	this.ideograms = ideograms;
    }

	public void setPhonograms(Phonograms phonograms)
    {
    	this.phonograms = phonograms;
    }

	public void setVariants(Variants variants)
	{
		this.variants = variants;
	}
}
