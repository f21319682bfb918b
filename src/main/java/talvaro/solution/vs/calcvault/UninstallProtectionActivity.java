/*
 * Shows one switch for uninstall protection, starting from the "uninstallProtection" preference.
 * The screen writes no preference itself: the listener passes the new state and a preferences
 * editor to ApplockSettingActivity.setUninstallProtection, so this screen and the app lock
 * settings go through the same code.
 */
package talvaro.solution.vs.calcvault;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import calculator.applock.ApplockSettingActivity;
import unnamed.AppLockUtils;

/**
 * Turns uninstall protection on and off, through the same code as the app lock settings' switch.
 */
public class UninstallProtectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_protection);
        AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final SwitchCompat uninstallSwitch = findViewById(R.id.uninstall_btn);
        // setChecked runs before the listener is attached, so showing the saved state does not
        // call setUninstallProtection.
        uninstallSwitch.setChecked(prefs.getBoolean("uninstallProtection", false));
        uninstallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ApplockSettingActivity.setUninstallProtection(getApplicationContext(), prefs.edit(), isChecked);
            }
        });
        findViewById(R.id.rlUninstallProtection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row toggles the switch, which fires the listener just as
                // touching the switch itself does.
                uninstallSwitch.setChecked(!uninstallSwitch.isChecked());
            }
        });
        findViewById(R.id.rlBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
