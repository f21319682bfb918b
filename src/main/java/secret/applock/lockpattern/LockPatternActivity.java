/*
 * Serves both creating and checking a pattern, chosen by the intent action. ACTION_CREATE_PATTERN
 * asks for the same pattern twice, with at least minDots cells, and saves it through
 * PatternPreferences; any other action compares the drawing with the stored pattern. Patterns are
 * stored as char arrays, either by a PatternEncoder named in preferences or as one digit per cell.
 * When the screen is started by a lock ("isFromLock"), a right pattern turns Wi-Fi or Bluetooth
 * back on for "wifiLock" or "btLock", or removes the locked package from the live list of the
 * service that raised the lock, with "fromAccess" picking which. Running out of retries or
 * pressing back sends the user to the home screen.
 */
package secret.applock.lockpattern;

import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import calculator.applock.MyAppLockService;
import calculator.applock.WindowChangeDetectingService;

import talvaro.solution.vs.calcvault.R;

import unnamed.PatternEncoder;
import unnamed.PatternPreferences;

/**
 * Creates a pattern (drawn twice) or compares a drawn one with the stored pattern. From a lock,
 * the right pattern lets the locked app or radio through.
 */
public class LockPatternActivity extends Activity implements LockPatternView.OnPatternListener {
    /**
     * Action and extra names carry the class name as a prefix, so they are unlikely to clash with
     * other strings.
     */
    public static final String ACTION_CREATE_PATTERN = LockPatternActivity.class.getName() + ".create_pattern";
    public static final String ACTION_COMPARE_PATTERN = LockPatternActivity.class.getName() + ".compare_pattern";
    public static final String EXTRA_PENDING_INTENT_FORGOT_PATTERN = LockPatternActivity.class.getName() + ".pending_intent_forgot_pattern";

