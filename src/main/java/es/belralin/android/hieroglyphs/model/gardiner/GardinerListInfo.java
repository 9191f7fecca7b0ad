/*
 * Holds every GardinerData entry of the sign list, read as repeated inline XML elements, and
 * returns the stored list directly to callers.
 */
package es.belralin.android.hieroglyphs.model.gardiner;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class GardinerListInfo implements Serializable
{
	private static final long serialVersionUID = -1L;
	@ElementList(inline = true)
	private List<GardinerData> gardinerData;

	public List<GardinerData> getGardinerData()
	{
		return gardinerData;
	}

	public void setGardinerData(List<GardinerData> gardinerData)
	{
		this.gardinerData = gardinerData;
	}
}
