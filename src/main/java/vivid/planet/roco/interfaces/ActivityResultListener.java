/*
 * Callback that receives an activity result with its request code, result code and Intent.
 */
package vivid.planet.roco.interfaces;

import android.content.Intent;

public interface ActivityResultListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
