/*
 * Robolectric tests of app start-up. The first test resolves the launcher activity from the
 * package manager instead of naming it. It lets that activity run until it starts MainActivity and
 * finishes, then checks the main screen's toolbar title. The second test taps the splash container
 * and expects the same hand-off at once.
 */
package com.ralrotor.speedtest;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.internetspeedtest.wifimeter.netmeter.R;
import com.ralrotor.speedtest.mvp.MainActivity;
import com.ralrotor.speedtest.mvp.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch from the splash screen; the README's start command runs launcherCountsDownToMainScreen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    @SuppressWarnings("unchecked")
    public void launcherCountsDownToMainScreen() throws Exception {
        SpeedApplication app = (SpeedApplication) SpeedApplication.getContext();
        // Following the launch intent means the test covers whichever activity the package
        // declares as its launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        final Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // These printed lines show which screens came up when the test is run from the command
        // line.
        System.out.println("Screen up: " + launcher.getSimpleName());

        final Intent[] next = new Intent[1];
        // The splash starts MainActivity after a delay, so the test waits up to 3 s for a started
        // intent; the one-element array lets the lambda store it.
        TestServer.idleUntil(3000, () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        // The include's id names the toolbar itself, so this lookup returns the Toolbar.
        Toolbar toolbar = main.get().findViewById(R.id.toolbar_layout);
        System.out.println("Screen up: MainActivity, title: " + toolbar.getTitle());
        assertEquals(app.getString(R.string.internet_speed_test), toolbar.getTitle());
        // Pausing and stopping the main screen ends its periodic work before the test returns.
        main.pause().stop();
    }

    @Test
    public void tapOnSplashOpensMainAtOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A tap on the container skips the countdown, so the hand-off is seen without waiting.
        splash.findViewById(R.id.lv_container).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
