/*
 * Edits one vehicle full-screen, with a status bar whose stop button is hidden. The vehicle is
 * found in GlobalData by the id in the intent; otherwise it stays null, and the type string is
 * passed straight to the fragment. Two sub-screens can be launched from here:
 * FunctionsFragmentActivity for functions and TractionFormActivity for traction. On their return,
 * this activity reloads the vehicle's functions or applies the returned orientation. Between
 * onResume and onPause, the status bar observes RocoCentral and listens to the keep-alive thread.
 */
package vivid.planet.roco.activities.phone.forms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import vivid.planet.roco.KeepAliveThread;
import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.RocoCentralManagerActivity;
import vivid.planet.roco.RocoObserver;
import vivid.planet.roco.fragments.EditStartListener;
import vivid.planet.roco.fragments.ImageSelectDialogFragment;
import vivid.planet.roco.fragments.ListChangeListener;
import vivid.planet.roco.fragments.LocoCallback;
import vivid.planet.roco.fragments.LocoValidationDialogFragment;
import vivid.planet.roco.fragments.OrderSaveListener;
import vivid.planet.roco.fragments.RailObjectRemovalListener;
import vivid.planet.roco.fragments.RailobjectFragment;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.views.StatusBar;

public class RailobjectFragmentActivity extends RocoCentralManagerActivity implements LocoCallback, RailObjectRemovalListener, OrderSaveListener, EditStartListener, ListChangeListener {
	
	RailobjectFragment railobjectFragment;
	StatusBar statusBar;	
	/**
	 * onActivityResult tests RailobjectFragment.STATE_FORM before this code. If the two were
	 * equal, traction results would fall into the functions branch.
	 */
	int tractionRequestCode = 1;
	/**
	 * TractionFormActivity returns the loco orientation under this key.
	 */
	public static String orientationExtra = "orientation";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.act_form_loco);
		Intent intent = getIntent();
		String type = intent.getStringExtra(RailobjectFragment.EXTRA_TYPE);
		int railobjectId = intent.getIntExtra(RailobjectFragment.EXTRA_LOCO_ID, -1);
		Vehicle intentRailobject = null;
		// A negative id, including the -1 default, hands a null vehicle to the fragment.
		if (railobjectId >= 0) {
			intentRailobject = GlobalData.getInstance(this).findTrain(railobjectId);
		}
		statusBar = (StatusBar)findViewById(R.id.c_act_form_loco_statusbar);
		statusBar.hideStopButton();
		railobjectFragment = (RailobjectFragment)getSupportFragmentManager().findFragmentById(R.id.c_act_form_loco_loco_fragment);
		railobjectFragment.setRailobject(intentRailobject);
		railobjectFragment.setType(type);
		railobjectFragment.setSaveListener(this);
		railobjectFragment.setRailobjectListener(this);
		railobjectFragment.setFunctionsListener(this);
		railobjectFragment.setCloseListener(this);
		railobjectFragment.setChangeListener(this);
	}
	
	@Override
	public final void onClear() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The image picker dialog is bound to the fragment, so the chosen image goes to the
        // fragment rather than to this activity.
        ImageSelectDialogFragment f = ImageSelectDialogFragment.newInstance(railobjectFragment);
        f.show(ft, "dialog");
	}
	
	@Override
	public final void onOrderSaved() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The validation dialog is likewise bound to the fragment.
        LocoValidationDialogFragment f = LocoValidationDialogFragment.create(railobjectFragment);
        f.show(ft, "dialog");
	}
	
	@Override
	public final void onRailObjectRemove(Vehicle railobject) {
    	Intent data = new Intent();
        data.putExtra(RailobjectFragment.EXTRA_LOCO_ID, railobject.getId());
        data.putExtra(RailobjectFragment.EXTRA_LOCO, railobject.getPosition());
        setResult(RESULT_OK, data);
    }
	
    @Override
    public final void onLocoChosen(Vehicle loco) {
    	// A null vehicle is reported to the fragment as STATE_ERROR instead of opening the
    	// functions screen. STATE_FORM also serves as the request code for that screen.
    	if (loco != null) {
            Intent data = new Intent(this, FunctionsFragmentActivity.class);
            data.putExtra(FunctionsFragmentActivity.locoIdExtra, loco.getId());
            startActivityForResult(data, RailobjectFragment.STATE_FORM);
    	} else {
			railobjectFragment.handleResult(RailobjectFragment.STATE_ERROR);
    	}
	}
    
    @Override
    public final void onListChanged() {
        Intent intent = new Intent(this, TractionFormActivity.class);
        // getRailobject() must be non-null here, because its id is read directly.
        intent.putExtra(TractionFormActivity.locoIdExtra, railobjectFragment.getRailobject().getId());
        startActivityForResult(intent, tractionRequestCode);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == RailobjectFragment.STATE_FORM) {
            // FunctionsFragmentActivity sets RESULT_OK in onDismiss. Only then are the functions
            // re-read from GlobalData and set on the vehicle.
            if (resultCode == RESULT_OK) {
				Vehicle railobject = railobjectFragment.getRailobject();
				railobject.setFunctions(GlobalData.getInstance(this).getFunctions(railobject));
            }
        } else if (requestCode == tractionRequestCode && intent != null) {
            int orientation = intent.getIntExtra(orientationExtra, 0);
            Vehicle loco = railobjectFragment.getRailobject();
            if (loco instanceof Loco) {
                ((Loco)loco).setOrientation(orientation);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
		// StatusBar must implement RocoObserver, or this cast throws. Adding the observer here and
		// removing it in onPause limits updates to the time the screen is in the foreground.
		RocoCentral.getInstance(false).addObserver((RocoObserver) statusBar);
		// ensureStarted pairs with the stopThread call in onPause, so the keep-alive thread runs
		// only while this screen is resumed.
		KeepAliveThread.getInstance().ensureStarted();
		KeepAliveThread.getInstance().setListener(statusBar);
		statusBar.refresh();
    }

    @Override
    protected void onPause() {
		KeepAliveThread.getInstance().stopThread();
		// onResume adds the status bar again.
		RocoCentral central = RocoCentral.getInstance(false);
		// The null check lets onPause proceed when RocoCentral.getInstance(false) returns no
		// central.
		if (central != null) central.removeObserver((RocoObserver) statusBar);
        super.onPause();
    }

}
