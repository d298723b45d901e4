/*
 * Small dialog fragment that inflates the create-default layout and hands a click on its one wired
 * view to a CreateDefaultLocoListener built with this fragment. The LocoReadyCallback given to
 * setListener is kept in a package-visible field so code in this package can reach it.
 */
package vivid.planet.roco.fragments;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;

import vivid.planet.roco.R;

public final class CreateDefaultDialogFragment extends DialogFragment {
	public static CreateDefaultDialogFragment newInstance() {
		return new CreateDefaultDialogFragment();
	}
        
	public void setListener(LocoReadyCallback listener) {
		this.listener = listener;
	}

	/**
	 * Stays null until setListener is called.
	 */
	LocoReadyCallback listener;

	@Override
	public android.view.View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container,
			android.os.Bundle savedInstanceState) {
		View retval = inflater.inflate(R.layout.frag_videoloco_createdefault,
				container, false);
		View tmp = retval
				.findViewById(R.id.c_frag_videoloco_createdefault_ice);
		tmp.setOnClickListener(new CreateDefaultLocoListener(this));

		return retval;
	}

	/**
	 * Title and outside-touch cancel are set after super.onStart(), and only when getShowsDialog() is
	 * true and getDialog() is non-null.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (getShowsDialog() && getDialog() != null) {
			Dialog dialog = getDialog();
			dialog.setTitle(R.string.frag_videoloco_createdefault_dialog_title);
			dialog.setCanceledOnTouchOutside(true);
		}
	}
}
