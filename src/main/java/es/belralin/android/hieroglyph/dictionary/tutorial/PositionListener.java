/*
 * Single-method callback that receives a selected index as an int.
 */
package es.belralin.android.hieroglyph.dictionary.tutorial;

public interface PositionListener 
{
	public void onIndexSelected(int index);
}
