package vivid.planet.roco.fragments;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;

import vivid.planet.roco.R;

/**
 * Dialog with one clickable view wired to CreateDefaultLocoListener. listener is a plain field set
 * by setListener.
 */
public final class CreateDefaultDialogFragment extends DialogFragment {
	public static CreateDefaultDialogFragment newInstance() {
		CreateDefaultDialogFragment retval = new CreateDefaultDialogFragment();
		return retval;
	}
        
	public void setListener(LocoCallback2 listener) {
		this.listener = listener;
	}

	LocoCallback2 listener;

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
	 * Title and outside-touch cancel are set after super.c_(), and only when c() is true and b()
	 * is non-null.
	 */
	@Override
	public void c_() {
		super.c_();
		if (c() && b() != null) {
			Dialog dialog = b();
			dialog.setTitle(R.string.frag_videoloco_createdefault_dialog_title);
			dialog.setCanceledOnTouchOutside(true);
		}
	}
}
