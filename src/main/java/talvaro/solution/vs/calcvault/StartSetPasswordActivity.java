/*
 * First-run setup that takes a new password in two steps. The first panel requires the password to
 * be typed twice and to match. It then fades over to a second panel for a security question and
 * answer. Only the save button writes anything: it stores question, answer and password together
 * in the default shared preferences. It also returns the password as the "pass" extra with
 * RESULT_OK. The password is kept in a field between the two button clicks.
 */
package talvaro.solution.vs.calcvault;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppLockUtils;

public class StartSetPasswordActivity extends Activity {


	/**
	 * Filled by the continue button and read by the save button, which stores newPassword under
	 * "mpass".
	 */
	String repeatPassword;
	String newPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor editor = prefs.edit();

		final EditText etNewPass = findViewById(R.id.new_pwd);
		final EditText etRepeatPass = findViewById(R.id.repeat_pwd);

		final EditText etQue = findViewById(R.id.et_que);
		final EditText etAns = findViewById(R.id.et_ans);

		final LinearLayout llOp1 = findViewById(R.id.llOp1);
		final LinearLayout llOp2 = findViewById(R.id.llOp2);
		Button btnContinue = findViewById(R.id.create_btn);

		// The shared typeface is loaded once from tf.ttf and kept in AppLockUtils, where other
		// screens also read it.
		if (AppLockUtils.typeface == null) {
			AppLockUtils.typeface = Typeface.createFromAsset(getAssets(), "tf.ttf");
		}

		btnContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				newPassword = etNewPass.getText().toString();

				repeatPassword = etRepeatPass.getText().toString();

				// Checks run in order: empty new password, empty repeat, then an exact match. For
				// example, "1234" and "1235" fail only the last check. Passwords are not trimmed,
				// so spaces count.
				if (newPassword.length() < 1) {
					showToast("Please Enter New Password");
				}
				else if (repeatPassword.length() < 1) {
					showToast("Please reEnter Password");
				}
				else if (repeatPassword.equals(newPassword)) {

					Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
					final Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

					// llOp1 is hidden and llOp2 shown only when the fade-out ends; then llOp2
					// fades in.
					fadeOut.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							llOp1.setVisibility(View.GONE);
							llOp2.setVisibility(View.VISIBLE);
							llOp2.startAnimation(fadeIn);
						}
					});

					llOp1.startAnimation(fadeOut);
				}
				else {
					showToast("Please reEnter Correct Password");
				}

			}
		});

		Button btnSaveAll = findViewById(R.id.save_btn);

		btnSaveAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String newQue=etQue.getText().toString();
				String newAns=etAns.getText().toString();

				// Question and answer are trimmed only for the empty check: "  " is rejected,
				// while real text is stored with its spaces as typed.
				if (newQue.trim().length() < 1) {
					showToast("Please Enter Question");
				}
				else if (newAns.trim().length() < 1) {
					showToast("Please Enter Answer");
				}

				else {

					// All three values are saved in one commit, so the password and the recovery
					// question are written together.
					editor.putString("seq_question", newQue);
					editor.putString("seq_answer", newAns);
					editor.putString("mpass", newPassword);

					editor.commit();

					Intent intent = new Intent();
					// The caller gets the new password back in the "pass" extra.
					intent.putExtra("pass", newPassword);

					setResult(RESULT_OK, intent);

					finish();

				}
			}
		});

		((TextView) findViewById(R.id.textView1)).setTypeface(AppLockUtils.typeface);
		((TextView) findViewById(R.id.textView2)).setTypeface(AppLockUtils.typeface);
		((TextView) findViewById(R.id.textView3)).setTypeface(AppLockUtils.typeface);

		// Title font
		Typeface tf = Typeface.createFromAsset(getAssets(), "style.otf");
		((TextView) findViewById(R.id.header_text)).setTypeface(tf);
		((TextView) findViewById(R.id.textView1)).setTypeface(tf);

		((TextView) findViewById(R.id.tvOption1)).setTypeface(AppLockUtils.typeface);
		((TextView) findViewById(R.id.tvOption2)).setTypeface(AppLockUtils.typeface);

		if (AppLockUtils.typeface != null) {
			btnSaveAll.setTypeface(AppLockUtils.typeface);
			btnContinue.setTypeface(AppLockUtils.typeface);
			etNewPass.setTypeface(AppLockUtils.typeface);
			etRepeatPass.setTypeface(AppLockUtils.typeface);
			etAns.setTypeface(AppLockUtils.typeface);
			etQue.setTypeface(AppLockUtils.typeface);
		}
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		// Sets the entry animation each time this screen resumes.
		overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The exit animation is set before super.onPause so it applies when leaving this screen.
		overridePendingTransition(0, R.anim.exit);
		super.onPause();
	}
}
