package vivid.planet.roco.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The cab needs a newer app: opens this app's page in the store, where it can be updated.
 */
final class UpdateAppClickListener implements View.OnClickListener {
	final DriverscabDescView view;

	UpdateAppClickListener(DriverscabDescView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		Context context = view.getContext();
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName()));
		// Without a store app nothing opens.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
