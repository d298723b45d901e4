/*
 * Exercises the video loco paths of the app against CameraStandIn's camera: adding the default
 * video loco from the phone list and from the tablet settings, driving its speed, and the
 * configuration wizard sending a network name and password. addDefaultVideoLoco is shared by the
 * first two tests. It rewires the create dialog's listener so the new loco points at the camera's
 * address, then waits until GlobalData's connection has moved there. Each test brings up
 * activities through Robolectric controllers, waits on the camera's reported JSON state, and then
 * tears the controllers down.
 */
package vivid.planet.roco.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import vivid.planet.roco.AppTestBase;
import vivid.planet.roco.CameraStandIn;
import vivid.planet.roco.CentralStandIn;
import vivid.planet.roco.R;
import vivid.planet.roco.activities.phone.ControlPanelFragmentActivity;
import vivid.planet.roco.activities.phone.RailobjectListFragmentActivity;
import vivid.planet.roco.activities.phone.forms.RailobjectFragmentActivity;
import vivid.planet.roco.activities.tablets.LocoSettingsActivity;
import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.SpeedValue;

public class VideoLocoTest extends AppTestBase {

    /** Adds the default video loco from the vehicle list's menu; the app's connection then goes to the camera loco. */
    static Loco addDefaultVideoLoco(FragmentActivity list) {
        shadowOf(list).clickMenuItem(R.id.c_omenu_loco_list_addLoco);
        idleFor(100);
        // Position 4 of the add dialog's list leads to the default video loco dialog that the
        // fragment lookup below expects.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        idleFor(100);
        CreateDefaultDialogFragment dialog = (CreateDefaultDialogFragment) list.getSupportFragmentManager()
                .findFragmentByTag("videoLocoCreateDefaultFragment");
        // the default loco's camera address is fixed; the test's camera loco stands in for it
        LocoReadyCallback app = dialog.listener;
        dialog.setListener(loco -> {
            loco.setVideoIpAddress(CameraStandIn.ADDRESS);
            app.onLocoReady(loco);
        });
        dialog.getView().findViewById(R.id.c_frag_videoloco_createdefault_ice).performClick();
        GlobalData data = GlobalData.getInstance(list);
        // The test waits for up to 10 s until the connection address's host is the camera's
        // address; a null address means no connection yet.
        idleUntil("the connection moved to the camera loco", () -> data.getAddress() != null
                && CameraStandIn.ADDRESS.equals(data.getAddress().getAddress().getHostAddress()), 10000);
        // Taking the first visible train assumes that the new default loco is the only one in the
        // list.
        Loco loco = (Loco) GlobalData.getInstance(list).getVisibleTrains(false).get(0);
        assertEquals(list.getString(R.string.frag_videoloco_createdefault_ice_name), loco.getName());
        // The default loco has to be both a video loco and under direct control, which is what
        // routes its commands to the camera.
        assertTrue(loco.isVideoLoco() && loco.isDirectControl());
        return loco;
    }