    private LockPatternView patternView;
    private TextView infoText;
    private SharedPreferences prefs;
    private PatternEncoder encoder;
    /**
     * Read once from the starting intent in onCreate.
     */
    private boolean creating, fromLock, wifiLock, btLock, fromAccess;
    /**
     * retries counts wrong attempts in this activity only; minDots and maxRetries come from
     * PatternPreferences, clamped by its clamp methods.
     */
    private int minDots, maxRetries, retries;
    /**
     * The first drawing while creating; null until a drawing of at least minDots cells is made,
     * and reset on a mismatch.
     */
    private List<LockPatternView.Cell> firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_pattern_activity);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent = getIntent();
        creating = ACTION_CREATE_PATTERN.equals(intent.getAction());
        fromLock = intent.getBooleanExtra("isFromLock", false);
        wifiLock = intent.getBooleanExtra("wifiLock", false);
        btLock = intent.getBooleanExtra("btLock", false);
        fromAccess = intent.getBooleanExtra("fromAccess", false);
        minDots = PatternPreferences.DisplaySettings.clampMinWiredDots(this,
                PatternPreferences.DisplaySettings.getMinWiredDots(this));
        maxRetries = PatternPreferences.DisplaySettings.clampMaxRetries(this,
                PatternPreferences.DisplaySettings.getMaxRetries(this));
        // An encoder class named in preferences is loaded by reflection, and a name that can't be
        // loaded or instantiated ends in a RuntimeException. Without one, encode and decode use
        // plain digits.
        char[] encoderClass = PatternPreferences.PatternStorage.getEncrypterClass(this);
        if (encoderClass != null) {
            try {
                encoder = (PatternEncoder) Class.forName(new String(encoderClass)).newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        patternView = findViewById(R.id.lock_pattern_view);
        // The caller's "isStealthMode" wins; without that extra, the stored display setting is
        // used.
        patternView.setInStealthMode(intent.getBooleanExtra("isStealthMode",
                PatternPreferences.DisplaySettings.isStealthMode(this)));
        patternView.setOnPatternListener(this);
        infoText = findViewById(R.id.lock_pattern_info);
        infoText.setText(creating ? R.string.lockpattern_draw_new
                : intent.getBooleanExtra("fromReset", false) ? R.string.lockpattern_draw_current
                : R.string.lockpattern_draw_unlock);

        // the locked app (or radio) is named above the grid
        String packName = intent.getStringExtra("packName");
        TextView titleText = findViewById(R.id.lock_pattern_title);
        // Wi-Fi and Bluetooth locks get a fixed title, while an app gets its label from
        // PackageManager. An unknown package leaves the title as the layout has it.
        if (wifiLock || btLock)
            titleText.setText(wifiLock ? "Wifi" : "Bluetooth");
        else if (packName != null) {
            try {
                PackageManager pm = getPackageManager();
                titleText.setText(pm.getApplicationInfo(packName, 0).loadLabel(pm));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        final PendingIntent forgotIntent = intent.getParcelableExtra(EXTRA_PENDING_INTENT_FORGOT_PATTERN);
        Button forgotButton = findViewById(R.id.lock_pattern_forgot);
        // Without a forgot PendingIntent in the intent, the button is hidden.
        if (forgotIntent == null)
            forgotButton.setVisibility(View.GONE);
        else
            forgotButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        forgotIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (creating) {
            // A drawing that is too short counts as neither entry, and the view shows it in red
            // until the next touch clears it.
            if (pattern.size() < minDots) {
                showWrong(getString(R.string.lockpattern_too_short, minDots));
            } else if (firstPattern == null) {
                // The view passes a copy of its list, so the clearPattern below does not empty
                // firstPattern.
                firstPattern = pattern;
                patternView.clearPattern();
                infoText.setText(R.string.lockpattern_confirm);
            } else if (firstPattern.equals(pattern)) {
                // The pattern is only saved when auto-save is on; RESULT_OK is returned either
                // way.
                if (PatternPreferences.PatternStorage.isAutoSaveEnabled(this))
                    PatternPreferences.PatternStorage.setPattern(this, encode(pattern));
                setResult(RESULT_OK);
                finish();
            } else {
                firstPattern = null;
                showWrong(getString(R.string.lockpattern_mismatch));
            }
            return;
        }
        char[] stored = PatternPreferences.PatternStorage.getPattern(this);
        // With no stored pattern, no drawing can match, so every attempt counts as wrong.
        if (stored != null && decode(stored).equals(pattern)) {
            unlock();
            setResult(RESULT_OK);
            finish();
        } else if (++retries >= maxRetries) {
            Toast.makeText(this, R.string.lockpattern_wrong, Toast.LENGTH_SHORT).show();
            if (fromLock)
                goHome();
            setResult(RESULT_CANCELED);
            finish();
        } else {
            showWrong(getString(R.string.lockpattern_wrong));
        }
    }

    private void showWrong(String message) {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        infoText.setText(message);
    }

    /** As AppLockActivity's right passcode: the radio is turned back on, or the app let through. */
    private void unlock() {
        // Only a screen started by a lock changes anything; creating a pattern or checking it
        // otherwise just returns the result.
        if (!fromLock)
            return;
        try {
            if (wifiLock) {
                prefs.edit().putBoolean("wifiDisabled", false).commit();
                ((WifiManager) getSystemService(WIFI_SERVICE)).setWifiEnabled(true);
            } else if (btLock) {
                prefs.edit().putBoolean("btDisabled", false).commit();
                BluetoothAdapter.getDefaultAdapter().enable();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "not able to start " + (wifiLock ? "WiFi" : "Bluetooth"), Toast.LENGTH_SHORT).show();
        }
        // Radio locks stop here; only an app lock edits a list of locked apps.
        if (wifiLock || btLock)
            return;
        // fromAccess picks the accessibility service's list. MyAppLockService's fields are only
        // used once both are set.
        if (fromAccess)
            WindowChangeDetectingService.lockedApps.remove(WindowChangeDetectingService.currentPackage);
        else if (MyAppLockService.currentPackage != null && MyAppLockService.lockedApps != null)
            MyAppLockService.lockedApps.remove(MyAppLockService.currentPackage);
    }

    /** Cells as the digits 1 to 9, row by row, unless a PatternEncoder is set. */
    private char[] encode(List<LockPatternView.Cell> cells) {
        if (encoder != null)
            return encoder.cellsToPattern(this, cells);
        // Cell ids 0 to 8 become the characters '1' to '9'; for example, the top-right cell (row
        // 0, column 2, id 2) is stored as '3'.
        char[] pattern = new char[cells.size()];
        for (int i = 0; i < pattern.length; i++)
            pattern[i] = (char) ('1' + cells.get(i).getId());
        return pattern;
    }

    private List<LockPatternView.Cell> decode(char[] pattern) {
        if (encoder != null)
            return encoder.patternToCells(this, pattern);
        List<LockPatternView.Cell> cells = new ArrayList<>();
        for (char c : pattern)
            cells.add(LockPatternView.Cell.of((c - '1') / 3, (c - '1') % 3));
        return cells;
    }

    private void goHome() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets the launcher be started as its own task from this screen.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
    }

    @Override
    public void onBackPressed() {
        // a locked app stays hidden: back goes to the home screen, as on the passcode screen
        if (fromLock)
            goHome();
        // After goHome, the default back handling still finishes this activity.
        super.onBackPressed();
    }
}
