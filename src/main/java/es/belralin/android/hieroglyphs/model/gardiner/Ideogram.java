/*
 * Same shape as the other Gardiner entry types: two required elements read into private fields and
 * exposed through GardinerTypesBaseData, so ideograms can be handled with them.
 */
package es.belralin.android.hieroglyphs.model.gardiner;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * One entry of the list's ideograms section: a code and its description.
 */
public class Ideogram implements GardinerTypesBaseData, Serializable
{
	private static final long serialVersionUID = -1L;

	@Element
	private String code;

	@Element
	private String desc;

	@Override
	public String getCode()
	{
		return code;
	}

	@Override
	public String getDesc()
	{
		return desc;
	}
}
