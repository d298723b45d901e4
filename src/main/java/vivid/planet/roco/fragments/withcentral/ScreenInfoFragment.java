package vivid.planet.roco.fragments.withcentral;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import vivid.planet.roco.BaseRocoActivity;
import vivid.planet.roco.R;
import vivid.planet.roco.ValueListener;
import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.XpressNetMessage;

/**
 * Fragment view for displaying the information about the central unit
 */
public final class ScreenInfoFragment extends BaseRocoActivity implements ValueListener {

  /** clickable link view */
  TextView linkView;

  /** view displaying the hardware version */
  TextView hardwareVersionView;

  /** view displaying the firmware version (2 decimal places) */
  TextView firmwareVersionView;

  /** the current firmware version of the central station */
  double firmwareVersion = -1;

  /** the current hardware version of the central station */
  int hardwareCode = -1;

  /** imageview for hardware images */
  ImageView hardwareImageView;

  /** textview with the central's state on it */
  TextView centralStateView;

  /**
   * onValue() may run before this; its values wait in fields with -1 meaning not received and are
   * applied here once the views exist.
   */
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.screen_info, container, false);

    linkView = (TextView) view.findViewById(R.id.c_screen_info_link);
    linkView.setOnClickListener(new LinkClickListener(this));

    TextView developerLinkView = (TextView) view.findViewById(R.id.c_screen_info_vividplanet);
    developerLinkView.setOnClickListener(new DeveloperLinkClickListener(this));

    // display app version name (not code!)
    TextView appVersionView = (TextView) view.findViewById(R.id.c_screen_info_app_version);
    // The version name comes from the installed package; if the lookup fails "not set" is shown.
    try {
      appVersionView.setText(getActivity().getPackageManager().getPackageInfo(
          getActivity().getPackageName(), 0).versionName);
    } catch (PackageManager.NameNotFoundException e1) {
      appVersionView.setText("not set");
      e1.printStackTrace();
    }

    hardwareImageView = (ImageView) view.findViewById(R.id.c_screen_info_imageview_hardware);
    hardwareVersionView = (TextView) view.findViewById(R.id.c_screen_info_hardware_version);
    // if message was received before the view was created, show values immediately
    if (hardwareCode != -1) {
      showHardware(hardwareCode);
    }

    // Hardware is shown first because showFirmwareVersion() starts from the hardware text and may
    // overwrite it.
    firmwareVersionView = (TextView) view.findViewById(R.id.c_screen_info_firmware_version);
    if (firmwareVersion != -1) {
      showFirmwareVersion(firmwareVersion);
    }

    centralStateView = (TextView) view.findViewById(R.id.c_screen_info_central_state);

    return view;
  }

  /**
   * Sets the hardware name and image for the given code.
   * 
   * @param code
   *          the hardware version
   */
  void showHardware(int code) {
    // An unknown code keeps id 0 and the empty name, so the name text is cleared.
    String hardwareName = "";
    int id = 0;
    if (code == Packet.CODE_512) {
      hardwareName = getResources().getString(R.string.screen_info_hardware_name_z21_2012);
      id = R.drawable.hardware_z21;
    } else if (code == Packet.CODE_513) {
      hardwareName = getResources().getString(R.string.screen_info_hardware_name_z21_2013);
      id = R.drawable.hardware_z21;
    } else if (code == Packet.CODE_514) {
      hardwareName = getResources().getString(R.string.screen_info_hardware_name_smartrail_2012);
      id = R.drawable.hardware_smartrail;
    } else if (code == Packet.CODE_515) {
      hardwareName = getResources().getString(
          R.string.screen_info_hardware_name_z21_starterset_2013);
      id = R.drawable.hardware_z205;
    }

    // show hardware image
    hardwareImageView.setImageResource(id);
    // show hardware name
    hardwareVersionView.setText(hardwareName);
  }

  /**
   * Sets the firmware version and shows the corresponding hardware name for the
   * given version.
   * 
   * @param version
   *          the firmware version
   */
  void showFirmwareVersion(double version) {
    // "%.2f" follows the default locale: 1.2 gives "1.20", or "1,20" where comma is the decimal
    // separator, hence the replace.
    String fw = String.format("%.2f", version);
    // assure standard notation
    firmwareVersionView.setText(fw.replace(',', '.'));

    String hardwareName = hardwareVersionView.getText().toString();
    // Firmware overrides the name: below 1 bootloader, 1 to 1.11 one name, above 1.11 and below
    // 1.13 the other; from 1.13 on the hardware name stays.
    if (version < 1) {
      hardwareName = getResources().getString(R.string.screen_info_hardware_name_bootloader);
    } else if (version < 1.13) {
      // switch between z21 and smartrail
      if (version <= 1.11) {
        hardwareName = getResources().getString(R.string.screen_info_hardware_name_z21_2012);
      } else {
        hardwareName = getResources().getString(R.string.screen_info_hardware_name_smartrail_2012);
      }
    }
    hardwareVersionView.setText(hardwareName);
  }

  @Override
  public final void onStart() {
    super.onStart();
    // Dialog settings apply only when getShowsDialog() is true, and getDialog() may still be null.
    if (getShowsDialog()) {
      Dialog dialog = getDialog();
      // overwrite onTouchOutside default
      if (dialog != null) {
        // Lets a touch outside close the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(R.string.screen_info_dialog_title);
      }
    }
  }

  @Override
  public final void handleCommand(XpressNetMessage dataUntyped) {
    // not needed here
  }

  @Override
  public final void handleFeedback(Packet packet) {
    // not needed here
  }

  @Override
  public final void onConnected() {
    // not needed for this menu item
  }

  @Override
  public final void onDisconnected() {
    // update UI only when activity exists
    Activity activity = getActivity();
    // Callbacks may arrive off the UI thread, so the update is posted; with no activity it is
    // dropped.
    if (activity != null) {
      activity.runOnUiThread(new RefreshOnlineStatusRunnable(this));
    }
  }

  @Override
  public final void onConnectionLost() {
    // update UI only when activity exists
    Activity activity = getActivity();
    if (activity != null) {
      activity.runOnUiThread(new OfflineStateRunnable(this));
    }
  }

  @Override
  public final void onValue(double firmwareVersion, int hardwareVersion) {

    // store to the (possibly) not ready view elements
    this.firmwareVersion = firmwareVersion;
    this.hardwareCode = hardwareVersion;

    // update UI only when activity exists
    Activity activity = getActivity();
    if (activity != null) {
      activity.runOnUiThread(new RefreshAddressRunnable(this));
    }
  }
}
