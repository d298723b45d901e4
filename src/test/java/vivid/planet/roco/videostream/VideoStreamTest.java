/*
 * Checks video streaming from the camera loco: frames reaching the phone and tablet views, the
 * close button switching the camera off, the fullscreen state over recreation, handing the stream
 * from one view to the next, finding the camera by broadcast, the no-camera message, and the
 * reassembly of frames from 1024-byte packets. Screen gives a VideoStreamView a surface and counts
 * the frames posted to it, which several tests wait on. stopStream releases that surface and stops
 * the shared VideoStream.instance after each test, so the next test starts without a stream.
 * openPhoneVideo walks from the main screen through the control panel to the video activity,
 * building each from the intent the previous one started.
 */
package vivid.planet.roco.videostream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import vivid.planet.roco.AppTestBase;
import vivid.planet.roco.CameraStandIn;
import vivid.planet.roco.CentralStandIn;
import vivid.planet.roco.R;
import vivid.planet.roco.activities.phone.ControlPanelFragmentActivity;
import vivid.planet.roco.activities.phone.RocoMainFragmentActivity;
import vivid.planet.roco.activities.phone.VideoStreamActivity;
import vivid.planet.roco.activities.tablets.ControlPanelTablet;
import vivid.planet.roco.activities.tablets.RocoMainTabletFragmentActivity;
import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.SpeedValue;

public class VideoStreamTest extends AppTestBase {

    Screen screen;

    @After
    public void stopStream() {
        // The screen is closed only while its view is still running, since tests that already
        // closed it leave running false.
        if (screen != null && screen.view.running) {
            screen.close();
        }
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
        // The loco is stored in GlobalData, which is where the control panel reads its locos from.
        GlobalData.getInstance(context).insertTrain(loco);
        return loco;
    }

