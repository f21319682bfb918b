/*
 * Callbacks for BackgroundScanner, run on the main thread: the items of a finished scan, or a
 * failed scan.
 */
package unnamed;

import java.util.ArrayList;

public interface BackgroundScanListener {
    void onScanFinished(ArrayList<?> remoteItems);

    void onScanFailed();
}
