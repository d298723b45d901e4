/*
 * Checks that the launcher screen starts the main screen that fits the device. With the default
 * qualifiers it starts the phone main screen, and with xlarge-land it starts the tablet one.
 */
package vivid.planet.roco;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import vivid.planet.roco.activities.SplashScreenActivity;
import vivid.planet.roco.activities.phone.RocoMainFragmentActivity;
import vivid.planet.roco.activities.tablets.RocoMainTabletFragmentActivity;

public class StartTest extends AppTestBase {

    @Test
    public void phoneStartOpensPhoneMainScreen() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RocoMainFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The phone screen is also built from the captured intent, so a throw during its setup
        // fails the test.
        Robolectric.buildActivity(RocoMainFragmentActivity.class, next).setup();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletStartOpensTabletMainScreen() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RocoMainTabletFragmentActivity.class.getName(), next.getComponent().getClassName());
    }
}
