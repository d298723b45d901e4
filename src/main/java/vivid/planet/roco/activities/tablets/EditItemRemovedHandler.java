package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import vivid.planet.roco.model.ResponseModule;
import vivid.planet.roco.model.Sprite;
import vivid.planet.roco.model.TurnoutComplex;
import vivid.planet.roco.model.TurnoutRoute;
import vivid.planet.roco.views.ItemSelectListener;

final class EditItemRemovedHandler implements ItemSelectListener {
    final ControlsEditTabletActivity activity;

    EditItemRemovedHandler(final ControlsEditTabletActivity _activity) {
        activity = _activity;
    }

    /**
     * Acts only when the removed sprite matches what an open fragment shows. For a TurnoutComplex
     * the kinds must match. Routes and response modules act whenever their fragment exists.
     */
    @Override
    public void onItemSelected(final Sprite sprite) {
        if (sprite instanceof TurnoutComplex) {
            // Both the fragment and its item must be non-null before the kinds are compared.
            if (activity.turnoutComplexFragment != null && activity.turnoutComplexFragment.getItem() != null) {
                if (((TurnoutComplex) activity.turnoutComplexFragment.getItem()).getKind() == sprite.getKind()) {
                    final FragmentTransaction transaction = activity.a().a();

                    transaction.a(activity.turnoutComplexFragment);

                    if (activity.turnoutComplexDetailFragment != null) {
                        transaction.a(activity.turnoutComplexDetailFragment);
                    }

                    // Only this branch hides the controls container. The route and response module
                    // branches leave it as it is.
                    activity.controlsContainer.setVisibility(View.GONE);

                    transaction.a();
                }
            }
        } else if (sprite instanceof TurnoutRoute) {
            if (activity.turnoutRouteFragment != null) {
                final FragmentTransaction transaction = activity.a().a();

                transaction.a(activity.turnoutRouteFragment);

                transaction.a();
            }
        } else if (sprite instanceof ResponseModule) {
            if (activity.responseModuleFragment != null) {
                final FragmentTransaction transaction = activity.a().a();

                transaction.a(activity.responseModuleFragment);

                transaction.a();
            }
        }
    }
}
