package vivid.planet.roco.views;

import android.view.View;

/**
 * Click listener for tab two of the background changer.
 */
final class BackgroundChangerClickListener2 implements View.OnClickListener
{
	/** View that holds this listeners */
	final BackgroundChangerView view;
	
	BackgroundChangerClickListener2(BackgroundChangerView owner)
	{
		view = owner;
	}
	
	@Override
	public final void onClick(View v)
	{
		// tab two pressed, select it
		view.selectTab(BackgroundChangerView.tabTwoKey);
		// update the functions in a background thread
		Thread updateThread = new Thread(new BackgroundChangerChangeRunnable(this),
				"BackgroundChangerViewChangeListedFunctionviewsTwoThread");
		// Each click starts its own thread; the tab is already selected on the calling thread
		// before it starts.
		updateThread.start();
	}
}
