/*
 * Robolectric tests of the settings screen, run end to end against a local RegistrationServer that
 * the app's HTTP reaches through the JVM proxy setting. Each test reaches the screen the way the
 * app does and checks the server's record, the stored setting, toasts and the next started
 * activity. submit waits for the background request by queuing a marker behind it, then drains the
 * main looper.
 */
package com.nordetor.android.activity;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.nordetor.android.R;
import com.nordetor.android.util.PushIdService;
import com.nordetor.server.RegistrationServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RegistrationServer server;

    // The app reaches the registration server through the JVM's proxy setting
    @Before
    public void startRegistrationServer() throws Exception {
        // Port 0 lets the system choose a free port. The accounts path is relative to the working
        // directory of the test run.
        server = new RegistrationServer(0, "stubs/com/nordetor/server/accounts.txt");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.server.getAddress().getPort()));
    }

    @After
    public void stopRegistrationServer() {
        // stop(0) closes without waiting for open exchanges. One test calls it early so that later
        // requests fail to connect.
        server.server.stop(0);
    }

    /**
     * With no stored setting, the splash hands on an intent for SettingActivity, and the screen is
     * started with that intent, as the app would start it.
     */
    private SettingActivity openSettings() throws Exception {
        SplashActivity splash = SplashActivityTest.launch();
        Intent intent = SplashActivityTest.nextScreenAfterTwoSeconds(splash);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private void submit(SettingActivity setting, String userType, String code, String userId, String password) throws Exception {
        // The choice goes by the label's index in userTypeList. Idling lets the selection listener
        // run before the fields are filled.
        setting.userTypeSpinner.setSelection(setting.userTypeList.indexOf(userType));
        shadowOf(getMainLooper()).idle();
        setting.instituteCodeEditText.setText(code);
        setting.userIdEditText.setText(userId);
        setting.passwordEditText.setText(password);
        setting.submitBtn.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TransparentProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the request runs on AsyncTask's serial executor; its result comes back on the main looper
        CountDownLatch sent = new CountDownLatch(1);
        // The serial executor runs one task at a time, in order, so this marker runs only after
        // the request task queued ahead of it; the wait is capped at 20 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
        assertTrue(sent.await(20, TimeUnit.SECONDS));
        // Runs the posted result handling, which must dismiss the dialog on success and on failure
        // alike.
        shadowOf(getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static SettingBean handedOn(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return (SettingBean) intent.getSerializableExtra("settingBean");
    }

    @Test
    public void userTypeChoiceSetsTypeAndFields() throws Exception {
        SettingActivity setting = openSettings();
        assertEquals(2, setting.userTypeSpinner.getCount());
        assertEquals("Institute", setting.userTypeSpinner.getItemAtPosition(0));
        assertEquals("Institute", setting.selectedUserType);
        // Hiding the code field first proves that choosing Student is what shows it again.
        setting.instituteCodeEditText.setVisibility(View.GONE);
        setting.userTypeSpinner.setSelection(1);
        shadowOf(getMainLooper()).idle();
        assertEquals("Student", setting.selectedUserType);
        assertEquals(View.VISIBLE, setting.instituteCodeEditText.getVisibility());
        assertEquals(View.VISIBLE, setting.userIdEditText.getVisibility());
    }

    @Test
    public void submitKnownAccountSendsPushIdStoresSettingAndOpensHome() throws Exception {
        SettingActivity setting = openSettings();
        // A token stored before submit lets the request carry it as googleid, which the server
        // then keeps under user id s1001.
        Robolectric.setupService(PushIdService.class).onNewToken("abc");
        // The space and the @ in the password have to arrive intact: the server URL-decodes the
        // query and accepts only an exact match of an accounts line.
        submit(setting, "Student", "SCH01", "s1001", "p@ss w0rd");

        assertEquals("abc", server.googleIds.get("s1001"));
        // A new handler on the app context finds the row, so the setting was written to storage
        // and not only held by the screen.
        SettingBean stored = new DatabaseHandler(app).getSettings().get(0);
        assertEquals("p@ss w0rd", stored.getPassword());
        assertEquals("Student", stored.getUser_type());
        SettingBean handed = handedOn(shadowOf(setting).getNextStartedActivity());
        assertEquals("s1001", handed.getUser_id());
        assertEquals("p@ss w0rd", handed.getPassword());
    }

    @Test
    public void submitRefusedOrUnansweredShowsToastAndStoresNothing() throws Exception {
        SettingActivity setting = openSettings();
        // The server answers "refused" here, and that must give the same toast as getting no
        // answer at all.
        submit(setting, "Student", "SCH01", "s1001", "wrong");
        assertEquals("Something went wrong, try again !!!", ShadowToast.getTextOfLatestToast());

        server.server.stop(0);
        ShadowToast.reset();
        submit(setting, "Institute", "SCH01", "admin", "admin123");
        assertEquals("Something went wrong, try again !!!", ShadowToast.getTextOfLatestToast());

        assertTrue(new DatabaseHandler(app).getSettings().isEmpty());
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void skipOpensHomeWithStoredSettingOrEmptyOne() throws Exception {
        SettingActivity setting = openSettings();
        setting.skipBtn.performClick();
        // With nothing stored, skip still opens home with an empty setting and shows no toast.
        assertNull(handedOn(shadowOf(setting).getNextStartedActivity()).getUser_type());
        assertNull(ShadowToast.getTextOfLatestToast());

        SettingBean stored = new SettingBean();
        stored.setUser_type("Institute");
        // Stored while the screen is open, so the second press shows that skip reads the store on
        // each press.
        new DatabaseHandler(app).addSetting(stored);
        setting.skipBtn.performClick();
        assertEquals("You entered as Institute, if not than change the setting.", ShadowToast.getTextOfLatestToast());
        assertEquals("Institute", handedOn(shadowOf(setting).getNextStartedActivity()).getUser_type());
    }

    @Test
    public void homeShowsSettingAndLeadsBackToSettings() throws Exception {
        SettingBean stored = new SettingBean();
        stored.setUser_type("Student");
        stored.setInstitute_id("SCH01");
        stored.setUser_id("s1001");
        new DatabaseHandler(app).addSetting(stored);
        SplashActivity splash = SplashActivityTest.launch();
        // Started with the splash's intent, so its extra is the one the splash built from the
        // store.
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                SplashActivityTest.nextScreenAfterTwoSeconds(splash)).setup().get();

        assertTrue(((TextView) home.findViewById(R.id.userTypeTextView)).getText().toString().contains("Student"));
        assertTrue(((TextView) home.findViewById(R.id.instituteCodeTextView)).getText().toString().contains("SCH01"));
        assertTrue(((TextView) home.findViewById(R.id.userIdTextView)).getText().toString().contains("s1001"));
        home.findViewById(R.id.settingBtn).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newPushIdIsStoredAndSubscribesWhileSettingsShow() {
        // Built without an intent, since only the screen's lifecycle matters here.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        // Subscriptions to a topic containing "global" are counted from the log lines that
        // FirebaseMessaging.subscribeToTopic writes under its tag.
        long subscriptions = subscriptionsToGlobalAfterNewToken("abc");
        assertEquals("abc", app.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));

        // screens of other tests stay registered with the shared LocalBroadcastManager: count the difference
        controller.pause();
        // After pause the screen must have stopped listening, so one fewer subscription follows
        // the second token.
        assertEquals(subscriptions - 1, subscriptionsToGlobalAfterNewToken("def"));
    }

    // The service created as Android creates it, handed a new id as the push service would
    private static long subscriptionsToGlobalAfterNewToken(String token) {
        // Drops earlier log lines so that only this token's subscriptions count.
        ShadowLog.reset();
        Robolectric.setupService(PushIdService.class).onNewToken(token);
        // LocalBroadcastManager delivers through the main looper, so receivers run only once it is
        // idled.
        shadowOf(getMainLooper()).idle();
        return ShadowLog.getLogsForTag("FirebaseMessaging").stream()
                .filter(log -> log.msg.contains("global")).count();
    }

    @Test
    public void openingSettingsClearsNotifications() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(1, new Notification());
        Robolectric.buildActivity(SettingActivity.class).setup();
        // Creating and resuming SettingActivity alone must clear the notification posted above.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void backKeyAsksToClose() {
        // The close dialog is looked up under the fragment tag "SplashActivity" even on this
        // screen.
        SplashActivityTest.assertBackKeyAsksToClose(Robolectric.buildActivity(SettingActivity.class).setup().get());
    }
}
