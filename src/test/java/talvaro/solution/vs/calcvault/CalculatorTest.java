/*
 * Robolectric tests press the calculator's own buttons to cover first-run password setup,
 * arithmetic, unlock codes and the answer panel colour. calc seeds the default shared preferences
 * with a stored password and the needEqual flag before building the activity. type maps each
 * character to a button and clicks it. shown and assertStarts read back the display or the
 * activity that was launched. Preferences written in one step are read by activities built later
 * in the same test, and the tests rely on that to carry state between screens.
 */
package talvaro.solution.vs.calcvault;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import calculator.applock.ListApplicationActivity;

/** First run, sums, unlock, colour, all through the calculator's keys. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    /**
     * KEYS and IDS run in parallel, so a character's index in KEYS picks its button. For example
     * '+' at index 10 is plus_btn, 'C' at 16 is reset_btn and 'D' at 17 is del_btn.
     */
    static final String KEYS = "0123456789+-*/.=CD";
    static final int[] IDS = {R.id.char0, R.id.char1, R.id.char2, R.id.char3, R.id.char4, R.id.char5, R.id.char6,
            R.id.char7, R.id.char8, R.id.char9, R.id.plus_btn, R.id.minus_btn, R.id.multiply_btn, R.id.divide_btn,
            R.id.point_btn, R.id.equal_btn, R.id.reset_btn, R.id.del_btn};
    SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    CalculatorActivity calc(boolean needEqual) {
        // commit writes at once, so onCreate of the activity built next already sees these values.
        prefs.edit().putBoolean("isFirstTime", false).putString("mpass", "1234").putBoolean("needEqual", needEqual).commit();
        return Robolectric.buildActivity(CalculatorActivity.class).setup().get();
    }

    static <T extends Activity> T type(T a, String keys) {
        // A character that is not in KEYS gives index -1 and throws
        // ArrayIndexOutOfBoundsException.
        for (char k : keys.toCharArray()) a.findViewById(IDS[KEYS.indexOf(k)]).performClick();
        return a;
    }

    static String shown(Activity a) {
        return ((EditText) a.findViewById(R.id.ans_edittext)).getText().toString();
    }

    static void assertStarts(Class<?> cls, Activity a) {
        // getNextStartedActivity also removes the intent from the shadow's queue, so each launch
        // can be checked only once.
        assertEquals(cls.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    static void setText(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void firstRunSetsPasswordThenItOpensVault() {
        CalculatorActivity calc = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        // With no seeded preferences the calculator starts the password setup screen, and that
        // intent is reused to build it.
        Intent request = shadowOf(calc).getNextStartedActivity();
        StartSetPasswordActivity start = Robolectric.buildActivity(StartSetPasswordActivity.class, request).setup().get();
        start.findViewById(R.id.create_btn).performClick();
        assertEquals("Please Enter New Password", ShadowToast.getTextOfLatestToast());
        setText(start, R.id.new_pwd, "1234");
        setText(start, R.id.repeat_pwd, "1243");
        start.findViewById(R.id.create_btn).performClick();
        assertEquals("Please reEnter Correct Password", ShadowToast.getTextOfLatestToast());
        setText(start, R.id.repeat_pwd, "1234");
        start.findViewById(R.id.create_btn).performClick();
        // The question panel appears only after two seconds of looper time have passed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(start.findViewById(R.id.llOp2).isShown());
        setText(start, R.id.et_que, "Pet?");
        start.findViewById(R.id.save_btn).performClick();
        assertEquals("Please Enter Answer", ShadowToast.getTextOfLatestToast());
        setText(start, R.id.et_ans, "Rex");
        start.findViewById(R.id.save_btn).performClick();
        assertTrue(start.isFinishing());
        assertEquals("1234", prefs.getString("mpass", null));
        assertEquals("Rex", prefs.getString("seq_answer", null));

        // Handing the setup result back to the calculator is what clears isFirstTime.
        shadowOf(calc).receiveResult(request, Activity.RESULT_OK, shadowOf(start).getResultIntent());
        assertFalse(prefs.getBoolean("isFirstTime", true));
        assertStarts(MainActivity.class, type(calc, "1234"));
    }

    @Test
    public void sumsShowTheirResult() {
        CalculatorActivity calc = calc(false);
        assertEquals("15", shown(type(calc, "12+3=")));
        // A digit typed after '=' starts a new sum: 15 on screen plus "9-4=" gives 5.
        assertEquals("5", shown(type(calc, "9-4=")));
        assertEquals("42", shown(type(calc, "6*7=")));
        assertEquals("4", shown(type(calc, "8/2=")));
        // The second point is ignored, so the sum is 1.5 + 2 = 3.5.
        assertEquals("3.5", shown(type(calc, "1..5+2=")));
        assertEquals("12", shown(type(calc, "123D")));
        type(calc, "C5+");
        assertEquals("5 +", ((TextView) calc.findViewById(R.id.tvTempText)).getText().toString());
        assertEquals("0", shown(type(calc, "C")));
        assertEquals("", ((TextView) calc.findViewById(R.id.tvTempText)).getText().toString());
        type(calc, "78");
        calc.findViewById(R.id.del_btn).performLongClick();
        assertEquals("0", shown(calc));
    }

    @Test
    public void unlockByPasswordReversedAndRecoveryCode() {
        assertStarts(MainActivity.class, type(calc(false), "1234"));
        assertStarts(ListApplicationActivity.class, type(calc(false), "4321"));
        assertStarts(ResetActivity.class, type(calc(false), "11223344="));
        // With needEqual on, the password alone launches nothing, and only '=' opens the vault.
        CalculatorActivity calc = type(calc(true), "1234");
        assertNull(shadowOf(calc).getNextStartedActivity());
        assertStarts(MainActivity.class, type(calc, "="));
    }

    @Test
    public void colourDialogRecoloursAnswerPanelAndKeepsIt() {
        CalculatorActivity calc = calc(false);
        calc.findViewById(R.id.rlColor).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gvColorList);
        assertEquals(20, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        // The dialog closes itself after a delay, so looper time must pass before the chosen
        // colour is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());
        assertEquals(-11751600, prefs.getInt("CalcColor", 0));
        assertEquals(-11751600, ((ColorDrawable) calc.findViewById(R.id.rlAnswer).getBackground()).getColor());
        // A freshly built calculator reads the saved colour back from preferences.
        assertEquals(-11751600, ((ColorDrawable) calc(false).findViewById(R.id.rlAnswer).getBackground()).getColor());
    }
}
