/*
 * Handles the camera button of the image picker dialog. It makes a timestamped JPEG file, records
 * its URI on the host, and starts the capture activity so the photo is written there, with the
 * result arriving under REQUEST_CAPTURE. The dialog is closed afterwards whether or not the launch
 * worked.
 */
package vivid.planet.roco.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;

final class CameraClickListener implements View.OnClickListener
{
    final ImageSelectDialogFragment fragment;
    final Dialog dialog;

    CameraClickListener(ImageSelectDialogFragment fragment, Dialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        // Without a host nothing happens, and the dialog stays open.
        if(fragment.host != null)
        {
            final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            try
            {
                File file;
                // getExternalFilesDir only exists from FROYO on, so older devices fall back to a
                // temp file in the external storage root.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    file = File.createTempFile("tmp_avatar_" + String.valueOf(System.currentTimeMillis()), ".jpg", Environment.getExternalStorageDirectory());
                }
                else {
                    file = new File(fragment.getActivity().getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                }
                // setWritable(boolean, boolean) exists from GINGERBREAD on; passing false for
                // ownerOnly lets other processes write the file as well.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) file.setWritable(true, false);
                Uri imagePath = Uri.fromFile(file);
                // The URI is stored before the launch because ImageResultHandler reads it back
                // from the host to start cropping once capture returns.
                fragment.host.setImageUri(imagePath);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
                takePictureIntent.putExtra("return-data", true);
                fragment.host.startActivityForResult(takePictureIntent, ImageSelectDialogFragment.REQUEST_CAPTURE);
            }
            catch (IOException e) {
                Log.d("RailControl", "cannot take picture", e);
            }
            catch (ActivityNotFoundException e) {
                Log.d("RailControl", "cannot take picture", e);
            }

            if(dialog != null)
            {
                dialog.dismiss();
            }
        }
    }
}
