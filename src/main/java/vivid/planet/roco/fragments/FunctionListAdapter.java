package vivid.planet.roco.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import vivid.planet.roco.R;
import vivid.planet.roco.model.ToggleIcon;

/**
 * Spinner adapter for the function icons: every row shows the icon's off picture. The icons are
 * the shared instances from GlobalData, so getPosition finds a function's icon by identity.
 */
public final class FunctionListAdapter extends ArrayAdapter<ToggleIcon>
{
	public FunctionListAdapter( final Context context, final List<ToggleIcon> icons )
	{
		super( context, R.layout.form_function_listitem_pic, icons );
	}

	@Override
	public final View getView( final int position, final View convertView, final ViewGroup parent )
	{
		return bindIcon( position, convertView, parent );
	}

	@Override
	public final View getDropDownView( final int position, final View convertView, final ViewGroup parent )
	{
		return bindIcon( position, convertView, parent );
	}

	private View bindIcon( final int position, final View convertView, final ViewGroup parent )
	{
		View view = convertView;
		if( view == null )
		{
			view = LayoutInflater.from( getContext() ).inflate( R.layout.form_function_listitem_pic, parent, false );
		}
		final ImageView imgView = (ImageView)view.findViewById( R.id.c_form_function_imageview_image );
		imgView.setImageResource( getItem( position ).getOffResource() );
		return view;
	}
}
