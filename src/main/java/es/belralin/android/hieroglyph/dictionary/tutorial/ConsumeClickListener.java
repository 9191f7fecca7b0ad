/*
 * Does nothing on click; installing it makes the overlay clickable, swallowing taps.
 */
package es.belralin.android.hieroglyph.dictionary.tutorial;

import android.view.View;

final class ConsumeClickListener implements View.OnClickListener 
{
	@Override
	public void onClick(View v) 
	{
	}
}
