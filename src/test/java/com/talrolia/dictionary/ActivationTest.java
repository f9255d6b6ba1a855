/*
 * Robolectric tests of the activation gate and the user-id step. openActivation starts a fresh
 * install with a fixed ANDROID_ID while online. It checks that MainActivity forwards to
 * GetActiveActivity and finishes, then returns that screen. Each test types a number, clicks
 * activate, and reads the outcome from the latest AlertDialog's message or from the params
 * StubServer recorded. The last test runs LoginConfirmedActivity through MainActivity to a word
 * search, to show the stored userID is what the search sends.
 */
package com.talrolia.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    /**
     * MainActivity must copy this into "serialNumber", and the activation request must send it as
     * "sn".
     */
    private static final String DEVICE_ID = "a1b2c3d4e5f60789";

    /** Starts a fresh install from MainActivity and opens the activation screen it leads to. */
    private static GetActiveActivity openActivation() {
        StubServer.start();
        StubServer.reset();
        AppSupport.setOnline(true);
        // Set before MainActivity is built, because its onCreate reads ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE_ID);
        // setup() drives the activity through create, start and resume, so the gate check in
        // onCreate has already run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fresh preferences hold no "isLogin", so its default of true sends the app to the gate.
        assertEquals(GetActiveActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        return Robolectric.buildActivity(GetActiveActivity.class, next).setup().get();
    }

    private static void activate(GetActiveActivity active, String tellNumber) {
        ((EditText) active.findViewById(R.id.activity_active_user_editText_verifyCode5)).setText(tellNumber);
        active.findViewById(R.id.activity_active_user_btnActive5).performClick();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" when no dialog has been shown, so a missing dialog fails as a plain mismatch.
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void gateStoresSerialNumberUntilTheTestLetsTheAppIn() {
        openActivation();
        // The serial number is stored even though this launch stopped at the gate.
        assertEquals(DEVICE_ID, AppSupport.prefs().getString("serialNumber", null));
        // commit() writes synchronously, so the next MainActivity sees both flags. Clearing
        // "isHelpSpeech" keeps the help screen from being the next started activity.
        AppSupport.prefs().edit().putBoolean("isLogin", false).putBoolean("isHelpSpeech", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No next activity means neither the gate nor the help was started.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void emptyOrWrongLengthNumberAsksForCorrectInformation() {
        GetActiveActivity active = openActivation();
        activate(active, "");
        assertEquals("لطفا اطلاعات را به درستی وارد نمایید.", dialogMessage());
        // Cleared so that the second check reads a new dialog, not the one from the empty number.
        ShadowAlertDialog.reset();
        // Ten digits, against the eleven accepted in the tests below, so it is refused for its
        // length alone.
        activate(active, "0912345678");
        assertEquals("لطفا اطلاعات را به درستی وارد نمایید.", dialogMessage());
    }

    @Test
    public void offlineActivationAsksForInternet() {
        GetActiveActivity active = openActivation();
        // Switched off after openActivation, which had set the network online.
        AppSupport.setOnline(false);
        activate(active, "09123456789");
        assertEquals("برای استفاده از این امکان، شما نیازمند اتصال به اینترنت هستید.", dialogMessage());
    }

    @Test
    public void licenceServerRefusalKeepsTheGate() throws InterruptedException {
        GetActiveActivity active = openActivation();
        activate(active, "09123456789");
        // The server's refusal comes back asynchronously. waitFor runs the main looper until the
        // dialog with that message appears.
        AppSupport.waitFor(() -> dialogMessage().equals("فعالسازی توسط نسخه ویندوز انجام نگرفته است."));
        Map<String, String> sent = StubServer.lastParams("/home/GetActiveCode");
        assertEquals("09123456789", sent.get("tellNumber"));
        assertEquals("true", sent.get("androidOS"));
        assertEquals(DEVICE_ID, sent.get("sn"));
        // "isLogin" is never written, so its default of true keeps the next launch at the gate.
        assertTrue(AppSupport.prefs().getBoolean("isLogin", true));
        assertNull(shadowOf(active).getNextStartedActivity());
        assertFalse(active.isFinishing());
    }

    @Test
    public void loginConfirmedStoresUserIdThatTheNextSearchSends() throws InterruptedException {
        AppSupport.startBehindGate();
        // The stored id is removed so that the value checked below can only come from the
        // GetUserID answer.
        AppSupport.prefs().edit().remove("userID").putString("tellNumber", "09123456789").commit();
        LoginConfirmedActivity confirmed = Robolectric.buildActivity(LoginConfirmedActivity.class).setup().get();
        // LoginConfirmedActivity finishes only in its success callback, so this waits for the
        // server's answer to be handled.
        AppSupport.waitFor(confirmed::isFinishing);
        assertEquals("09123456789", StubServer.lastParams("/Users/GetUserID").get("tellNumber"));
        String userID = AppSupport.prefs().getString("userID", "");
        assertFalse(userID.isEmpty());
        Intent next = shadowOf(confirmed).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ((EditText) main.findViewById(R.id.mainActivity_etWord)).setText("book");
        // The search request is sent asynchronously, so the test waits until its params include
        // "userID".
        AppSupport.waitFor(() -> StubServer.lastParams("/Words/GetWordsPro").containsKey("userID"));
        assertEquals(userID, StubServer.lastParams("/Words/GetWordsPro").get("userID"));
    }
}
