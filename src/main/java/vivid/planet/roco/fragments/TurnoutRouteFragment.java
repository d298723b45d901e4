/*
 * Edits one turnout route: a name field and a drag-and-drop list of its complex links, placed into
 * a FrameLayout placeholder. The route comes from the arguments set by newInstance or from saved
 * state, and refreshViews fills the views from it. Edits flow back through the helper listeners in
 * this package: name changes, drops and link selection each call saveRoute, which writes the name
 * and list order into the route, stores it through GlobalData, marks the activity result OK and
 * tells the resultCallback. The list adapter and list view are built once per view and cleared in
 * onDestroyView.
 */
package vivid.planet.roco.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Vector;

import vivid.planet.roco.R;
import vivid.planet.roco.Utils;
import vivid.planet.roco.DragNDrop.DragListAdapter;
import vivid.planet.roco.DragNDrop.DragNDropListView;
import vivid.planet.roco.activities.forms.ResultCallback;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.TurnoutRoute;
import vivid.planet.roco.model.TurnoutRouteToComplex;
import vivid.planet.roco.model.EntityWrapper;

public final class TurnoutRouteFragment extends DialogFragment {
   private static String TURNOUT_ROUTE_ID_KEY =
         "turnoutRouteId";
   private static String CONTROL_PANE_ID_KEY =
         "controlPaneId";

   EditText nameEdit;
   TurnoutRoute turnoutRoute;
   DragListAdapter adapter;
   ChooseComplexesListener chooseListener;
   RouteSelectedListener selectListener;
   ResultCallback resultCallback;
   DragNDropListView listView;
   /**
    * Whether reorder mode is on; EditOrderClickListener toggles it together with the list's drag
    * setting.
    */
   boolean editingOrder;
   FrameLayout placeholder;

   /**
    * Created once per fragment, so refreshViews can remove and re-add this very same watcher.
    */
   TextWatcher nameWatcher = new RouteNameWatcher(this);

   /**
    * A negative id means a new, empty route, and a negative controlPaneId leaves the layer as
    * loaded; both go into the arguments so onCreateView can load the route.
    */
   public static TurnoutRouteFragment newInstance(final int id,
         final int controlPaneId) {
      TurnoutRouteFragment result = new TurnoutRouteFragment();
      Bundle bundle = new Bundle();
      bundle.putInt(TURNOUT_ROUTE_ID_KEY, id);
      bundle.putInt(CONTROL_PANE_ID_KEY, controlPaneId);
      result.setArguments(bundle);
      return result;
   }

   @Override
   public void onSaveInstanceState(final Bundle outState) {
      super.onSaveInstanceState(outState);
      // The route writes its own state into the bundle, and onCreateView rebuilds it from there.
      if (turnoutRoute != null) {
         turnoutRoute.toBundle(outState);
      }
   }

   /**
    * For example, loadRoute(-1, 3) makes a new route on layer 3, while loadRoute(5, -1) takes
    * stored switch 5 and keeps its layer.
    */
   private void loadRoute(final int id, final int controlPaneId) {
      if (id < 0) {
         turnoutRoute = new TurnoutRoute();
      } else {
         turnoutRoute = GlobalData.getInstance(getActivity())
               .getSwitch(id);
      }
      if (controlPaneId >= 0) {
         turnoutRoute.setLayer(controlPaneId);
      }
   }

