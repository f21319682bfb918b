package unnamed;

import java.util.ArrayList;

public interface BackgroundScanListener {
    void onScanFinished(ArrayList<?> applist);

    void onScanFailed();
}
