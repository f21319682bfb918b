/*
 * Robolectric tests drive the lock pattern screen through its create, compare and forgot flows,
 * using real touch events on the pattern view. Each test builds the screen from an action intent
 * with intent and start, traces dots with draw, and then checks the prompt from info, whether the
 * activity is finishing, and its result code. create stores a pattern through a separate create
 * screen, and a compare screen built later in the same test checks drawings against that pattern.
 */
package secret.applock.lockpattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talvaro.solution.vs.calcvault.R;
import talvaro.solution.vs.calcvault.ResetActivity;
import unnamed.PatternPreferences;

@RunWith(RobolectricTestRunner.class)
public class LockPatternActivityTest {

    static Intent intent(String action) {
        Context context = RuntimeEnvironment.getApplication();
        // An explicit intent: the action picks the screen's mode, the class fixes the component,
        // and there is no data URI.
        return new Intent(action, null, context, LockPatternActivity.class);
    }

    static LockPatternActivity start(Intent intent) {
        // setup takes the activity through create, start, resume and visible. Idling the main
        // looper then runs anything the activity posted, so draw touches a ready view.
        LockPatternActivity activity = Robolectric.buildActivity(LockPatternActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Drags a finger over the given cells (0 to 8, row by row) with real touch events. */
    public static void draw(Activity activity, int... cells) {
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.lock_pattern_view);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float w = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
            float h = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
            // Each cell maps to the centre of its square in a 3 by 3 grid inside the padding. For
            // cell 5 the column is 5 % 3 = 2 and the row is 5 / 3 = 1, so x = left padding + 2.5 *
            // w / 3 and y = top padding + 1.5 * h / 3.
            float x = view.getPaddingLeft() + (cells[i] % 3 + 0.5f) * w / 3;
            float y = view.getPaddingTop() + (cells[i] / 3 + 0.5f) * h / 3;
            // All events share downTime t, so the view reads them as one gesture: ACTION_DOWN
            // first, then ACTION_MOVE every 50 ms. An ACTION_UP 10 ms after the last cell ends the
            // pattern. An empty array sends nothing.
            MotionEvent event = MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0);
            view.dispatchTouchEvent(event);
            if (i == cells.length - 1)
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50 + 10, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    static String info(Activity activity) {
        return ((TextView) activity.findViewById(R.id.lock_pattern_info)).getText().toString();
    }

    /** Stores a pattern through the create screen. */
    public static void create(int... cells) {
        // The second drawing is the confirmation; the create screen needs both before it stores
        // anything.
        LockPatternActivity activity = start(intent(LockPatternActivity.ACTION_CREATE_PATTERN));
        draw(activity, cells);
        draw(activity, cells);
    }

    @Test
    public void tooShortPatternIsRefused() {
        LockPatternActivity activity = start(intent(LockPatternActivity.ACTION_CREATE_PATTERN));
        // a straight line from one corner to the next passes the middle dot: 3 dots, fewer than 4
        draw(activity, 0, 2);
        // The retry is refused the same way, so the screen stays open and nothing is stored.
        draw(activity, 0, 2);
        assertFalse(activity.isFinishing());
        assertEquals("Connect at least 4 dots, try again", info(activity));
        assertNull(PatternPreferences.PatternStorage.getPattern(activity));
    }

    @Test
    public void twoDifferentPatternsAreRefused() {
        LockPatternActivity activity = start(intent(LockPatternActivity.ACTION_CREATE_PATTERN));
        draw(activity, 0, 1, 2, 5);
        assertEquals("Draw the pattern again to confirm", info(activity));
        draw(activity, 0, 1, 2, 4);
        assertFalse(activity.isFinishing());
        assertEquals("The patterns did not match, draw a new one", info(activity));
        assertNull(PatternPreferences.PatternStorage.getPattern(activity));
        // the next pattern starts again from the first step
        draw(activity, 0, 1, 2, 4);
        // Had the mismatched second pattern been kept as a new first entry, this identical drawing
        // would have confirmed it and finished the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void compareAcceptsOnlyTheStoredPattern() {
        create(6, 3, 0, 1, 2);
        LockPatternActivity activity = start(intent(LockPatternActivity.ACTION_COMPARE_PATTERN));
        // A four-dot prefix of the stored five-dot pattern is refused.
        draw(activity, 6, 3, 0, 1);
        assertFalse(activity.isFinishing());
        assertEquals("Wrong pattern, try again", info(activity));
        draw(activity, 6, 3, 0, 1, 2);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void compareGivesUpAfterTheRetryLimit() {
        create(0, 1, 2, 5);
        LockPatternActivity activity = start(intent(LockPatternActivity.ACTION_COMPARE_PATTERN));
        // Four wrong attempts leave the screen open, and the fifth ends it with RESULT_CANCELED.
        for (int i = 0; i < 4; i++)
            draw(activity, 8, 7, 6, 3);
        assertFalse(activity.isFinishing());
        draw(activity, 8, 7, 6, 3);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void forgotSendsThePendingIntent() {
        Context context = RuntimeEnvironment.getApplication();
        Intent reset = new Intent(context, ResetActivity.class).putExtra("isFromReset", true);
        Intent intent = intent(LockPatternActivity.ACTION_COMPARE_PATTERN);
        // The forgot button sends this PendingIntent. The shadow application records the activity
        // that it starts, so the test can check that the component and the isFromReset extra came
        // through.
        intent.putExtra(LockPatternActivity.EXTRA_PENDING_INTENT_FORGOT_PATTERN,
                PendingIntent.getActivity(context, 12345, reset, PendingIntent.FLAG_IMMUTABLE));
        LockPatternActivity activity = start(intent);
        activity.findViewById(R.id.lock_pattern_forgot).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ResetActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromReset", false));
    }
}
