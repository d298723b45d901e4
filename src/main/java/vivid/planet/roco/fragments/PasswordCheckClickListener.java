package vivid.planet.roco.fragments;

import android.view.View;
import android.widget.Toast;

import vivid.planet.roco.R;
import vivid.planet.roco.model.GlobalData;

/**
  * Checks the entered password and executes a callback on success if specified.
  */
final class PasswordCheckClickListener implements View.OnClickListener
{
  final CheckPasswordFragment fragment;
  
  PasswordCheckClickListener(CheckPasswordFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View v)
  {
    GlobalData globalData = GlobalData.getInstance(fragment.getActivity());
    String inputString = fragment.passwordInput.getText().toString();
    
    // An exact, case-sensitive match. If the stored password is null, no input matches.
    if (inputString.equals(globalData.getPassword()))
    {
      // Success, run callback if specified.
      if (fragment.callback != null)
      {
        // The callback runs before the dialog is dismissed.
        fragment.callback.onAction();
      }
      
      // Only dismiss the dialog on success.
      fragment.dismiss();
    }
    else
    {
      Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.frag_check_password_wrong, Toast.LENGTH_SHORT).show();
      // A wrong entry clears the field and keeps the dialog open for another try.
      fragment.passwordInput.setText("");
    }
  }
}
