package vivid.planet.roco.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import vivid.planet.roco.model.Sprite;

/** Image view that advances its sprite on each click and shows the matching image. */
public final class CyclingImageView extends ImageView implements View.OnClickListener
{
	/** Reference to the sprite which cycles the int values. */
	Sprite cycler;
	
	/** Button press listener */
	OnClickListener clickListener;
	
	/** Default constructor that registers the view as its own click listener. */
	public CyclingImageView(Context context)
	{
		super(context);
		// Registers through super so the override below keeps outside listeners separate from this
		// one.
		super.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// cycler must be set before the first click, or this throws NullPointerException.
		cycler.isSupported(cycler.getBaseValue());
		setImageResource(cycler.getMinValue());
		// The outside listener runs after the image has been updated.
		if (clickListener != null)
		{
			clickListener.onClick(this);
		}
	}
	
	@Override
	public void setOnClickListener(OnClickListener l)
	{
		// Stores the listener instead of replacing the view's own click handling.
		clickListener = l;
	}
}
