/*
 * Shows the PDF of the page cached in the cab fragment in an external viewer. The file is copied
 * into the GlobalData cache directory under the page name and opened by file uri with an
 * ACTION_VIEW intent.
 */
package vivid.planet.roco.driverscab;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.io.File;

import vivid.planet.roco.FileUtils;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.cabs.CabItem;

final class OpenPdfClickListener implements View.OnClickListener {
	final DriverscabTabletActivity activity;

	OpenPdfClickListener(final DriverscabTabletActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(activity.driverscabFragment != null && activity.driverscabFragment.cachedPage != null) {
			CabItem page = activity.driverscabFragment.cachedPage;
			File pdf = page.getPdfFile();
	        GlobalData.getInstance(activity);
			File cacheDir = GlobalData.getCacheDir();
			if(cacheDir.isDirectory()) {
				// The copy is named after the page; an existing file with that name is reused
				// unless the page's PDF is newer than it.
				File tmpPdf = new File(cacheDir.getAbsolutePath() + File.separator + page.name + ".pdf");
				// A copy last modified at 1000 ms with a PDF at 2000 ms is copied again. A missing
				// page PDF with an existing copy keeps the copy.
				if(!tmpPdf.exists() || (pdf != null && tmpPdf.lastModified() < pdf.lastModified())) {
					FileUtils.copyFile(pdf, tmpPdf);
				}
				Uri uri = Uri.fromFile(tmpPdf);
				final Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(uri, "application/pdf");
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        try {
		        	activity.startActivity(i);
		        } catch(ActivityNotFoundException e) {
		        	e.printStackTrace();
		        }
			} else {
				Log.e("Roco", "External-Cache-Directory is no directory");
			}
		}
	}
}
