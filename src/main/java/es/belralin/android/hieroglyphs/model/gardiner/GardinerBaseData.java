/*
 * Marker interface with no members, implemented by GardinerData.
 */
package es.belralin.android.hieroglyphs.model.gardiner;

public interface GardinerBaseData
{
}
