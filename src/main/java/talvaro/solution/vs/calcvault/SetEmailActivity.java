/*
 * Collects a recovery e-mail address, checks it and saves it under "regEmail" in the default
 * shared preferences. The save handler trims the entry, rejects it if empty, then rejects it if it
 * fails Android's Patterns.EMAIL_ADDRESS. Only a passing address is stored. The screen then
 * returns RESULT_OK, so the caller can tell a save from the back button, which finishes with no
 * result.
 */
package talvaro.solution.vs.calcvault;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import unnamed.AppLockUtils;

/**
 * Takes the recovery e-mail and keeps it as "regEmail". From settings ("fromReset") the stored
 * one is shown for editing.
 */
public class SetEmailActivity extends Activity implements View.OnClickListener {

    SharedPreferences prefs;
    EditText emailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_email);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));
        emailText = findViewById(R.id.et_email);
        // Without the "fromReset" extra the field starts empty, even when an address is already
        // saved.
        if (getIntent().getBooleanExtra("fromReset", false)) {
            emailText.setText(prefs.getString("regEmail", ""));
        }
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.rlBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlBack) {
            finish();
            return;
        }
        // Trimming first means an entry with spaces around it is saved without them.
        String email = emailText.getText().toString().trim();
        if (email.length() < 1) {
            Toast.makeText(this, "Please Enter E-mail", Toast.LENGTH_SHORT).show();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(this, "Please Enter a valid E-mail", Toast.LENGTH_SHORT).show();
        } else {
            prefs.edit().putString("regEmail", email).commit();
            setResult(RESULT_OK);
            finish();
        }
    }
}
