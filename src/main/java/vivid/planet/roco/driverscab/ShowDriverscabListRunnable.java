package vivid.planet.roco.driverscab;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import vivid.planet.roco.R;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.cabs.OfficialCab;
import vivid.planet.roco.views.DriverscabDescView;

final class ShowDriverscabListRunnable implements Runnable {
	final LoadDriverscabListTask parentTask;

	final ArrayList<OfficialCab> driverscabs;

	ShowDriverscabListRunnable(LoadDriverscabListTask task, ArrayList<OfficialCab> driverscabs) {
		this.parentTask = task;
		this.driverscabs = driverscabs;
	}

	@Override
	public void run() {
		// Nothing is changed unless isAdded() holds.
		if(parentTask.fragment.isAdded()) {
			parentTask.fragment.listLayout.removeAllViews();
			// An empty result is shown as a connection error.
			if (driverscabs.size() == 0) {
				final TextView infoLabel = new TextView(
						parentTask.fragment.getActivity());
				infoLabel.setText(parentTask.fragment.getResources()
						.getString(
								R.string.error_internet_connection));
				// setPadding takes pixels, not dp.
				infoLabel.setPadding(5, 10, 5, 10);
				infoLabel
						.setTextColor(parentTask.fragment.getResources().getColor(
								R.color.fontColor));
				parentTask.fragment.listLayout.addView(infoLabel);
				parentTask.fragment.listLayout.invalidate();
			} else {
				DriverscabDescView descView;
				for (OfficialCab driverscab : driverscabs) {
					// Installed cabs are matched by name among official categories.
					final OfficialCab installedDriverscab = (OfficialCab) GlobalData
							.getInstance()
							.findCategory(
									driverscab.name,
									OfficialCab.OFFICIAL_TYPE);
					descView = new DriverscabDescView(
							parentTask.fragment.getActivity(), driverscab);
					// A null products list counts as having no purchases. Purchases are kept under the
					// lowercased product id that PurchaseClickListener buys.
					if (installedDriverscab == null) {
						// install driverscab:
						if (driverscab.getProductId().equals(
								OfficialCab.FREE_TYPE)
								|| (parentTask.products != null && parentTask.products
										.hasPurchase(driverscab.getProductId().toLowerCase()))) {
							// no buy necessary:
							descView.setUpdateAppVisibility(View.GONE);
							descView.setUpdateVisibility(View.GONE);
							// show load icon:
							descView.setLoadVisibility(View.VISIBLE);
							descView.setClickListener(new DownloadClickListener(this, descView));
						} else if (parentTask.fragment.inAppSetUp) {
							// buy drivercab:
							descView.setUpdateAppVisibility(View.GONE);
							descView.setUpdateVisibility(View.GONE);
							descView.setLoadVisibility(View.VISIBLE);
							descView.setBuyLabel();
							descView.setClickListener(new PurchaseClickListener(this, descView, driverscab));
						} else {
							// not buyable without in-app billing: leave it out of the list
							continue;
						}
					} else if (!installedDriverscab.getVersion().equals(
							driverscab.getVersion())) {
						// show update icon:
						descView.setUpdateAppVisibility(View.GONE);
						descView.setUpdateVisibility(View.VISIBLE);
						descView.setLoadVisibility(View.GONE);

						descView.setUpdateClickListener(new InstallClickListener(this, descView));
					} else {
						// if this driverscab is up to date, hide both
						// load and update icon
						descView.setUpdateAppVisibility(View.GONE);
						descView.setUpdateVisibility(View.GONE);
						descView.setLoadVisibility(View.GONE);
					}
					// Checked last so it overrides the icons chosen above for cabs with an API
					// level above 3.
					if (driverscab.getApiVersion() > 3) {
						// the driverscab needs a newer app version:
						// hide load and update icon, show the update-app notice
						descView.setLoadVisibility(View.GONE);
						descView.setUpdateAppVisibility(View.VISIBLE);
						descView.setUpdateVisibility(View.GONE);
					}

					parentTask.fragment.listLayout.addView(descView);
				}
				parentTask.fragment.listLayout.invalidate();
			}
		}
	}
}
