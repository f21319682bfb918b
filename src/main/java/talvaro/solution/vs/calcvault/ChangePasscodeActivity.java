/*
 * Lets the user replace the password stored under "mpass" in the default shared preferences. A tap
 * on save runs three checks in order: the current entry matches the stored value, the new entry is
 * not empty, and the repeat matches it. The first check that fails shows a toast and changes
 * nothing. Only when all three pass is the new value written and the screen closed.
 */
package talvaro.solution.vs.calcvault;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import unnamed.AppLockUtils;

/**
 * Changes the vault password ("mpass"): the current one first, then the new one twice.
 */
public class ChangePasscodeActivity extends Activity implements View.OnClickListener {

    SharedPreferences prefs;
    EditText oldPassText, newPassText, repeatPassText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_passcode);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));
        oldPassText = findViewById(R.id.old_pwd);
        newPassText = findViewById(R.id.new_pwd);
        repeatPassText = findViewById(R.id.repeat_pwd);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.rlBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlBack) {
            finish();
            return;
        }
        String newPass = newPassText.getText().toString();
        // With no "mpass" saved yet, the current password must be typed as "0000". The comparison
        // is exact, with no trimming.
        if (!oldPassText.getText().toString().equals(prefs.getString("mpass", "0000"))) {
            showToast("Current password is wrong");
        } else if (newPass.length() < 1) {
            showToast("Please Enter New Password");
        } else if (!newPass.equals(repeatPassText.getText().toString())) {
            showToast("Please reEnter Correct Password");
        } else {
            // commit() writes synchronously before finish(), so the new value is already stored
            // when the screen closes.
            prefs.edit().putString("mpass", newPass).commit();
            showToast("Password changed");
            finish();
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