    @Test
    public void defaultVideoLocoIsDrivenAtTheCameraLoco() throws Exception {
        CameraStandIn.use();
        CentralStandIn.use(RuntimeEnvironment.getApplication());
        ActivityController<RailobjectListFragmentActivity> list = Robolectric.buildActivity(RailobjectListFragmentActivity.class).setup();
        addDefaultVideoLoco(list.get());

        ActivityController<ControlPanelFragmentActivity> panel = Robolectric.buildActivity(ControlPanelFragmentActivity.class).setup();
        // The idle gives the panel time to fill its loco views before the speed bar is touched.
        idleFor(1000);
        View speedbar = panel.get().findViewById(R.id.c_panel_loco_control_speedbar_speed);
        // A single ACTION_DOWN at half the width and a third of the height sets a speed from the
        // bar.
        touch(speedbar, MotionEvent.ACTION_DOWN, speedbar.getWidth() / 2f, speedbar.getHeight() / 3f);
        // The camera reports its locos keyed by address; the check passes once the entry for "3"
        // has a speed above 0.
        idleUntil("the speed at the camera loco", () -> {
            JSONObject locos = CameraStandIn.state().optJSONObject("locos");
            return locos.has("3") && locos.optJSONObject("3").optInt("speed") > 0;
        }, 10000);
        // Each controller is taken down with pause, stop and destroy, the panel before the list,
        // as on a real back navigation.
        panel.pause().stop().destroy();
        list.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletDefaultVideoLocoConnectsToTheCameraLoco() throws Exception {
        CameraStandIn.use();
        bindEditorService();
        CentralStandIn.use(RuntimeEnvironment.getApplication());
        ActivityController<LocoSettingsActivity> settings = Robolectric.buildActivity(LocoSettingsActivity.class).setup();
        addDefaultVideoLoco(settings.get());
        // A non-empty "clients" object in the camera's state means the app has connected to it.
        idleUntil("the app at the camera loco", () -> CameraStandIn.state().optJSONObject("clients").length() > 0, 10000);
        settings.pause().stop().destroy();
    }

    @Test
    public void wizardSendsNetworkNameAndPasswordToTheCameraLoco() throws Exception {
        CameraStandIn.use();
        CentralStandIn.use(RuntimeEnvironment.getApplication());
        ActivityController<RailobjectListFragmentActivity> list = Robolectric.buildActivity(RailobjectListFragmentActivity.class).setup();
        Loco loco = new Loco();
        loco.setName("Camera train");
        loco.setAddress(new EncodedValue("3"));
        loco.setMaxSpeed(new SpeedValue("200"));
        GlobalData.getInstance(list.get()).insertTrain(loco);
        // onLocoUpdated makes the list start its edit screen. Robolectric does not launch it, so
        // the form is built from the intent the list started.
        list.get().onLocoUpdated(loco);
        Intent edit = shadowOf(list.get()).getNextStartedActivity();
        ActivityController<RailobjectFragmentActivity> form = Robolectric.buildActivity(RailobjectFragmentActivity.class, edit).setup();
        // Ticking the video loco box first is what lets the configure button open the
        // "videostream" check fragment.
        form.get().findViewById(R.id.c_form_loco_checkbox_videoloco).performClick();
        form.get().findViewById(R.id.c_form_loco_btn_config_videoloco).performClick();
        idleFor(100);
        VideoStreamCheckFragment check = (VideoStreamCheckFragment) form.get().getSupportFragmentManager()
                .findFragmentByTag("videostream");
        View c = check.getView();
        ((EditText) c.findViewById(R.id.c_videostream_check_ip)).setText(CameraStandIn.ADDRESS);
        // Direct control with the camera's address makes the app connect; the test waits for up to
        // 10 s for the camera to list a client.
        c.findViewById(R.id.c_videostream_check_direct_control).performClick();
        idleUntil("the app at the camera loco", () -> CameraStandIn.state().optJSONObject("clients").length() > 0, 10000);

        c.findViewById(R.id.c_videostream_check_configure_loco).performClick();
        idleFor(100);
        // The wizard lives in the check fragment's child fragment manager, not in the activity's.
        View w = check.getChildFragmentManager().findFragmentByTag("videostreamconfig").getView();
        // Client mode takes the loco onto an existing network; the name and password pages are
        // each confirmed with their next button before activate and save.
        w.findViewById(R.id.c_form_video_loco_config_mode_selection_client).performClick();
        ((EditText) w.findViewById(R.id.c_form_video_loco_config_client_ssid_value)).setText("Layout");
        w.findViewById(R.id.c_form_video_loco_config_client_ssid_next).performClick();
        ((EditText) w.findViewById(R.id.c_form_video_loco_config_client_password_value)).setText("secret123");
        w.findViewById(R.id.c_form_video_loco_config_client_password_next).performClick();
        w.findViewById(R.id.c_form_video_loco_config_client_activate_save).performClick();
        // the progress dialog closes once the last of the wizard's messages is sent
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is read at once after save, so the test waits on the wizard's own
        // dialog and not on one shown later.
        idleUntil("all messages sent", () -> !progress.isShowing(), 20000);
        // The password arrives with the last message, so its presence shows that the whole network
        // setting reached the camera.
        idleUntil("the loco's network settings", () -> CameraStandIn.camera().optJSONObject("wlan").has("password"), 2000);
        JSONObject wlan = CameraStandIn.camera().getJSONObject("wlan");
        assertEquals("Layout", wlan.getString("ssid"));
        assertEquals("secret123", wlan.getString("password"));
        form.pause().stop().destroy();
        list.pause().stop().destroy();
    }
}
