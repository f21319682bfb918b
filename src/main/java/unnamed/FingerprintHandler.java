/*
 * Runs one fingerprint authentication session. startAuth stores the screen's Callback, creates a
 * new CancellationSignal and starts listening with this object as the platform callback. The
 * platform then calls back here: help messages appear as short toasts, and each failed or
 * successful scan is forwarded to the Callback. stopAuth and resetAuth both cancel the stored
 * signal, so startAuth must run first.
 */
package unnamed;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.Toast;

/** Listens for a fingerprint and reports the outcome to the screen's Callback. */
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    /**
     * Set by startAuth and nulled by resetAuth. Both stopAuth and resetAuth need it set, so after
     * resetAuth, startAuth has to run again before either of them is called.
     */
    public CancellationSignal cancellationSignal;
    private Context context;
    private Callback callback;

    public interface Callback {
        void onAuthenticated();

        void onAuthFailed();
    }

    public FingerprintHandler(Context context) {
        this.context = context;
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject, Callback callback) {
        this.callback = callback;
        cancellationSignal = new CancellationSignal();
        // The flags are 0 and no handler is given, so the platform delivers the callbacks on the
        // main thread's looper.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    /** Cancels listening; the signal stays set so onResume starts again. */
    public void stopAuth() {
        cancellationSignal.cancel();
    }

    public void resetAuth() {
        cancellationSignal.cancel();
        cancellationSignal = null;
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        Toast.makeText(context, helpString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthenticationFailed() {
        // The scan was read but not recognised, and the session keeps listening.
        callback.onAuthFailed();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        callback.onAuthenticated();
    }
}
