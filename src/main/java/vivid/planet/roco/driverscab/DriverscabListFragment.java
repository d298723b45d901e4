/*
 * Dialog fragment listing driver's cabs that can be downloaded, bought or updated. onCreate builds
 * the billing helper, and onCreateView starts its setup with an InAppCheckListener. That listener
 * records whether billing works, shows a progress bar and either queries purchases or loads the
 * list without them. Loading runs on a background thread and the result is drawn back on the UI
 * thread. Activity results reach the helper through onActivityResult or, on the tablet activity,
 * through the forwarder registered in onAttach.
 */
package vivid.planet.roco.driverscab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import vivid.planet.roco.R;
import vivid.planet.roco.activities.tablets.RocoMainTabletFragmentActivity;
import vivid.planet.roco.billing.BillingHelper;
import vivid.planet.roco.billing.ProductList;

public final class DriverscabListFragment extends DialogFragment {
    public static String transactionRestoredKey = "transaction_restored";

    /**
     * Created in onCreate and set to null after onDestroy; the listeners in this package read it
     * directly.
     */
    BillingHelper billingHelper;

    /**
     * Set by InAppCheckListener from the setup result. When false, purchases are not queried and
     * cabs that must be bought are left out of the list.
     */
    boolean inAppSetUp;

    /**
     * Cleared and refilled by the loading code, first with a progress bar and then with one view
     * per cab or an error label.
     */
    LinearLayout listLayout;

    public static DriverscabListFragment newInstance() {
        return new DriverscabListFragment();
    }

    public DriverscabListFragment() {
        super();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        billingHelper = new BillingHelper(getContext(), base64EncodedPublicKey);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.driverscab_list, container, false);
        View openManagment = v.findViewById(R.id.c_driverscab_list_open_managment);
        openManagment.setOnClickListener(new OpenManagementClickListener(this));
        listLayout = (LinearLayout) v.findViewById(R.id.c_driverscab_list_list);
        // Setup relies on billingHelper from onCreate, which the fragment lifecycle runs before
        // onCreateView.
        billingHelper.startSetup(new InAppCheckListener(this));
        return v;
    }

    void loadDriverscabList(ProductList products) {
        // Each call starts a new thread, so every load triggered by setup or by the management
        // dialog runs separately.
        Thread loader = new Thread(new LoadDriverscabListTask(this, products),
                "DriverscabListFragmentLoadDriverscabListThread");
        loader.start();
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (getShowsDialog()) {
            final Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle(R.string.driverscab_list_dialog_title);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (billingHelper != null) {
            billingHelper.dispose();
        }
        billingHelper = null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (billingHelper == null
                || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof RocoMainTabletFragmentActivity) {
            ((RocoMainTabletFragmentActivity)activity).setResultListener(new ActivityResultForwarder(this));
        }
    }

    @Override
    public final void onDetach() {
        // Removes the forwarder so the activity stops routing results to this fragment once it is
        // detached.
        if(getActivity() instanceof RocoMainTabletFragmentActivity) {
            ((RocoMainTabletFragmentActivity)getActivity()).setResultListener(null);
        }
        super.onDetach();
    }

}
