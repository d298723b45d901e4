package vivid.planet.roco;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import vivid.planet.roco.activities.SplashScreenActivity;
import vivid.planet.roco.driverscab.editor.ConnectionService;
import vivid.planet.roco.model.GlobalData;

/**
 * Base of the app's tests: storage is mounted, and after each test the screens opened with
 * openScreen are closed, the app's loco state pollers stopped and its last packets sent, and the
 * app's singletons (the central's connection, GlobalData and its caches) dropped, since Robolectric
 * keeps static state and threads between tests while it gives each test a new application. Also
 * the helpers the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The screens opened with openScreen, closed after the test. */
    private final List<ActivityController<?>> openedScreens = new ArrayList<>();

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void dropSingletons() throws Exception {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // the last screen is in front, the others are in the background already
        for (int i = openedScreens.size() - 1; i >= 0; i--) {
            if (i == openedScreens.size() - 1) {
                openedScreens.get(i).pause().stop();
            }
            openedScreens.get(i).destroy();
        }
        // the central's heartbeat (a screen left open) and a loco's state poller (a panel left open
        // too) are stopped as their screens' pause stops them; a packet still on its way (waiting
        // up to 2 s for a central) would go out through the next test's
        HeartbeatThread heartbeat = HeartbeatThread.getInstance();
        HeartbeatThread.stopThread();
        heartbeat.interrupt();
        heartbeat.join(5000);
        for (Thread poller : Thread.getAllStackTraces().keySet()) {
            if (poller instanceof LocoStateRescueThread) {
                ((LocoStateRescueThread) poller).getRunning().set(false);
                poller.interrupt();
                poller.join(5000);
            }
        }
        for (Thread sender : Thread.getAllStackTraces().keySet()) {
            if (sender.getName().equals("NetworkUtilsCallForThread")) {
                sender.join(5000);
            }
        }
        RocoCentral central = RocoCentral.getInstance(false);
        if (central != null) {
            // A restart still pending (a changed IP) would start the loop again once it ends, and
            // that loop would keep the app's port for the rest of the JVM.
            central.packetHandler = null;
            central.stopReceiving();
            if (central.socket != null) {
                central.socket.close();
            }
            if (central.thread != null) {
                central.thread.join(5000);
            }
            RocoCentral.releaseInstance();
        }
        for (Field field : GlobalData.class.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()
                    && field.getType() != String.class) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /** Runs the main looper until the condition holds; fails after timeoutMs. */
    protected static void idleUntil(String what, BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for the given time, for work that other threads post to it. */
    protected static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until no thread of that name (an app worker) is left, then once more. */
    protected static void finish(String thread) {
        idleUntil(thread, () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals(thread)), 10000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher, then the main screen it leads to, as openScreen. */
    protected <T extends Activity> T startApp(Class<T> main) {
        return openScreen(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), main);
    }

    /**
     * Opens the screen the activity started last, checked to be of the class given; the screen
     * left goes to the background, as it would on the device. They are all closed after the test.
     */
    protected <T extends Activity> T openScreen(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        for (ActivityController<?> screenLeft : openedScreens) {
            if (screenLeft.get() == from) {
                screenLeft.pause().stop();
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, next).setup();
        openedScreens.add(controller);
        return controller.get();
    }

    /** Robolectric binds no service by itself: the tablet screens get the cab editor service's binder. */
    protected static void bindEditorService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectionService.class),
                Robolectric.buildService(ConnectionService.class).create().get().onBind(null));
    }

    /**
     * Spinners report a selection as a device does (after layout, on a change), not on every
     * setSelection; until the end of the test.
     */
    protected static void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** One touch event at (x, y) of the view. */
    protected static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger put down at (x0, y0), moved to (x1, y1) and lifted there within 100 ms. */
    protected static void swipe(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Puts the media store's stand-in in the system's place, for the camera's and gallery's intents. */
    protected static void useMediaStore() {
        MediaStoreStandIn.picture = null;
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
    }

    /** The system's media store, as far as the camera's and the gallery's intents ask it. */
    public static class MediaStoreStandIn extends ContentProvider {
        /** The gallery's one picture, if any. */
        static File picture;

        @Override public boolean onCreate() { return true; }

        /** scan_file (the camera's output file): the file keeps its own uri. */
        @Override public Bundle call(String authority, String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            if (picture == null) {
                return null;
            }
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {picture.getPath()});
            return c;
        }

        @Override public String getType(Uri uri) { return picture == null ? null : "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
