/*
 * Carries picked images through the crop step. A camera shot is cropped from the URI already held
 * by the host, a gallery pick is first copied into a cache file whose URI is stored on the host,
 * and a finished crop is handed to the host for display. Results other than RESULT_OK are ignored,
 * so a cancelled step ends the flow.
 */
package vivid.planet.roco.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import vivid.planet.roco.FileUtils;

public final class ImageResultHandler {
    ImagePickerHost host;

    public ImageResultHandler(ImagePickerHost host)
    {
        this.host = host;
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(resultCode == Activity.RESULT_OK)
        {
            if(requestCode == ImageSelectDialogFragment.REQUEST_CAPTURE)
            {
                startCrop();
            }
            else if(requestCode == ImageSelectDialogFragment.REQUEST_GALLERY)
            {
                // Crop starts only when the copy succeeded, since the crop reads the host URI that
                // the copy sets.
                if(saveGalleryImage(data)) startCrop();
            }
            else if(requestCode == ImageSelectDialogFragment.REQUEST_CROP)
            {
                // The crop result is read as a file path under the same image-path key that
                // startCrop used to launch it.
                String path = data.getStringExtra("image-path");
                if(path != null)
                {
                    host.showCroppedImage(Uri.fromFile(new File(path)));
                }
            }
        }
    }

    // Copies the picked gallery image into a temporary file in the cache directory
    private boolean saveGalleryImage(Intent data)
    {
        Context context;

        if((context = host.getContext()) == null) return false;

        Uri selectedImage = data.getData();

        // The media DATA column is read only to borrow the file extension: a name such as
        // photo.png gives .png, while no cursor, no row, a null name or no dot leaves .jpg.
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        String extension = ".jpg";

        if(cursor != null && cursor.moveToFirst())
        {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String name = cursor.getString(columnIndex);
            if(name != null && name.lastIndexOf(".") >= 0) extension = name.substring(name.lastIndexOf("."));
        }

        if(cursor != null) cursor.close();

        InputStream input = null;
        FileOutputStream output = null;
        try {
            input = context.getContentResolver().openInputStream(data.getData());
            File file = File.createTempFile("tmp_avatar_" + String.valueOf(System.currentTimeMillis()), extension, context.getCacheDir());
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) file.setWritable(true, false);

            Uri path = Uri.fromFile(file);
            output = new FileOutputStream(path.getPath());
            FileUtils.copyStream(input, output, null);
            output.close();
            input.close();
            // The host URI is set only after the full copy, so a failed copy leaves the previous
            // URI in place.
            host.setImageUri(path);
            return true;
        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
            return false;
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            // These run after the explicit closes as well; they matter when an exception skipped
            // those lines.
            closeQuietly(output);
            closeQuietly(input);
        }
    }

    /**
     * Closes a stream if present, logging a close failure instead of throwing it.
     */
    private static void closeQuietly(Closeable closeable)
    {
        if(closeable == null) return;
        try {
            closeable.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    private void startCrop()
    {
        Uri imagePath = host.getImageUri();

        // With no URI held by the host, no crop is started.
        if(imagePath != null)
        {
            Intent intent = new Intent(host.getContext(), CropImage.class);
            intent.putExtra("image-path", imagePath.getPath());
            intent.putExtra("scale", true);
            // The host's aspect values fix the crop frame's shape, for example 1 and 1 give a
            // square.
            intent.putExtra("aspectX", host.getAspectX());
            intent.putExtra("aspectY", host.getAspectY());
            host.startActivityForResult(intent, ImageSelectDialogFragment.REQUEST_CROP);
        }
    }
}
