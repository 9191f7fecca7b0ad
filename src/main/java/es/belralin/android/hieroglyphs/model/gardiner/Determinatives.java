/*
 * Holds a sign's determinative meanings as plain strings, read from repeated determinative XML
 * elements that sit directly in the parent element with no enclosing list element.
 */
package es.belralin.android.hieroglyphs.model.gardiner;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class Determinatives implements Serializable
{
	private static final long serialVersionUID = -1L;
	@ElementList(inline=true, entry="determinative")
	private List<String> determinatives;

	public List<String> getDeterminatives()
    {
    	return determinatives;
    }
	public void setDeterminatives(List<String> determinatives)
    {
    	this.determinatives = determinatives;
    }
}
