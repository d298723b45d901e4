/*
 * Starts a camera app so the user can take a picture for the driver's cab image, and asks it to
 * write the photo to a JPEG on external storage whose name is timestamped.
 */
package vivid.planet.roco.driverscab;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.File;

final class CameraClickListener implements View.OnClickListener {
	
	final ImageSelectDialogFragment fragment;
	
	CameraClickListener(ImageSelectDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if(fragment.activity != null) {
		    Intent photoPickerIntent = new Intent(
		            MediaStore.ACTION_IMAGE_CAPTURE);
		    try {
		        Uri uri = null;
		        // Without mounted external storage the uri stays null, so the camera gets no
		        // output target and the activity's imageUri is set to null.
		        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
		            uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
		                    "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
		        }
		        // Stored on the activity before the launch, even when null, because the photo
		        // result comes back to the activity later and not to this listener.
		        fragment.activity.imageUri = uri;
		        photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		        photoPickerIntent.putExtra("return-data", true);
		        fragment.activity.startActivityForResult(photoPickerIntent,
		                DriverscabTabletActivity.captureRequest);
		    } catch(ActivityNotFoundException anfe) {
		        // If no app can handle the capture intent, the click only logs.
		        Log.d("Roco", "cannot take picture", anfe);
		    }
		}
	}
}
