/*
 * Robolectric tests that drive the app-lock settings screen and the screens it opens: switching
 * the lock type to a four-digit passcode, changing a pattern after confirming the old one,
 * freezing the lock for an hour on an alarm, and the fake cover and fingerprint prompts on the
 * lock screen. Each test starts from preferences with the lock on and password "1234", with the
 * mail package registered through the toggler. Results from a child activity are passed to the
 * settings screen by hand with receiveResult, because Robolectric does not route them itself.
 */
package calculator.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import secret.applock.lockpattern.LockPatternActivity;
import secret.applock.lockpattern.LockPatternActivityTest;
import talvaro.solution.vs.calcvault.CoverActivity;
import talvaro.solution.vs.calcvault.R;
import unnamed.PackageComponentToggler;

@RunWith(RobolectricTestRunner.class)
public class AppLockSettingsTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The freeze test later reports this package as resumed, so it expects the lock screen for
        // it only once the lock is back on.
        new PackageComponentToggler(app).setPackageState("com.example.mail", 1);
        // commit() writes synchronously, so every activity or service built later in a test reads
        // these values.
        prefs.edit().putBoolean("startApplock", true).putString("password", "1234").commit();
    }

    /**
     * setup() runs the whole create-start-resume lifecycle, so click listeners are wired before a
     * test clicks anything.
     */
    ApplockSettingActivity settings() {
        return Robolectric.buildActivity(ApplockSettingActivity.class).setup().get();
    }

    /**
     * Each call is one submission. SetAppPwdActivity treats two accepted submissions in a row as
     * the entry and its confirmation.
     */
    static void enter(Activity activity, String code) {
        ((EditText) activity.findViewById(R.id.etSetPwd)).setText(code);
        activity.findViewById(R.id.btnSetPwd).performClick();
    }

    /**
     * Depth-first search that returns the first TextView whose text starts with prefix, or null.
     * For example, prefix "Unfortunately" matches "Unfortunately, Wifi has stopped" anywhere under
     * the decor view.
     */
    static TextView findText(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void passcodeLockTypeTakesFourDigitsTwiceAndRefusesMismatch() {
        // Starting as a pattern lock lets the switch to passcode be seen as isPattern turning
        // false.
        prefs.edit().putBoolean("isPattern", true).commit();
        ApplockSettingActivity settings = settings();
        settings.findViewById(R.id.rl_LockType).performClick();
        // The assertions that follow show that item 0 of the lock-type dialog is the passcode
        // choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult set = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(SetAppPwdActivity.class.getName(), set.intent.getComponent().getClassName());
        SetAppPwdActivity pwd = Robolectric.buildActivity(SetAppPwdActivity.class, set.intent).setup().get();
        // Two digits are refused with the enter-passcode toast and do not count as a first entry,
        // so "5678" below starts the pair.
        enter(pwd, "12");
        assertEquals(pwd.getString(R.string.enter_passcode), ShadowToast.getTextOfLatestToast());
        enter(pwd, "5678");
        enter(pwd, "8765");
        assertEquals("Passcodes do not match", ShadowToast.getTextOfLatestToast());
        // After a mismatch the screen stays open, and the next two entries form a fresh pair.
        assertFalse(pwd.isFinishing());
        enter(pwd, "5678");
        enter(pwd, "5678");
        assertTrue(pwd.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pwd).getResultCode());
        // The new passcode replaces the "1234" stored in setUp.
        assertEquals("5678", prefs.getString("password", null));
        // Only after this hand-off of RESULT_OK does settings clear isPattern and relabel the lock
        // type.
        shadowOf(settings).receiveResult(set.intent, Activity.RESULT_OK, null);
        assertFalse(prefs.getBoolean("isPattern", true));
        assertEquals("Passcode", ((TextView) settings.findViewById(R.id.textView6)).getText().toString());
    }

    @Test
    public void changePatternAsksForTheOldOneThenTakesANewOne() {
        // Stores 0,1,2,5 as the current pattern, which the compare screen must match.
        LockPatternActivityTest.create(0, 1, 2, 5);
        ApplockSettingActivity settings = settings();
        settings.findViewById(R.id.rl_changePattern).performClick();
        // The first request only checks the old pattern. The create request follows only after an
        // OK result.
        ShadowActivity.IntentForResult compare = shadowOf(settings).getNextStartedActivityForResult();
        LockPatternActivity old = Robolectric.buildActivity(LockPatternActivity.class, compare.intent).setup().get();
        LockPatternActivityTest.draw(old, 0, 1, 2, 5);
        assertEquals(Activity.RESULT_OK, shadowOf(old).getResultCode());
        shadowOf(settings).receiveResult(compare.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult next = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, next.intent.getAction());
        LockPatternActivity fresh = Robolectric.buildActivity(LockPatternActivity.class, next.intent).setup().get();
        LockPatternActivityTest.draw(fresh, 6, 4, 2, 5);
        // The new pattern is drawn a second time as its confirmation.
        LockPatternActivityTest.draw(fresh, 6, 4, 2, 5);
        shadowOf(settings).receiveResult(next.intent, shadowOf(fresh).getResultCode(), null);
        assertTrue(prefs.getBoolean("isPattern", false));
        assertEquals("Pattern has been set", ShadowToast.getTextOfLatestToast());
        // Reusing the compare intent checks that 6,4,2,5 has replaced 0,1,2,5 as the stored
        // pattern.
        LockPatternActivity check = Robolectric.buildActivity(LockPatternActivity.class, compare.intent).setup().get();
        LockPatternActivityTest.draw(check, 6, 4, 2, 5);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    @Test
    public void freezeForAnHourShowsNothingUntilItsAlarmFires() {
        ApplockSettingActivity settings = settings();
        settings.findViewById(R.id.rlFreeze).performClick();
        // Item 1 is the one-hour choice, which is confirmed by the alarm time asserted below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(prefs.getBoolean("isFrozen", false));
        assertFalse(prefs.getBoolean("startApplock", true));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // One second of tolerance, because the clock is read after the alarm was scheduled.
        assertEquals(System.currentTimeMillis() + 60 * 60 * 1000L, alarm.getTriggerAtMs(), 1000);

        // A service started while frozen is expected to stop itself instead of watching apps.
        MyAppLockService frozen = Robolectric.buildService(MyAppLockService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(frozen).isStoppedBySelf());
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent("com.example.mail", System.currentTimeMillis() - 1000, UsageEvents.Event.ACTIVITY_RESUMED);
        // The shadow alarm is fired only by fireAlarm below. Idling 59 minutes therefore shows
        // that the stopped service launches nothing for the fresh resume event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Clearing earlier starts makes getNextStartedService return the restart caused by the
        // alarm.
        shadowOf(app).clearStartedServices();
        alarms.fireAlarm(alarm);
        // Idling runs the alarm's handling on the main looper before its effects are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("isFrozen", true));
        assertTrue(prefs.getBoolean("startApplock", false));
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(MyAppLockService.class.getName(), restart.getComponent().getClassName());
        Robolectric.buildService(MyAppLockService.class, restart).create().startCommand(0, 2);
        // A fresh event after the restart. One second of idling lets the restarted service see it
        // and open AppLockActivity.
        shadowOf(usm).addEvent("com.example.mail", System.currentTimeMillis() - 1000, UsageEvents.Event.ACTIVITY_RESUMED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AppLockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fakeCoverTurnedOnShowsOverTheLockScreen() {
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        // The cover preview stays hidden until the switch is turned on.
        assertEquals(View.INVISIBLE, cover.findViewById(R.id.llCoverPreview).getVisibility());
        ((SwitchCompat) cover.findViewById(R.id.swFakeCover)).performClick();
        assertTrue(prefs.getBoolean("isFakeCover", false));
        assertEquals(View.VISIBLE, cover.findViewById(R.id.llCoverPreview).getVisibility());
        // With the fake cover on, the wifiLock extra makes the lock screen show the fake stop
        // message.
        Intent wifi = new Intent(app, AppLockActivity.class).putExtra("wifiLock", true);
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class, wifi).setup().get();
        assertTrue(findText(lock.getWindow().getDecorView(), "Unfortunately, Wifi has stopped") != null);
        // fingerprint on with a secure keyguard but none enrolled: the lock screen asks for one
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        prefs.edit().putBoolean("isFinger", true).commit();
        // Same wifi intent, but now with fingerprint unlock on. The latest toast therefore comes
        // from this second lock screen.
        Robolectric.buildActivity(AppLockActivity.class, wifi).setup();
        assertEquals("Register at least one fingerprint in Settings", ShadowToast.getTextOfLatestToast());
    }
}
