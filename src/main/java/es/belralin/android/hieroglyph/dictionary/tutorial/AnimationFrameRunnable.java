/*
 * Steps the owning view's snapshot animation by one frame per run and reposts itself every 50 ms.
 * When the spring rests or finishAnimation has been called, it releases the snapshot and notifies
 * the listener.
 */
package es.belralin.android.hieroglyph.dictionary.tutorial;

import android.view.animation.AnimationUtils;

class AnimationFrameRunnable implements Runnable
{
	final TutorialInfoView view;
	AnimationFrameRunnable(TutorialInfoView view)
	{
		this.view = view;
	}
	
	@Override
	public void run() 
	{
		long timeMs = AnimationUtils.currentAnimationTimeMillis();
		view.animation.update(timeMs);

		if (view.animation.isAtRest() || view.animationDone)
		{
			view.snapshot.recycle();
			view.snapshot = null;
			view.animation = null;
			view.animationListener.onAnimationEnd();
		} 
		else 
		{
			view.postDelayed(this, 50);
		}
		view.invalidate();
	}
}
