/*
 * Draws each complex turnout type as a picture in the type spinner. getView draws the closed
 * spinner with the bitmap scaled to 50, and getDropDownView draws each drop-down row with it
 * scaled to 70. Both reuse a passed-in view and inflate their own layout only when none is given.
 * Only bitmap drawables are scaled.
 */
package vivid.planet.roco.fragments;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import vivid.planet.roco.R;
import vivid.planet.roco.Utils;
import vivid.planet.roco.model.ComplexType;

/**
 * Adapter zur Darstellung der Drawables der Weichentypen.
 */
final class TurnoutTypeAdapter extends ArrayAdapter<ComplexType>
{
	public TurnoutTypeAdapter( final Context context, final List<ComplexType> list )
	{
		// Both view getters are overridden and inflate their own layouts rather than relying on
		// this resource.
		super( context, R.layout.form_turnout_complex_listitem_turnouttype, list );
	}

	@Override
	public final View getView( final int position, final View convertView, final ViewGroup parent )
	{
		View view = convertView;

		if( view == null )
		{
			final LayoutInflater vi = (LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			// The layout is inflated with a null parent, so the view gets no layout params from
			// the spinner.
			view = vi.inflate( R.layout.form_function_listitem_pic, null );
		}

		final ComplexType entry = getItem( position );

		final ImageView imgView = (ImageView)view.findViewById( R.id.c_form_function_imageview_image );
		// The image is set on every call, so a recycled view shows this position's type.
		{
			// The drawable is fetched again on every call, so a reused view shows this position's
			// type.
			final Drawable resImg = entry.getDrawable2( getContext() );
			// Only bitmap drawables are scaled; any other drawable is shown as it comes.
			if( resImg instanceof BitmapDrawable )
				imgView.setImageBitmap( Utils.scaleDrawableBitmap( (BitmapDrawable)resImg, 50 ) );
			else
				imgView.setImageDrawable( resImg );
		}
		return view;
	}

	@Override
	public final View getDropDownView( final int position, final View convertView, final ViewGroup parent )
	{
		View view = convertView;

		if( view == null )
		{
			final LayoutInflater vi = (LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			view = vi.inflate( R.layout.form_turnout_complex_listitem_turnouttype, null );
		}

		final ComplexType entry = getItem( position );

		final ImageView imgView = (ImageView)view.findViewById( R.id.c_form_turnout_complex_listitem_turnouttype_imageview_image );
		final Drawable resImg = entry.getDrawable2( getContext() );
		if( resImg instanceof BitmapDrawable )
			imgView.setImageBitmap( Utils.scaleDrawableBitmap( (BitmapDrawable)resImg, 70 ) );
		else
			imgView.setImageDrawable( resImg );
		// The image carries its ComplexType as its tag, so code holding the row view can tell
		// which type it shows.
		imgView.setTag( entry );
		return view;
	}
}
