package es.belralin.android.hieroglyph.dictionary.tutorial;

import android.view.KeyEvent;
import android.view.View;

import es.belralin.android.hieroglyph.dictionary.activity.themed.TutorialActivity;

final class BackKeyListener implements View.OnKeyListener 
{
	final TutorialActivity host;
	final View anchorView;
	
	BackKeyListener(TutorialActivity host, View anchorView)
	{
		this.host = host;
		this.anchorView = anchorView;
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// Other keys pass on. Back is consumed on both down and up events, and calls tutorialGotIt
		// once, on the down event.
		if (keyCode != KeyEvent.KEYCODE_BACK)
		{
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			host.tutorialGotIt(anchorView);
		}
		return true;
	}
}
