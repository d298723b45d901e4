/*
 * Hosts two child fragments, one editing a train route and one listing its vehicles, and wires
 * listener objects between them. The children are created by newInstance or onCreateView, or found
 * again by tag after a state restore, and are then placed by a child transaction. setTrain passes
 * the route to the editor and the linked vehicles to the list. Activity results are forwarded to
 * both children.
 */
package vivid.planet.roco.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.Vector;

import vivid.planet.roco.R;
import vivid.planet.roco.Utils;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.RailObjectRoute;

/*
* combines a RailobjectFragment for a train with a LocoListFragment of its linked vehicles
* */
public class TrainFragment extends Fragment implements EditStartListener {

    /**
     * Tags used to place the children and to find them again after recreation.
     */
    public static String RAILOBJECT_TAG = "railobject";
    public static String LIST_TAG = "list";

    LocoListFragment listFragment;
    RailobjectFragment railobjectFragment;

    TrainCallback editListener;
    RailObjectRemovalListener selectionListener;
    Refreshable removeListener;

    RailObjectRoute train;
    ImageButton editButton;

    /**
     * Kept so the button gets the right visibility when showEditButton runs before the view
     * exists.
     */
    boolean editable = false;

    public static TrainFragment newInstance() {

        TrainFragment fragment = new TrainFragment();

        fragment.railobjectFragment = new RailobjectFragment();
        fragment.listFragment = new LocoListFragment();

        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.form_train, container, false);

        // After a restore, the children are taken from the child fragment manager by tag,
        // replacing the held references.
        if (savedInstanceState != null) {
            railobjectFragment = (RailobjectFragment) getChildFragmentManager().findFragmentByTag(RAILOBJECT_TAG);
            listFragment = (LocoListFragment) getChildFragmentManager().findFragmentByTag(LIST_TAG);
        } else {
            // A new pair is made only when neither child exists.
            if (railobjectFragment == null && listFragment == null) {
                railobjectFragment = new RailobjectFragment();
                listFragment = new LocoListFragment();
            }
        }
        // Applied on every view creation, so restored children get the same type, flags and
        // listeners as new ones.
        railobjectFragment.setType(RailObjectRoute.tableName);
        listFragment.showRailObjects = false;

        // This fragment is the editor's EditStartListener; its onClear opens the image selection
        // dialog.
        railobjectFragment.closeListener = this;
        railobjectFragment.railobjectListener = new TrainSelectionListener(this);

        listFragment.orderSaveListener = new TrainSelectionHandler(this);
        listFragment.addListener = new TrainRefreshHandler(this);
        listFragment.loadedListener = new TrainLoadHandler(this);
        listFragment.itemTapListener = new TrainDialogOpener(this);

        editButton = (ImageButton) view.findViewById(R.id.c_form_train_button_edit);

        if (editable) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }

        editButton.setOnClickListener(new EditIconClickListener(this));

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        transaction.replace(R.id.c_form_train_railobject_fragment_placeholder, railobjectFragment, RAILOBJECT_TAG);
        transaction.replace(R.id.c_form_train_railobject_list_fragment_placeholder, listFragment, LIST_TAG);

        // Adding to the back stack lets back navigation undo the placement.
        transaction.addToBackStack((String) null);
        transaction.commit();

        return view;
    }

    @Override
    public final void onClear() {
        // open the selection dialog for the railobject fragment
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        ImageSelectDialogFragment fragment = ImageSelectDialogFragment.newInstance(railobjectFragment);

        fragment.show(transaction, "dialog");
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both children see the result before the default handling runs.
        railobjectFragment.onActivityResult(requestCode, resultCode, data);
        listFragment.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onResume() {
        super.onResume();

        railobjectFragment.setFunctionsHidden(true);
    }

    public final RailObjectRoute getTrain() {
        return train;
    }

    public final void setTrain(RailObjectRoute train) {

        this.train = train;
        railobjectFragment.setRailobject(this.train);

        // load vehicle list
        Vector vehicles = GlobalData.getInstance(getActivity()).getLinkedTrains(train);

        // The editor is active only when at least one vehicle is linked, so an empty list leaves
        // it inactive.
        railobjectFragment.active = (vehicles.size() > 0);

        // The raw Vector is wrapped before the list takes it, and the adapter is refreshed right
        // away.
        listFragment.setRailObjects(Utils.wrapTypes(vehicles));
        listFragment.refreshAdapter();
    }

    public final void setSelectionListener(RailObjectRemovalListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public final void setRemoveListener(Refreshable removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * The flag is set first, so a view created later also shows the button.
     */
    public final void showEditButton() {
        editable = true;

        if (editButton != null) {
            editButton.setVisibility(View.VISIBLE);
        }
    }

    public final void setEditListener(TrainCallback editListener) {
        this.editListener = editListener;
    }
}
