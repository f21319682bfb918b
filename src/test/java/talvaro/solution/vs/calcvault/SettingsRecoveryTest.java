/*
 * Robolectric tests cover the settings screen's rows, password change and recovery, the recovery
 * e-mail, uninstall protection and fingerprint unlock. setUp seeds a stored password, a security
 * question and answer, and the fingerprint permission. The helpers follow each launched intent
 * into the next activity, fill its fields, click, and check refusals by their toast. Changes saved
 * by one screen are checked by building the calculator or lock screen afterwards from the same
 * preferences.
 */
package talvaro.solution.vs.calcvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import calculator.applock.AppLockActivity;
import calculator.applock.ApplockSettingActivity;
import unnamed.AppLockUtils;
import unnamed.PackageComponentToggler;

/** The settings rows, password change and recovery, e-mail, fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRecoveryTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Seeding isFirstTime as false skips first-run setup, so the calculator accepts the
        // password "1234" straight away.
        prefs.edit().putBoolean("isFirstTime", false).putBoolean("showHinttNew", false).putString("mpass", "1234")
                .putString("seq_question", "Pet?").putString("seq_answer", "Rex").commit();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
    }

    @After
    public void tearDown() {
        // This static flag is not reset along with the test's application, so it is set back to
        // false after every test.
        AppLockUtils.nightMode = false;
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The activity is built from the launched intent itself, so its extras carry over. The
        // intent is taken off the shadow's queue.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void refused(Activity a, int button, String toast) {
        click(a, button);
        // A refused click shows the toast and leaves the screen open.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    CalculatorActivity calc() {
        return Robolectric.buildActivity(CalculatorActivity.class).setup().get();
    }

    @Test
    public void changedPasswordAloneOpensTheVault() {
        SettingActivity settings = settings();
        click(settings, R.id.rl_changePassword);
        ChangePasscodeActivity change = next(settings, ChangePasscodeActivity.class);
        set(change, R.id.old_pwd, "9999");
        set(change, R.id.new_pwd, "5678");
        set(change, R.id.repeat_pwd, "5670");
        refused(change, R.id.save_btn, "Current password is wrong");
        set(change, R.id.old_pwd, "1234");
        refused(change, R.id.save_btn, "Please reEnter Correct Password");
        set(change, R.id.repeat_pwd, "5678");
        click(change, R.id.save_btn);
        assertTrue(change.isFinishing());

        // After the change the old password launches nothing.
        assertNull(shadowOf(CalculatorTest.type(calc(), "1234")).getNextStartedActivity());
        CalculatorTest.assertStarts(MainActivity.class, CalculatorTest.type(calc(), "5678"));
    }

    @Test
    public void recoveryEmailIsCheckedKeptAndShown() {
        SettingActivity settings = settings();
        click(settings, R.id.rl_recovery);
        // peek leaves the intent queued for next, and the test keeps it to send the result back.
        Intent request = shadowOf(settings).peekNextStartedActivity();
        SetEmailActivity email = next(settings, SetEmailActivity.class);
        refused(email, R.id.save_btn, "Please Enter E-mail");
        set(email, R.id.et_email, "me@");
        refused(email, R.id.save_btn, "Please Enter a valid E-mail");
        set(email, R.id.et_email, "me@example.org");
        click(email, R.id.save_btn);
        assertEquals(Activity.RESULT_OK, shadowOf(email).getResultCode());
        // Delivering the result makes the settings screen show the saved address.
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("me@example.org", ((TextView) settings.findViewById(R.id.textView5)).getText().toString());
    }

    @Test
    public void forgottenPasswordIsRecoveredThroughTheQuestion() {
        ResetActivity reset = next(CalculatorTest.type(calc(), "11223344="), ResetActivity.class);
        assertEquals("Pet?", ((TextView) reset.findViewById(R.id.tvQue)).getText().toString());
        set(reset, R.id.et_ans, "Cat");
        refused(reset, R.id.check_btn, "Wrong answer");
        set(reset, R.id.et_ans, "rex");
        click(reset, R.id.check_btn);
        assertTrue(reset.findViewById(R.id.llNewPass).isShown());
        set(reset, R.id.new_pwd, "2468");
        set(reset, R.id.repeat_pwd, "2486");
        refused(reset, R.id.save_btn, "Please reEnter Correct Password");
        set(reset, R.id.repeat_pwd, "2468");
        click(reset, R.id.save_btn);
        CalculatorActivity calc = next(reset, CalculatorActivity.class);
        CalculatorTest.assertStarts(MainActivity.class, CalculatorTest.type(calc, "2468"));
    }

    @Test
    public void forgotOnLockScreenSetsFourDigitPasscode() {
        // Sets an app lock passcode and pattern mode on the lock screen, separate from the
        // calculator's mpass.
        prefs.edit().putString("password", "1111").putBoolean("isPattern", true).commit();
        Intent wifi = new Intent(app, AppLockActivity.class).putExtra("wifiLock", true);
        ActivityController<AppLockActivity> locking = Robolectric.buildActivity(AppLockActivity.class, wifi).setup();
        AppLockActivity lock = locking.get();
        click(lock, R.id.rForget);
        ResetActivity reset = next(lock, ResetActivity.class);
        set(reset, R.id.et_ans, "Rex");
        click(reset, R.id.check_btn);
        set(reset, R.id.new_pwd, "135");
        set(reset, R.id.repeat_pwd, "135");
        // Three digits are refused; this reset path asks for exactly four.
        refused(reset, R.id.save_btn, "Please Enter 4 digit Passcode");
        set(reset, R.id.new_pwd, "1357");
        set(reset, R.id.repeat_pwd, "1357");
        click(reset, R.id.save_btn);
        assertTrue(reset.isFinishing());
        assertEquals("1357", prefs.getString("password", null));
        assertFalse(prefs.getBoolean("isPattern", true));
        // A reset started from the lock screen changes only the app lock passcode and switches off
        // pattern mode, leaving the calculator password alone.
        assertEquals("1234", prefs.getString("mpass", null));
        // Pausing and resuming makes the lock screen take up the new passcode before its number
        // keys are pressed.
        locking.pause().resume();
        for (int key : new int[]{R.id.r1, R.id.r3, R.id.r5, R.id.r7}) click(lock, key);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void privacyPolicyShowsItsText() {
        SettingActivity settings = settings();
        click(settings, R.id.rl_privacy_policy);
        PrivacyPolicyActivity policy = next(settings, PrivacyPolicyActivity.class);
        assertEquals(app.getString(R.string.privacy_policy_text),
                ((TextView) policy.findViewById(R.id.tvPolicy)).getText().toString());
    }

    @Test
    public void uninstallProtectionSharesTheAppLockSwitch() {
        SettingActivity settings = settings();
        click(settings, R.id.rl_uninstall_protection);
        UninstallProtectionActivity protection = next(settings, UninstallProtectionActivity.class);
        click(protection, R.id.rlUninstallProtection);
        assertTrue(prefs.getBoolean("uninstallProtection", false));
        assertTrue(new PackageComponentToggler(app).getLockedApps().contains("com.google.android.packageinstaller"));
        ApplockSettingActivity lockSettings = Robolectric.buildActivity(ApplockSettingActivity.class).setup().get();
        assertTrue(((SwitchCompat) lockSettings.findViewById(R.id.uninstall_btn)).isChecked());
        click(protection, R.id.rlUninstallProtection);
        assertFalse(prefs.getBoolean("uninstallProtection", true));
        assertFalse(new PackageComponentToggler(app).getLockedApps().contains("com.google.android.packageinstaller"));
    }

    @Test
    public void fingerprintOpensVaultAndUnlocksOnlyWithEnrolledHardware() {
        SettingActivity bare = settings();
        // With no fingerprint hardware reported, the switch is disabled and the row refuses.
        assertFalse(bare.findViewById(R.id.finger_btn).isEnabled());
        refused(bare, R.id.rlFingerMode, "Suitable FingerPrint hardware not detected in your phone");

        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        refused(settings(), R.id.rlFingerMode, "Please set atLeast one fingerprint on your phone");
        fingerprints.setDefaultFingerprints(1);
        // A secure keyguard and one enrolled fingerprint are both in place before the row turns
        // the mode on.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        click(settings(), R.id.rlFingerMode);
        assertTrue(prefs.getBoolean("isFinger", false));
        fingerprints.setDefaultFingerprints(0);
        // Fingerprint mode is on but no fingerprint is enrolled, so building the calculator only
        // shows a toast.
        calc();
        assertEquals("Register at least one fingerprint in Settings", ShadowToast.getTextOfLatestToast());
        fingerprints.setDefaultFingerprints(1);

        // The calculator's fingerprint unlock needs an "AndroidKeyStore" provider, which the
        // in-memory one supplies from here on.
        HostKeyStore.install();
        CalculatorActivity calc = calc();
        fingerprints.authenticationFails();
        // A failed scan vibrates for 100 ms and opens nothing.
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertNull(shadowOf(calc).getNextStartedActivity());
        fingerprints.authenticationSucceeds();
        CalculatorTest.assertStarts(MainActivity.class, calc);

        prefs.edit().putString("password", "1111").commit();
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        assertFalse(lock.isFinishing());
        fingerprints.authenticationSucceeds();
        // The lock screen unlocks through work posted to the main looper, so it finishes only
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void remainingRowsWork() {
        // without the fingerprint permission only the fingerprint row is skipped
        shadowOf(app).denyPermissions(Manifest.permission.USE_FINGERPRINT);
        click(settings(), R.id.rlFaceDown);
        assertEquals("Accelerometer sensor is not preset to avail this function.", ShadowToast.getTextOfLatestToast());
        // Without an accelerometer the face-down row refuses and the preference stays off.
        assertFalse(prefs.getBoolean("faceDown", false));
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<SettingActivity> shown = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = shown.get();
        click(settings, R.id.rlNightMode);
        assertTrue(prefs.getBoolean("isNightMode", false));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.viewNightMode).getVisibility());
        click(settings, R.id.rl_changePassword);
        // Night mode also shows the overlay on screens opened afterwards.
        assertEquals(View.VISIBLE, next(settings, ChangePasscodeActivity.class).findViewById(R.id.viewNightMode).getVisibility());
        click(settings, R.id.rlEqual);
        assertTrue(prefs.getBoolean("needEqual", false));
        click(settings, R.id.rlFaceDown);
        assertTrue(prefs.getBoolean("faceDown", false));
        shown.pause().stop();
        // Stopping the screen leaves no sensor listener registered.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        shown.restart().resume();
        click(settings, R.id.rlFaceDown);
        assertFalse(prefs.getBoolean("faceDown", true));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0, 0, -9.5f}).build());
        assertNull(shadowOf(settings).getNextStartedActivity());

        click(settings, R.id.rl_interval);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        // List item 2 stores an interval of 4 seconds.
        assertEquals(4, prefs.getInt("interval", 0));
        assertEquals("4 sec", ((TextView) settings.findViewById(R.id.tvIntervalTime)).getText().toString());
        click(settings, R.id.rlHint);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(settings, R.id.rl_rateApp);
        // The rate row opens a store page URL built from the app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(settings).getNextStartedActivity().getDataString());
        click(settings, R.id.btnApplocksettings);
        next(settings, ApplockSettingActivity.class);
    }
}
