/*
 * Runs the app under Robolectric against a local weather server and registration server, whose
 * ports are published as the weather.server and registration.server system properties. Each test
 * builds an activity, idles the main looper and checks list rows, toasts, dialogs, started intents
 * or stored preferences. Location comes from a GPS fix planted on the shadow LocationManager, and
 * sign-in codes are recorded with PhoneAuthProvider.codeSent before a code is typed.
 */
package com.melvotec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.PhoneAuthProvider;
import com.sun.net.httpserver.HttpServer;

import CustomClasses.SessionManager;

import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.RegistrationServer;
import server.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static HttpServer weatherServer, registrationServer;

    @BeforeClass
    public static void startServers() throws Exception {
        startWeatherServer();
        registrationServer = RegistrationServer.start(0);
        System.setProperty("registration.server", "http://127.0.0.1:" + registrationServer.getAddress().getPort());
    }

    /**
     * Kept separate so the weather server can be restarted after a test stops it; the restart
     * binds port 0 again, which lets the OS pick a free port, and the property is rewritten with
     * whatever port it got.
     */
    private static void startWeatherServer() throws Exception {
        weatherServer = WeatherServer.start(0);
        System.setProperty("weather.server", "http://127.0.0.1:" + weatherServer.getAddress().getPort());
    }

    @AfterClass
    public static void stopServers() {
        weatherServer.stop(0);
        registrationServer.stop(0);
    }

    /**
     * Tries up to 500 times, 20 ms apart (about 10 s), idling the main looper each round so posted
     * results are delivered; the final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * GPS is enabled and the fix planted before the activity is built, so it is the last-known
     * location at start; findViewById returns null when no weather list is present.
     */
    private static ListView openAt(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        return Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.weatherListView);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void forecastForTheLocationFillsHeaderAndFollowingDays() throws Exception {
        // The point 23.1, 72.5 is nearest the weather server's Ahmedabad entry, hence the expected
        // place name.
        ListView list = openAt(23.1, 72.5);
        waitFor(() -> list.getAdapter() != null);
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Ahmedabad, Gujarat, India", text(header, R.id.currentLocationTextView));
        assertTrue(text(header, R.id.currentHumidityTextView).matches("\\d+%"));
        assertTrue(text(header, R.id.macByMinTextView).matches("\\d+\\.\\d/\\d+\\.\\d"));
        // Example: offset round(72.5/15)=5 gives noon 720+(75-72.5)*4=730 min; the half day is
        // 360±50.82, so sunset lies between 1039 and 1141 min, that is 05:19 PM to 07:01 PM.
        assertTrue(text(header, R.id.sunSetTimeText).matches("0\\d:\\d\\d PM"));
        assertEquals(1 + 9, list.getAdapter().getCount());
        View tomorrow = list.getAdapter().getView(1, null, list);
        assertTrue(text(tomorrow, R.id.dateTextView).matches("\\d{4}-\\d\\d-\\d\\d"));
    }

    @Test
    public void withoutLocationTheFragmentGoesAndTheSettingsAlertShows() {
        Application app = RuntimeEnvironment.getApplication();
        // No fix is planted in this test, so the fragment is expected to be removed and a settings
        // alert shown.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));
        // Drops intents started during setup, so the next check sees only the one fired by the
        // Settings button.
        shadowOf(app).clearNextStartedActivities();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // A fix at exactly 0,0 is expected to count as no location, matching the 0 TrackGPS
        // returns without a fix: no list, and a second settings dialog.
        assertNull(openAt(0, 0));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void withoutNetworkOrServerTheUserIsTold() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // With no active network, the app is expected to toast rather than send a request; the
        // saved NetworkInfo is restored for the server half.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openAt(51.5, 0);
        assertEquals("Please Connect to Internet", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(connected);
        // With the server stopped, the request fails and only the header row is expected; the
        // finally block restarts the server so later tests still have one.
        weatherServer.stop(0);
        try {
            ListView list = openAt(51.5, 0);
            waitFor(() -> list.getAdapter() != null);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("Server Error! Please Come Back Later.", ShadowToast.getTextOfLatestToast());
        } finally {
            startWeatherServer();
        }
    }

    /**
     * Opens VerifyCode with the number and verification-id extras, types the code, presses submit
     * and idles the looper so the sign-in result is handled.
     */
    private static VerifyCode submitCode(String number, String verification, String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyCode.class)
                .putExtra("number", number).putExtra("verification", verification);
        VerifyCode activity = Robolectric.buildActivity(VerifyCode.class, intent).setup().get();
        activity.verificationCode.setText(code);
        activity.submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static VerifyCode signInAs(String number, String name) throws Exception {
        // Records 123456 as the code sent for verification id "id-"+number, so the submitted code
        // matches and the name dialog is expected to open.
        PhoneAuthProvider.codeSent("id-" + number, "123456");
        VerifyCode activity = submitCode(number, "id-" + number, "123456");
        assertTrue(activity.alertD.isShowing());
        activity.nameEditText.setText(name);
        activity.nameSubmit.performClick();
        waitFor(() -> !activity.pDialog.isShowing());
        return activity;
    }

    @Test
    public void rightCodeRegistersTheNameStoresTheSessionAndOpensMain() throws Exception {
        VerifyCode activity = signInAs("919876543210", "Ravi");
        // This is the first registration of this mobile, so the server answers status 1 and id 1,
        // since users.size()+1 is 1 with no one registered yet.
        assertEquals("1Congrats ! You are connected with Linkify :)", ShadowToast.getTextOfLatestToast());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", main.getStringExtra("from"));
        // TreeMap sorts the keys, so the expected string doesn't depend on the preferences map's
        // order.
        assertEquals("{IsLoggedIn=true, id=1, mobile=919876543210, name=Ravi}",
                new TreeMap<>(activity.getSharedPreferences(SessionManager.PREF_NAME, Context.MODE_PRIVATE).getAll()).toString());

        // Same mobile again: the server answers status 3 with the stored id, and the activity is
        // expected to toast and finish.
        activity = signInAs("919876543210", "Ravi");
        assertEquals("You have Already Registered Account !", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // The blank name trims to empty on the server, which answers status 0; the activity is
        // expected to stay open.
        activity = signInAs("919800000000", " ");
        assertEquals("Unabel to connect with Linkify :(", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongCodeIsRefusedOnTheCodeField() {
        // 654321 is recorded but 123456 is typed, so the error is expected on the code field and
        // the name dialog stays closed.
        PhoneAuthProvider.codeSent("id-wrong", "654321");
        VerifyCode activity = submitCode("919811111111", "id-wrong", "123456");
        assertEquals("Invalid code.", activity.verificationCode.getError().toString());
        assertFalse(activity.alertD.isShowing());
    }
}
