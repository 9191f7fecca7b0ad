/*
 * Wraps the list of Determinative records, read from XML as repeated child elements placed inline
 * in the parent with no enclosing list element; the getter returns the stored list itself.
 */
package es.belralin.android.hieroglyphs.model.gardiner;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class GardinerDeterminatives implements Serializable
{
	private static final long serialVersionUID = -4698525050048296763L;
	@ElementList(inline=true)
	private List<Determinative> determinatives;

	public List<Determinative> getDeterminatives()
    {
    	return determinatives;
    }

	public void setDeterminatives(List<Determinative> determinatives)
    {
    	this.determinatives = determinatives;
    }
}