    /** From the main screen to the phone's video screen through the control panel's video button. */
    static ActivityController<VideoStreamActivity> openPhoneVideo(String ip) {
        CentralStandIn.use(RuntimeEnvironment.getApplication());
        RocoMainFragmentActivity main = Robolectric.buildActivity(RocoMainFragmentActivity.class).setup().get();
        videoLoco(main, ip);
        main.findViewById(R.id.c_menu_main_btn_controlpanel).performClick();
        ActivityController<ControlPanelFragmentActivity> panel = Robolectric.buildActivity(
                ControlPanelFragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        View button = panel.get().findViewById(R.id.c_panel_loco_control_show_videostream);
        // The video button appears only once the panel knows its loco is a video loco, so the test
        // waits for up to 5 s before clicking.
        idleUntil("the video button", () -> button.getVisibility() == View.VISIBLE, 5000);
        button.performClick();
        // The activity is built from the intent the panel started, so it receives the panel's
        // extras.
        return Robolectric.buildActivity(VideoStreamActivity.class, shadowOf(panel.get()).getNextStartedActivity()).setup();
    }

    @Test
    public void phoneShowsTheCameraLocosFramesAndSwitchesItOff() throws Exception {
        CameraStandIn.use();
        ActivityController<VideoStreamActivity> video = openPhoneVideo(CameraStandIn.ADDRESS);
        VideoStreamView view = video.get().findViewById(R.id.c_frag_videostream_streamview);
        screen = new Screen(view);
        // More than three drawn frames shows a running stream, not a single stray frame.
        idleUntil("frames on the screen", () -> screen.frames > 3, 15000);
        assertEquals(view.getResources().getString(R.string.view_video_stream_connected_to, CameraStandIn.NAME),
                ShadowToast.getTextOfLatestToast());
        // The view's bitmap is 160 by 90, whatever the 640 by 360 surface that Screen reports.
        assertEquals(160, view.bitmap.getWidth());
        assertEquals(90, view.bitmap.getHeight());
        video.get().findViewById(R.id.c_frag_videostream_close).performClick();
        assertTrue(video.get().isFinishing());
        screen.close();
        idleUntil("the camera switched off", () -> !CameraStandIn.camera().optBoolean("streaming"), 5000);
        // The camera counted exactly one switch-off request when the video was closed.
        assertEquals(1, CameraStandIn.camera().getInt("off"));
        video.pause().stop().destroy();
    }

    @Test
    public void phoneVideoStaysFullscreenWhenTheScreenIsTurned() throws Exception {
        CameraStandIn.use();
        ActivityController<VideoStreamActivity> video = openPhoneVideo(CameraStandIn.ADDRESS);
        idleUntil("the stream", () -> VideoStream.isStreamingFor(CameraStandIn.ADDRESS), 15000);
        // recreate() rebuilds the activity as a configuration change would. Afterwards the
        // fullscreen close button must show and the normal close button stay hidden.
        video.recreate();
        assertEquals(View.VISIBLE, video.get().findViewById(R.id.c_frag_videostream_close_fullscreen).getVisibility());
        assertEquals(View.GONE, video.get().findViewById(R.id.c_frag_videostream_close).getVisibility());
        video.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletPanelSlotShowsTheFramesBesideItsPanel() throws Exception {
        CameraStandIn.use();
        bindEditorService();
        CentralStandIn.use(RuntimeEnvironment.getApplication());
        RocoMainTabletFragmentActivity main = Robolectric.buildActivity(RocoMainTabletFragmentActivity.class).setup().get();
        videoLoco(main, CameraStandIn.ADDRESS);
        main.findViewById(R.id.c_act_tablet_main_fragment_start).performClick();
        ActivityController<ControlPanelTablet> panel = Robolectric.buildActivity(
                ControlPanelTablet.class, shadowOf(main).getNextStartedActivity()).setup();
        View left = panel.get().findViewById(R.id.c_act_tablet_control_panel_left_placeholder);
        View right = panel.get().findViewById(R.id.c_act_tablet_control_panel_right_placeholder);
        // The video button sits in the left panel, and the stream opens in the right placeholder
        // beside it.
        View button = left.findViewById(R.id.c_panel_loco_control_show_videostream);
        idleUntil("the video button", () -> button.getVisibility() == View.VISIBLE, 5000);
        button.performClick();
        idleFor(100);
        VideoStreamView view = right.findViewById(R.id.c_frag_videostream_streamview);
        screen = new Screen(view);
        idleUntil("frames on the screen", () -> screen.frames > 3, 15000);

        right.findViewById(R.id.c_frag_videostream_close).performClick();
        idleFor(100);
        // After closing, the right placeholder no longer holds a stream view.
        assertTrue(right.findViewById(R.id.c_frag_videostream_streamview) == null);
        screen.close();
        idleUntil("the camera switched off", () -> !CameraStandIn.camera().optBoolean("streaming"), 5000);
        panel.pause().stop().destroy();
    }

    @Test
    public void viewStartingAsTheLastOneGoesKeepsTheStream() throws Exception {
        // as between the tablet's fullscreen and small video: one view goes just as the next starts
        CameraStandIn.use();
        Context context = RuntimeEnvironment.getApplication();
        VideoStreamView first = new VideoStreamView(context);
        first.start(CameraStandIn.ADDRESS);
        screen = new Screen(first);
        idleUntil("frames on the first view", () -> screen.frames > 3, 15000);
        VideoStreamView next = new VideoStreamView(context);
        // The first screen is closed and the next view started without idling in between, so the
        // first view's teardown and the next view's start overlap. Frames must still reach the
        // next view.
        screen.close();
        next.start(CameraStandIn.ADDRESS);
        screen = new Screen(next);
        idleUntil("frames on the next view", () -> screen.frames > 3, 15000);
    }

    @Test
    public void cameraLocoAtAnotherAddressIsFoundByBroadcast() throws Exception {
        CameraStandIn.use();
        // Nothing answers at this loco address, so frames only arrive if the broadcast finds the
        // camera. The view's source then becomes the camera's address.
        ActivityController<VideoStreamActivity> video = openPhoneVideo("10.211.1.3");
        VideoStreamView view = video.get().findViewById(R.id.c_frag_videostream_streamview);
        screen = new Screen(view);
        idleUntil("frames on the screen", () -> screen.frames > 3, 20000);
        assertEquals(CameraStandIn.ADDRESS, view.source);
        screen.close();
        video.pause().stop().destroy();
    }

    @Test
    public void noCameraLocoGivesTheAppsMessage() throws Exception {
        CameraStandIn.use();
        // silent(true) makes the camera give no answer, so the app's search runs to its end; the
        // test waits for up to 60 s for the message.
        CameraStandIn.silent(true);
        ActivityController<VideoStreamActivity> video = openPhoneVideo(CameraStandIn.ADDRESS);
        String message = video.get().getString(R.string.view_video_stream_no_video_loco_found);
        idleUntil("the app's message", () -> message.equals(ShadowToast.getTextOfLatestToast()), 60000);
        // the finder keeps its port for up to 44 s: a later test's camera answer must not reach it
        idleUntil("the finder given up", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("VideoStreamFindIpConstructorThread")), 30000);
        video.pause().stop().destroy();
    }

    @Test
    public void framesAreReassembledAtEveryMarkerOffsetAndAcrossCounterBytes() {
        // frames of 1100, 1400, ... bytes, each at the next multiple of 256: at offsets 0, 256, 768, 512 ...
        List<byte[]> sent = new ArrayList<>();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        List<Integer> starts = new ArrayList<>();
        for (int n = 0; n < 7; n++) {
            byte[] frame = new byte[1100 + 300 * n];
            for (int i = 0; i < frame.length; i++) {
                frame[i] = (byte) (i % 127);
            }
            // Every frame starts with FF D8 and ends with FF D9. Its filler bytes run from 0 to
            // 126, so no 0xFF can appear inside a frame as a false marker.
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xD8;
            frame[frame.length - 2] = (byte) 0xFF;
            frame[frame.length - 1] = (byte) 0xD9;
            sent.add(frame);
            starts.add(data.size());
            data.write(frame, 0, frame.length);
            // -size & 255 is the padding up to the next multiple of 256. Frame 0 ends at 1100 and
            // is padded to 1280, so frame 1 starts at 1280, which is offset 256 in its packet;
            // frame 2 starts at 2816, offset 768.
            data.write(new byte[-data.size() & 255], 0, -data.size() & 255);
        }
        // The stream is then padded to whole 1024-byte packets: the data ends at 15104 and grows
        // to 15360, which gives 15 packets.
        data.write(new byte[-data.size() & 1023], 0, -data.size() & 1023);
        List<byte[]> shown = new ArrayList<>();
        VideoStream stream = VideoStream.obtain(CameraStandIn.ADDRESS,
                frame -> shown.add(Arrays.copyOf(frame, VideoStream.bufferOffset)));
        byte[] bytes = data.toByteArray();
        // the packet counter passes 0x7F and 0xFF; the frame id passes 0xFF
        int counter = 0x7E;
        int firstId = 0xFE;
        for (int p = 0; p < bytes.length / 1024; p++) {
            int id = firstId;
            for (int n = 0; n < starts.size(); n++) {
                // Each packet carries the id of the last frame that starts before its end. Packet
                // 0 carries 0xFE, packet 1 carries 0xFF (frame 1 starts at 1280), and packet 2
                // carries 0x100 (frame 2 starts at 2816).
                if (starts.get(n) < (p + 1) * 1024) {
                    id = firstId + n;
                }
            }
            // A packet is 1024 data bytes plus four trailer bytes: the counter and then the frame
            // id, each low byte first.
            stream.receiveBuffer = Arrays.copyOf(Arrays.copyOfRange(bytes, p * 1024, p * 1024 + 1024), 1028);
            stream.receiveBuffer[1024] = (byte) (counter + p);
            stream.receiveBuffer[1025] = (byte) ((counter + p) >> 8);
            stream.receiveBuffer[1026] = (byte) id;
            stream.receiveBuffer[1027] = (byte) (id >> 8);
            VideoStream.processFrame(stream);
        }
        // Six of the seven frames are expected to be shown, and each must match the frame sent
        // byte for byte.
        assertEquals(6, shown.size());
        for (int n = 0; n < 6; n++) {
            assertArrayEquals(sent.get(n), shown.get(n));
        }
    }

    /** Robolectric gives a SurfaceView no surface: this stands in for the system's, counting the frames drawn. */
    static final class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * Screen plays the system's part for the view: it reports a 640 by 360 surface and counts
         * each canvas the view posts.
         */
        final VideoStreamView view;
        /**
         * The surface always reports itself valid, which the view checks before it draws.
         */
        final Surface surface = new Surface(new SurfaceTexture(0)) {
            @Override
            public boolean isValid() {
                return true;
            }
        };
        /**
         * Every lockCanvas draws into this same bitmap; what is drawn is never inspected, only
         * counted.
         */
        final Bitmap pixels = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        /**
         * The field is volatile so that a count raised by the thread that draws is seen by the
         * test waiting on it.
         */
        volatile int frames;

        Screen(VideoStreamView view) {
            this.view = view;
            // The holder is set before the callbacks, in the order the system would call them:
            // created, then changed with the size.
            view.holder = this;
            view.surfaceCreated(this);
            view.surfaceChanged(this, 0, 640, 360);
        }

        void close() {
            // The view is told that its surface is gone before the surface itself is released.
            view.surfaceDestroyed(this);
            surface.release();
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
            // Each post counts as one frame on the screen.
            frames++;
        }
    }
}
