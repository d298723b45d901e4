package vivid.planet.roco.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.widget.Toast;

import java.io.File;

import vivid.planet.roco.R;
import vivid.planet.roco.Utils;
import vivid.planet.roco.activities.phone.RocoMainFragmentActivity;
import vivid.planet.roco.activities.tablets.RocoMainTabletFragmentActivity;
import vivid.planet.roco.errors.AppException;
import vivid.planet.roco.errors.StorageException;
import vivid.planet.roco.model.GlobalData;

/**
 * Start of the app: opens the phone or the tablet main screen. A layout file (.z21) opened from
 * another app is imported first, and the main screen is told so through fileImportedKey.
 */
public class SplashScreenActivity extends Activity implements DialogInterface.OnClickListener {

    /**
     * Boolean extra for the main screens, true after a file was imported.
     */
    public static String fileImportedKey = "fileImported";

    boolean fileImported = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The first start loads the bundled data, which also names the current layout.
        if (GlobalData.getInstance(this).needsPresettings()) {
            try {
                Utils.importBundledData(this);
            } catch (AppException e) {
                e.printStackTrace();
            }
        }

        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            String path = intent.getData().getPath();
            if (path != null && path.endsWith(Utils.z21Extension)) {
                fileImported = importLayout(path);
            }
        }

        // The phone main screen shows the storage warning itself.
        if (Utils.getLayoutType(getWindowManager()) == Utils.tabletLayout
                && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.sd_card_warning_title)
                    .setMessage(R.string.sd_card_warning_message)
                    .setPositiveButton(R.string.sd_card_warning_ok, this)
                    .setCancelable(false)
                    .show();
        } else {
            startMainScreen();
        }
    }

    /**
     * Backs up the current layout, then loads the file, as selecting a layout in the list does;
     * when the file can't be loaded, the current layout comes back from its backup.
     */
    private boolean importLayout(String path)
    {
        GlobalData globalData = GlobalData.getInstance(this);
        String backup = null;
        try {
            String current = globalData.getIndicatorSetting();
            if (current != null) {
                if (current.endsWith(Utils.z21Extension)) {
                    current = current.substring(0, current.length() - Utils.z21Extension.length());
                }
                Display display = getWindowManager().getDefaultDisplay();
                backup = Utils.backupAndCopyFile(current, display.getWidth(), display.getHeight());
            }
            Utils.restoreFromZip(path, this);
            globalData.setIndicatorSetting(new File(path).getName());
            return true;
        } catch (AppException e) {
            Toast.makeText(this, e instanceof StorageException ? R.string.error_importfile_not_valid : R.string.error_io_error_on_import, Toast.LENGTH_LONG).show();
            if (backup != null) {
                try {
                    Utils.restoreFromZip(backup, this);
                } catch (AppException restoreException) {
                    Toast.makeText(this, R.string.error_switch_layout_restore, Toast.LENGTH_LONG).show();
                }
            }
            return false;
        }
    }

    private void startMainScreen()
    {
        Intent intent;
        if (Utils.getLayoutType(getWindowManager()) == Utils.tabletLayout) {
            intent = new Intent(this, RocoMainTabletFragmentActivity.class);
        } else {
            intent = new Intent(this, RocoMainFragmentActivity.class);
        }
        intent.putExtra(fileImportedKey, fileImported);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        startMainScreen();
    }
}
