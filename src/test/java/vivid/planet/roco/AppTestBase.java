package vivid.planet.roco;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import vivid.planet.roco.model.GlobalData;

/**
 * Base of the app's tests: storage is mounted, and after each test the app's singletons (the
 * central's connection, GlobalData and its caches) are dropped, since Robolectric keeps static
 * state between tests while it gives each test a new application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void dropSingletons() throws Exception {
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
}
