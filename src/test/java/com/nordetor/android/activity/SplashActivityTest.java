/*
 * Robolectric tests of where the splash screen leads and of its close dialog. launch goes through
 * the package's launcher intent, so it also checks that SplashActivity is the launcher.
 * nextScreenAfterTwoSeconds advances the main looper two seconds and takes exactly one started
 * intent. SettingActivityTest reuses these helpers.
 */
package com.nordetor.android.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.nordetor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    // Starts the app as Android does: the package's launcher intent
    static SplashActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher's class is loaded by name; the cast below fails if it is not a
        // SplashActivity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (SplashActivity) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    static Intent nextScreenAfterTwoSeconds(Activity activity) {
        // Runs everything due on the main looper within the next two seconds, including the
        // delayed start of the next screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A second started intent would mean that the splash opened two screens.
        assertNull("a second screen opened", shadowOf(activity).getNextStartedActivity());
        return next;
    }

    static void setNetwork(NetworkInfo networkInfo) {
        Context context = RuntimeEnvironment.getApplication();
        // null gives no active network, which NetworkUtil reports as 0.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(networkInfo);
    }

    // Back key: the close dialog; No only dismisses it, Yes dismisses it and moves the app to the back
    static void assertBackKeyAsksToClose(Activity activity) {
        // No comes first and must leave the app in front; Yes comes second, and only after Yes may
        // the task go to the back.
        for (int button : new int[] {R.id.noActionPopup, R.id.yesActionPopup}) {
            // The back key must be consumed, not passed on.
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            shadowOf(getMainLooper()).idle();
            // Looked up by the tag "SplashActivity" on whatever screen is passed in.
            DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("SplashActivity");
            assertTrue(dialog.getDialog().isShowing());
            assertFalse(shadowOf(activity).isTaskMovedToBack());
            dialog.getDialog().findViewById(button).performClick();
            shadowOf(getMainLooper()).idle();
            // After a click the dialog may be gone or only hidden; both cases pass.
            assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
        }
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void onlineWithoutSettingOpensSettings() throws Exception {
        SplashActivity splash = launch();
        // Robolectric's default active network is connected, so the online path needs no
        // setNetwork call.
        assertEquals(View.VISIBLE, splash.progressBar.getVisibility());
        assertEquals(View.GONE, splash.noInternetRelativeLayout.getVisibility());
        assertEquals(SettingActivity.class.getName(), nextScreenAfterTwoSeconds(splash).getComponent().getClassName());
    }

    @Test
    public void onlineWithSettingOpensHomeWithIt() throws Exception {
        SettingBean stored = new SettingBean();
        stored.setUser_type("Student");
        stored.setUser_id("s1001");
        // Stored before launch so that the splash finds a setting and takes the home path.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addSetting(stored);

        Intent next = nextScreenAfterTwoSeconds(launch());
        assertEquals("You entered as Student, if not than change the setting.", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s1001", ((SettingBean) next.getSerializableExtra("settingBean")).getUser_id());
    }

    @Test
    public void offlineShowsPanelAndItsButtonOpensWirelessSettingsOrGoesOn() throws Exception {
        // Set before launch so that the splash starts in its offline branch.
        setNetwork(null);
        SplashActivity splash = launch();
        assertEquals(View.GONE, splash.progressBar.getVisibility());
        assertEquals(View.VISIBLE, splash.noInternetRelativeLayout.getVisibility());
        assertEquals("No Connection available", ShadowToast.getTextOfLatestToast());

        // While offline, the button opens the system's wireless settings.
        splash.turnOnNetworkBtn.performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        // With a connected Wi-Fi network, the same button resumes the normal path: the spinner
        // comes back, the panel is hidden and the settings screen opens after two seconds.
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        splash.turnOnNetworkBtn.performClick();
        assertEquals(View.VISIBLE, splash.progressBar.getVisibility());
        assertEquals(View.GONE, splash.noInternetRelativeLayout.getVisibility());
        assertEquals(SettingActivity.class.getName(), nextScreenAfterTwoSeconds(splash).getComponent().getClassName());
    }

    @Test
    public void backKeyAsksToClose() throws Exception {
        assertBackKeyAsksToClose(launch());
    }

    @Test
    public void closeDialogStaysWhenTheDeviceTurns() throws Exception {
        // Built directly, not through launch, since only the dialog matters here.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
        Configuration landscape = new Configuration(splash.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Turns the device. The fragment is then found on splash.get(), the current activity, and
        // its Yes button must still work.
        splash.configurationChange(landscape);
        DialogFragment dialog = (DialogFragment) splash.get().getFragmentManager().findFragmentByTag("SplashActivity");
        dialog.getDialog().findViewById(R.id.yesActionPopup).performClick();
        assertTrue(shadowOf(splash.get()).isTaskMovedToBack());
    }
}