   /**
    * Finds the button at call time and does nothing when getActivity() returns null or the button is
    * missing.
    */
   public void setChooseButtonVisibility(final int visibility) {
      Activity act = getActivity();
      if (act != null) {
         Button btn = (Button) act
               .findViewById(R.id.c_form_turnout_route_button_choose_turnout_complexes);
         if (btn != null) {
            btn.setVisibility(visibility);
         }
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
         
         View result = inflater.inflate(R.layout.form_turnout_route, container,
               false);
         // Saved state wins over the arguments: the stored switch with the saved id gets the saved
         // values copied in, and when none is stored the rebuilt route itself is used.
         if (savedInstanceState == null) {
            loadRoute(getArguments().getInt(TURNOUT_ROUTE_ID_KEY),
                  getArguments().getInt(CONTROL_PANE_ID_KEY));
         } else {
            TurnoutRoute fromState = new TurnoutRoute(savedInstanceState);
            turnoutRoute = GlobalData.getInstance(getActivity()).getSwitch(fromState.getId());
            if (turnoutRoute == null) {
               turnoutRoute = fromState;
            } else {
               turnoutRoute.copyFrom(fromState);
            }
         }
         nameEdit = (EditText) result
               .findViewById(R.id.c_form_turnout_route_edittext_name);
         placeholder = (FrameLayout) result
               .findViewById(R.id.c_form_turnout_route_framelayout_placeholder);
         Button btn = (Button) result
               .findViewById(R.id.c_form_turnout_route_button_choose_turnout_complexes);
         btn.setOnClickListener(new ChooseComplexesClickListener(this));
         btn = (Button) result
               .findViewById(R.id.c_form_turnout_route_button_edit_order_button);
         btn.setOnClickListener(new EditOrderClickListener(this));
         refreshViews();
         return result;
   }

   @Override
   public void onPause() {
      // Writing the current id and layer back to the arguments makes a later onCreateView without
      // saved state reload this route rather than the one first passed.
      if (turnoutRoute != null) {
         getArguments().putInt(TURNOUT_ROUTE_ID_KEY, turnoutRoute.getId());
         getArguments().putInt(CONTROL_PANE_ID_KEY, turnoutRoute.getLayer());
      }
      super.onPause();
   }

   private void refreshViews() {
      // The watcher is removed while the name is set, because setText would otherwise fire
      // afterTextChanged and save the route.
      nameEdit.removeTextChangedListener(nameWatcher);
      if (turnoutRoute != null) {
         nameEdit.setText(turnoutRoute.getLabel());
      }
      nameEdit.addTextChangedListener(nameWatcher);
      if ((turnoutRoute != null) && (placeholder != null)) {
         Vector items = Utils.wrapFunctions(turnoutRoute
               .getComplexLinks());
         // Items go to the adapter in the wrapped form that saveRoute later unwraps with
         // getWrapped.
         if (adapter == null) {
            adapter = new DragListAdapter(getActivity(), items, "turnout");            
            adapter.setCallback(new RouteItemClickListener(this));
            adapter.setTurnoutListener(new RouteChangeListener(this));
         } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
         }
         // The list view is added to the placeholder only once per view; since onDestroyView
         // clears it, a new view gets a fresh list instead of one still attached to the old
         // placeholder.
         if (listView == null) {
            listView = new DragNDropListView(getActivity());
            listView.setCacheColorHint(getResources().getColor(
                  android.R.color.transparent));      
            listView.setDragListener(new RouteItemMoveListener(this));
            placeholder.addView(listView);
         }
         listView.setAdapter(adapter);      
      }
   }

     /**
      * Writes the name and the list order back to the route. Each link's pos is its adapter index,
      * so three items get 0, 1 and 2. Needs the views, the adapter and a non-null getActivity(), which
      * act.setResult relies on.
      */
     void saveRoute() {
         turnoutRoute.setLabel(nameEdit.getText()
               .toString());
         ArrayList<EntityWrapper> items = adapter.getItems();
         Vector<TurnoutRouteToComplex> vec = new Vector<TurnoutRouteToComplex>();
         int pos = 0;
         for (EntityWrapper wrapper : items) {
            TurnoutRouteToComplex val = (TurnoutRouteToComplex) wrapper
                  .getWrapped();
            val.setPos(pos);
            vec.add(val);
            ++pos;
         }
         turnoutRoute.setComplexLinks(vec);
        // The route and its links are stored separately, the links already carrying their new
        // positions.
        GlobalData.getInstance(getActivity()).saveSwitchDefault(turnoutRoute);
           GlobalData.getInstance(getActivity()).saveSwitchEntries(vec);
         Activity act = getActivity();
         act.setResult(Activity.RESULT_OK);
         if (resultCallback != null) {
            resultCallback.onResult(turnoutRoute);
         }
     }

    @Override
   public void onDestroyView() {
      // With both cleared, the next refreshViews builds a new adapter and list for the new view.
      adapter = null;
      listView = null;
      super.onDestroyView();
   }

   public void setChooseListener(ChooseComplexesListener listener) {
      chooseListener = listener;
   }

   public void setSelectListener(RouteSelectedListener selectListener) {
      this.selectListener = selectListener;
   }

   /**
    * Passing -1 as pane id keeps the loaded route's layer.
    */
   public void loadRoute(final int id) {
      loadRoute(id, -1);
   }

   /**
    * Only replaces the route; the views show it after refreshIfAttached is called.
    */
   public void setRoute(Object entry) {
      turnoutRoute = (TurnoutRoute) entry;
   }

   public Object getRoute() {
      return turnoutRoute;
   }

   /**
    * Refreshes only while the fragment has its views, and reports whether it did.
    */
   public boolean refreshIfAttached() {
      if (getView() != null) {
         refreshViews();
         return true;
      }
      return false;
   }

   /**
    * Public entry to saveRoute, with the same need for views, adapter and activity.
    */
   public void save() {
      saveRoute();
   }

   public void setFormListener(ResultCallback callback) {
      resultCallback = callback;
   }
}
