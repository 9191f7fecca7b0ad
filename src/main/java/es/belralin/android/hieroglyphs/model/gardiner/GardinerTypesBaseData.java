/*
 * Sets the contract for sign-list records that expose a code and a description.
 */
package es.belralin.android.hieroglyphs.model.gardiner;

public interface GardinerTypesBaseData
{
	String getCode();
	String getDesc();
}
