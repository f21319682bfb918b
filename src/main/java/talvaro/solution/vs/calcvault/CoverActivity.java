/*
 * Binds one switch to the boolean "isFakeCover" in the default shared preferences and shows a
 * sample of the cover text while it is on. The switch and the preview start from the saved value.
 * Each flip saves the new state at once and updates the preview to match.
 */
package talvaro.solution.vs.calcvault;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Turns the fake cover ("isFakeCover") of the lock screen on and off and shows what it looks like.
 */
public class CoverActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final View preview = findViewById(R.id.llCoverPreview);
        ((TextView) findViewById(R.id.tvCoverText)).setText("Unfortunately, App has stopped");
        SwitchCompat coverSwitch = findViewById(R.id.swFakeCover);
        coverSwitch.setChecked(prefs.getBoolean("isFakeCover", false));
        // INVISIBLE rather than GONE keeps the preview's space in the layout, so the screen does
        // not jump when the switch flips.
        preview.setVisibility(coverSwitch.isChecked() ? View.VISIBLE : View.INVISIBLE);
        coverSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean("isFakeCover", isChecked).commit();
                preview.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }
}
