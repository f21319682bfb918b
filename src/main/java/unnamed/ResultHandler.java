package unnamed;

import android.content.Intent;

/** Takes an activity result meant for it; returns true when it handled the result. */
public interface ResultHandler {
    boolean handleResult(int requestCode, int resultCode, Intent data);
}
