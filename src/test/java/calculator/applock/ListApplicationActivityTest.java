/*
 * Robolectric tests for the app list where the user picks what to lock. On a first visit the list
 * asks LockPatternActivity for a new pattern, and cancelling that closes the list. Locked choices
 * must survive a fresh list. Installed apps are faked as launcher entries in the shadow package
 * manager, and setUp runs AsyncTask background work inline so loading the list is synchronous.
 * Helpers hand the pattern screen's result back to the list and read or tap its rows by adapter
 * position.
 */
package calculator.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import secret.applock.lockpattern.LockPatternActivity;
import secret.applock.lockpattern.LockPatternActivityTest;
import talvaro.solution.vs.calcvault.R;
import unnamed.AppItem;
import unnamed.PackageComponentToggler;

@RunWith(RobolectricTestRunner.class)
public class ListApplicationActivityTest {

    @Before
    public void setUp() {
        // the list loads in an AsyncTask: run its background part at once
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** An installed app with a launcher activity, as the phone's package manager reports it. */
    static void install(String pack, String label) {
        ResolveInfo info = new ResolveInfo();
        // The label set here is the name the list shows and sorts by.
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pack;
        info.activityInfo.name = pack + ".MainActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pack;
        // Registered against a MAIN/LAUNCHER intent, so the app shows up when the list queries for
        // launcher activities.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    static ActivityController<ListApplicationActivity> open() {
        ActivityController<ListApplicationActivity> controller = Robolectric.buildActivity(ListApplicationActivity.class).setup();
        // The AsyncTask's result is posted to the main looper, so idling fills the list before a
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Runs the pattern screen the list asked for; returns its result code, handed back to the list. */
    static int answerPatternRequest(ListApplicationActivity list, boolean draw) {
        // Fails at once if the list did not ask to create a pattern.
        Intent asked = shadowOf(list).getNextStartedActivity();
        assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, asked.getAction());
        LockPatternActivity pattern = Robolectric.buildActivity(LockPatternActivity.class, asked).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (draw) {
            // Drawn twice, first as the new pattern and then as its confirmation, which makes the
            // result RESULT_OK.
            LockPatternActivityTest.draw(pattern, 0, 3, 6, 7, 8);
            LockPatternActivityTest.draw(pattern, 0, 3, 6, 7, 8);
        } else {
            // Backing out gives RESULT_CANCELED, which the first test expects to close the list.
            pattern.onBackPressed();
        }
        int result = shadowOf(pattern).getResultCode();
        shadowOf(list).receiveResult(asked, result, null);
        return result;
    }

    static List<String> rows(ListApplicationActivity list, boolean locked) {
        ListView listView = (ListView) list.findViewById(R.id.listView1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            AppItem item = (AppItem) listView.getAdapter().getItem(i);
            // Headings are not lockable, so only real rows are counted, in adapter order.
            if (item.isLockable() && item.locked == locked)
                names.add(item.name);
        }
        return names;
    }

    static void tap(ListApplicationActivity list, int position) {
        ListView listView = (ListView) list.findViewById(R.id.listView1);
        // A fresh row view is built for the click, and position doubles as the row id.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
    }

    @Test
    public void firstVisitAsksForAPatternAndCancellingClosesTheList() {
        ListApplicationActivity list = open().get();
        assertEquals(Activity.RESULT_CANCELED, answerPatternRequest(list, false));
        assertTrue(list.isFinishing());
    }

    @Test
    public void lockedAppsAndWifiSurviveARestartOfTheList() {
        install("com.example.mail", "Mail");
        install("com.example.chat", "Chat");
        install("com.example.maps", "Maps");
        ActivityController<ListApplicationActivity> first = open();
        ListApplicationActivity list = first.get();
        assertEquals(Activity.RESULT_OK, answerPatternRequest(list, true));
        assertFalse(list.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(list).getBoolean("isPattern", false));
        // rows: heading, Wifi, Bluetooth, heading, then the apps by name
        assertEquals(List.of("Wifi", "Bluetooth", "Chat", "Mail", "Maps"), rows(list, false));
        // Adapter rows: 0 heading, 1 Wifi, 2 Bluetooth, 3 heading, 4 Chat, 5 Mail, 6 Maps. Tapping
        // 0 is a heading and changes nothing. 1, 4 and 6 lock Wifi, Chat and Maps. Mail at 5 is
        // tapped twice, so it ends unlocked.
        tap(list, 0);
        tap(list, 1);
        tap(list, 4);
        tap(list, 6);
        tap(list, 5);
        tap(list, 5);
        // Destroying the first list makes the second one rebuild its state only from what was
        // saved.
        first.pause().stop().destroy();

        ListApplicationActivity again = open().get();
        // A pattern is already set, so the second visit starts no pattern request.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(List.of("Wifi", "Chat", "Maps"), rows(again, true));
        assertEquals(List.of("Bluetooth", "Mail"), rows(again, false));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(again).getBoolean("wifiLock", false));
        // The Wifi row is saved among the locked packages as "com.wifi".
        assertTrue(new PackageComponentToggler(again).getLockedApps().containsAll(List.of("com.wifi", "com.example.chat", "com.example.maps")));
    }
}
