/*
 * Contract for the owner of the image picker: it keeps the pending image URI, launches activities
 * for results, gives the crop aspect ratio and displays the cropped image.
 */
package vivid.planet.roco.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public interface ImagePickerHost
{
    boolean hasExistingImage();
    void onDelete();
    Context getContext();
    void setImageHandler(ImageResultHandler handler);
    void setImageUri(Uri uri);
    Uri getImageUri();
    void startActivityForResult(Intent intent, int requestCode);
    int getAspectX();
    int getAspectY();
    void showCroppedImage(Uri uri);
}
