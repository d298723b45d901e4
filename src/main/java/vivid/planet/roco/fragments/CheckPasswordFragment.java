/*
 * Puts an action behind a password prompt. The static entry point either runs the callback at once
 * or shows this dialog, whose cancel and OK buttons get listeners bound to this fragment. The
 * callback and input field are package fields so those listeners can reach them. The dialog can
 * also be dismissed by tapping outside it.
 */
package vivid.planet.roco.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import vivid.planet.roco.R;
import vivid.planet.roco.model.GlobalData;

/*
* prompts for a password (if user has chosen to secure the app)
* */
public final class CheckPasswordFragment extends DialogFragment {

    EditText passwordInput;
    ActionCallback callback;

    /**
     * When the global password setting is off, the callback runs synchronously on the caller's
     * thread and no dialog is created.
     */
    public static void checkPassword(ActionCallback callback, FragmentManager fm) {
        if (GlobalData.getInstance().isUsePassword()) {

            CheckPasswordFragment fragment = new CheckPasswordFragment();

            // Set before show, so the callback is in place before either button can be pressed.
            fragment.callback = callback;

            fragment.show(fm, "checkUserAllowed");

        } else {
            // run action directly
            callback.onAction();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        if (getShowsDialog()) {
            Dialog dialog = getDialog();

            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(true);

                dialog.setTitle(R.string.frag_check_password_dialog_title);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_check_password, container, false);

        passwordInput = (EditText) view.findViewById(R.id.c_frag_check_password_password);

        view.findViewById(R.id.c_frag_check_password_cancel).setOnClickListener(new CheckPasswordCancelListener(this));
        // The OK listener gets this fragment so it can read passwordInput and the callback.
        view.findViewById(R.id.c_frag_check_password_ok).setOnClickListener(new PasswordCheckClickListener(this));

        return view;
    }
}
