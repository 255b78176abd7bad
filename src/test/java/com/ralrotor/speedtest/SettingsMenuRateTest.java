/*
 * Robolectric tests of the app's menu actions, its settings screen and the rating dialog shown on
 * leaving. Each test builds fully set-up activities and drives them through the toolbar menu, view
 * clicks or back presses. It then checks the outcome in one of three places: the next intent the
 * activity shadow recorded, Robolectric's latest dialog, or the latest toast. Preferences outlive
 * a single activity within a test, so the order in which instances are built matters: a later
 * instance reads the lock-screen choice or the "user_times" counter that earlier ones left.
 */
package com.ralrotor.speedtest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.Switch;
import android.widget.TextView;

import com.internetspeedtest.wifimeter.netmeter.R;
import com.ralrotor.speedtest.mvp.MainActivity;
import com.ralrotor.speedtest.mvp.SettingActivity;
import com.ralrotor.speedtest.util.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsMenuRateTest {
    /**
     * The store page each rate action must open; both the menu and the settings row are compared
     * against this exact Uri.
     */
    private static final String STORE = "market://details?id=com.internetspeedtest.wifimeter.netmeter";

    /**
     * setup() runs create, start, post-create, resume and visible, so the toolbar menu and back
     * handling are live; every call gives a new instance that shares the preferences earlier
     * instances wrote.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Takes the oldest started intent off the shadow's queue and removes it, or returns null when
     * none is left, so each action's intent must be read before the next action runs.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reads whichever dialog was created last in this test and checks only that it is showing and
     * what its standard message view says.
     */
    private static void assertAboutShown() {
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("Version 1.0", ((TextView) about.findViewById(android.R.id.message)).getText().toString());
    }

    private static void assertShared(Intent chooser) {
        // The share action is expected to start a chooser that wraps the ACTION_SEND intent under
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the suffix is compared, so any scheme or host before the details path passes.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.internetspeedtest.wifimeter.netmeter"));
    }

    @Test
    public void toolbarMenuItemsDoTheirActions() {
        MainActivity activity = main();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_layout);
        // Flags 0 send the item through the menu's normal callback, as a tap would; the about item
        // starts no activity, so the queue holds just one intent for each later item.
        toolbar.getMenu().performIdentifierAction(R.id.menu_about, 0);
        assertAboutShown();
        toolbar.getMenu().performIdentifierAction(R.id.menu_privacy_police, 0);
        assertEquals(Uri.parse("http://203.0.113.10/privacy_policy.html"), next(activity).getData());
        toolbar.getMenu().performIdentifierAction(R.id.menu_rate_us, 0);
        assertEquals(Uri.parse(STORE), next(activity).getData());
        toolbar.getMenu().performIdentifierAction(R.id.menu_setting, 0);
        assertEquals(SettingActivity.class.getName(), next(activity).getComponent().getClassName());
        toolbar.getMenu().performIdentifierAction(R.id.menu_share_us, 0);
        assertShared(next(activity));
    }

    /**
     * Defaults are notification on and lock screen off; the second instance built after the click
     * shows that the toggle was stored rather than kept only in view state, and the row checks
     * then run on that second instance.
     */
    @Test
    public void settingsRestoreSwitchesAndRowsDoTheirActions() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((Switch) activity.findViewById(R.id.notification_switch)).isChecked());
        Switch lockScreen = activity.findViewById(R.id.lock_screen_switch);
        assertFalse(lockScreen.isChecked());
        lockScreen.performClick();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((Switch) activity.findViewById(R.id.lock_screen_switch)).isChecked());

        activity.findViewById(R.id.rl_setting_about).performClick();
        assertAboutShown();
        activity.findViewById(R.id.rl_setting_rate_us).performClick();
        assertEquals(Uri.parse(STORE), next(activity).getData());
        activity.findViewById(R.id.rl_setting_share).performClick();
        assertShared(next(activity));

        // Sends the toolbar's up arrow as a menu selection; the screen must finish itself in
        // response.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    /**
     * If the press showed no dialog, this returns an older one, so callers check its showing state
     * or compare identity.
     */
    private static Dialog pressBack(MainActivity activity) {
        activity.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Back presses are counted across instances: presses one and two (i = 0 and 1) each show the
     * dialog and keep the activity open until "no" finishes it, while press three shows nothing
     * and finishes at once.
     */
    @Test
    public void backShowsRateDialogTwiceThenLeaves() {
        for (int i = 0; i < 2; i++) {
            MainActivity activity = main();
            Dialog dialog = pressBack(activity);
            assertTrue(dialog.isShowing());
            assertFalse(activity.isFinishing());
            dialog.findViewById(R.id.tv_no).performClick();
            assertTrue(activity.isFinishing());
        }
        MainActivity activity = main();
        // Taken before the third press so that an unchanged identity proves no new dialog was
        // made.
        Dialog last = ShadowDialog.getLatestDialog();
        activity.onBackPressed();
        assertEquals(last, ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sureOpensStoreOrTellsItIsMissing() {
        MainActivity activity = main();
        pressBack(activity).findViewById(R.id.tv_sure).performClick();
        // Lets work posted by the click run before the toast is read; with no store app resolvable
        // in the empty package manager, the app reports that the store is missing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.google_play_not_found), ShadowToast.getTextOfLatestToast());

        activity = main();
        activity.onBackPressed();
        // After a tap on "sure", the next back press leaves the latest dialog not showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Resetting the counter lets the third instance show the dialog again, which the click
        // below needs.
        PrefsManager.getInstance().putInt("user_times", 0);

        activity = main();
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)).setPackage("com.android.vending");
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        storeApp.activityInfo.name = "Store";
        // The intent has to match the one the app resolves (action, data and package) for the
        // store to count as installed; the activity name is arbitrary.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        pressBack(activity).findViewById(R.id.tv_sure).performClick();
        assertEquals(Uri.parse(STORE), next(activity).getData());
    }
}
