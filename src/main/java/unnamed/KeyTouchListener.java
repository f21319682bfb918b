package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/** Press feedback for the lock keypad: the key shrinks while touched. The touch is left to the key's click. */
public class KeyTouchListener implements View.OnTouchListener {

    public KeyTouchListener(Context context) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(80);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.animate().scaleX(1f).scaleY(1f).setDuration(80);
                break;
        }
        return false;
    }
}
