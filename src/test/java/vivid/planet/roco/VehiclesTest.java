package vivid.planet.roco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import eu.janmuller.android.simplecropimage.CropImage;
import vivid.planet.roco.activities.phone.RailobjectListFragmentActivity;
import vivid.planet.roco.activities.phone.forms.RailobjectFragmentActivity;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Vehicle;

public class VehiclesTest extends AppTestBase {

    @Before
    public void standIns() {
        CentralStandIn.use(RuntimeEnvironment.getApplication());
        Robolectric.buildContentProvider(MediaStub.class).create(MediaStore.AUTHORITY);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void phoneAddsLoco() throws Exception {
        ActivityController<RailobjectListFragmentActivity> list = Robolectric.buildActivity(RailobjectListFragmentActivity.class).setup();
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " ActivityController<RailobjectListFragmen");
        shadowOf(list.get()).clickMenuItem(R.id.c_omenu_loco_list_addLoco);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " shadowOf(list.get()).clickMenuItem(R.id.");
        idleFor(100);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " idleFor(100);");
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " AlertDialog types = ShadowAlertDialog.ge");
        shadowOf(types).clickOnItem(1);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " shadowOf(types).clickOnItem(1);");
        Intent add = shadowOf(list.get()).getNextStartedActivity();
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " Intent add = shadowOf(list.get()).getNex");
        assertEquals(RailobjectFragmentActivity.class.getName(), add.getComponent().getClassName());
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " assertEquals(RailobjectFragmentActivity.");
        ActivityController<RailobjectFragmentActivity> form = Robolectric.buildActivity(RailobjectFragmentActivity.class, add).setup();
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " ActivityController<RailobjectFragmentAct");
        Activity f = form.get();
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " Activity f = form.get();");
        type(f, R.id.c_form_loco_editText_name, "Shunter");
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " type(f, R.id.c_form_loco_editText_name, ");
        type(f, R.id.c_form_loco_editText_address, "7");
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " type(f, R.id.c_form_loco_editText_addres");
        type(f, R.id.c_form_loco_editText_speed, "90");
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " type(f, R.id.c_form_loco_editText_speed,");
        idleFor(1500);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " idleFor(1500);");
        // picture from the camera
        f.findViewById(R.id.c_form_loco_imageView_pic).performClick();
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " f.findViewById(R.id.c_form_loco_imageVie");
        idleFor(100);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " idleFor(100);");
        Dialog pick = ShadowDialog.getLatestDialog();
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " Dialog pick = ShadowDialog.getLatestDial");
        pick.findViewById(R.id.c_form_loco_dialog_btn_cam).performClick();
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " pick.findViewById(R.id.c_form_loco_dialo");
        Intent camera = shadowOf(f).getNextStartedActivityForResult().intent;
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " Intent camera = shadowOf(f).getNextStart");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " assertEquals(MediaStore.ACTION_IMAGE_CAP");
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " Uri out = camera.getParcelableExtra(Medi");
        Bitmap shot = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " Bitmap shot = Bitmap.createBitmap(100, 1");
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(f).receiveResult(camera, Activity.RESULT_OK, new Intent());
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " shadowOf(f).receiveResult(camera, Activi");
        Intent crop = shadowOf(f).getNextStartedActivityForResult().intent;
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " Intent crop = shadowOf(f).getNextStarted");
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " assertEquals(CropImage.class.getName(), ");
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " CropImage cropper = Robolectric.buildAct");
        shadowOf(f).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " shadowOf(f).receiveResult(crop, shadowOf");
        idleFor(100);
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " idleFor(100);");
        form.pause().stop().destroy();
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " form.pause().stop().destroy();");
        for (Object o : GlobalData.getInstance(f).loadTrains(true)) {
            Vehicle v = (Vehicle) o;
            System.out.println("VEH " + v + " " + v.getId() + " " + v.getPicturePath() + " " + v.getMaxSpeed());
        }
    }

    /** The system's media store, as far as the camera and gallery paths ask it. */
    public static class MediaStub extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /** scan_file: the file keeps its own uri. */
        @Override public Bundle call(String authority, String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
