package vivid.planet.roco.activities.forms;

import android.os.Bundle;
import android.view.WindowManager;

import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentralManagerActivity;

/**
 * Fragment activity wrapper for the ProgramAddressFragment. The fragment is declared in the layout
 * and talks to the central itself.
 */
public class ProgramAddressFragmentActivity extends RocoCentralManagerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // go fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.act_form_program_address);
    }

    @Override
    public void onBackPressed()
    {
        // Back returns to the programming selection, which keeps the connection.
        ignoreNextPause();
        super.onBackPressed();
    }
}
