package vivid.planet.roco.videostream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import vivid.planet.roco.AppTestBase;
import vivid.planet.roco.CameraStandIn;
import vivid.planet.roco.CentralStandIn;
import vivid.planet.roco.R;
import vivid.planet.roco.activities.phone.ControlPanelFragmentActivity;
import vivid.planet.roco.activities.phone.RocoMainFragmentActivity;
import vivid.planet.roco.activities.phone.VideoStreamActivity;
import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.SpeedValue;

public class VideoStreamTest extends AppTestBase {

    @After
    public void stopStream() {
        if (VideoStream.instance != null) {
            VideoStream.instance.stop();
        }
    }

    /** A video loco, the first in the control panel, whose video IP is the given one. */
    static Loco videoLoco(Context context, String ip) {
        Loco loco = new Loco();
        loco.setName("Camera train");
        loco.setAddress(new EncodedValue("3"));
        loco.setMaxSpeed(new SpeedValue("200"));
        loco.setVideoLoco(true);
        loco.setVideoIpAddress(ip);
        GlobalData.getInstance(context).insertTrain(loco);
        return loco;
    }

    /** From the main screen to the phone's video screen through the control panel's video button. */
    static ActivityController<VideoStreamActivity> openPhoneVideo(String ip) {
        long t0 = System.currentTimeMillis();
        RocoMainFragmentActivity main = Robolectric.buildActivity(RocoMainFragmentActivity.class).setup().get();
        System.out.println("T main " + (System.currentTimeMillis() - t0));
        CentralStandIn.use(main);
        System.out.println("T central " + (System.currentTimeMillis() - t0));
        videoLoco(main, ip);
        main.findViewById(R.id.c_menu_main_btn_controlpanel).performClick();
        ActivityController<ControlPanelFragmentActivity> panel = Robolectric.buildActivity(
                ControlPanelFragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        System.out.println("T panel " + (System.currentTimeMillis() - t0));
        View button = panel.get().findViewById(R.id.c_panel_loco_control_show_videostream);
        idleUntil("the video button", () -> button.getVisibility() == View.VISIBLE, 5000);
        System.out.println("T button " + (System.currentTimeMillis() - t0));
        button.performClick();
        return Robolectric.buildActivity(VideoStreamActivity.class, shadowOf(panel.get()).getNextStartedActivity()).setup();
    }

    @Test
    public void phoneShowsTheCameraLocosFramesAndSwitchesItOff() throws Exception {
        long t0 = System.currentTimeMillis();
        CameraStandIn.use();
        System.out.println("T use " + (System.currentTimeMillis() - t0));
        ActivityController<VideoStreamActivity> video = openPhoneVideo(CameraStandIn.ADDRESS);
        VideoStreamView view = video.get().findViewById(R.id.c_frag_videostream_streamview);
        Screen screen = new Screen(view);
        System.out.println("T screen " + (System.currentTimeMillis() - t0));
        try { idleUntil("frames on the screen", () -> screen.frames > 3, 15000); } finally {
            System.out.println("DBG bitmap=" + view.bitmap + " count=" + view.frameCount + " posts=" + screen.frames + " stream=" + view.stream + " rt=" + view.renderThread + " " + (view.renderThread != null ? view.renderThread.getState() : null) + " cam=" + CameraStandIn.camera());
        }
        assertEquals(view.getResources().getString(R.string.view_video_stream_connected_to, CameraStandIn.NAME),
                ShadowToast.getTextOfLatestToast());
        assertEquals(160, view.bitmap.getWidth());
        assertEquals(90, view.bitmap.getHeight());

        System.out.println("T frames " + (System.currentTimeMillis() - t0));
        video.get().findViewById(R.id.c_frag_videostream_close).performClick();
        assertTrue(video.get().isFinishing());
        screen.close();
        idleUntil("the camera switched off", () -> !CameraStandIn.camera().optBoolean("streaming"), 5000);
        assertEquals(1, CameraStandIn.camera().getInt("off"));
        System.out.println("T off " + (System.currentTimeMillis() - t0));
        video.pause().stop().destroy();
    }

    /** Robolectric gives a SurfaceView no surface: this stands in for the system's, counting the frames drawn. */
    static final class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
        final VideoStreamView view;
        final Surface surface = new Surface(new SurfaceTexture(0)) {
            @Override
            public boolean isValid() {
                return true;
            }
        };
        final Bitmap pixels = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        volatile int frames;

        Screen(VideoStreamView view) {
            this.view = view;
            view.holder = this;
            view.surfaceCreated(this);
            view.surfaceChanged(this, 0, 640, 360);
        }

        void close() {
            view.surfaceDestroyed(this);
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            return new Canvas(pixels);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frames++;
        }
    }
}
