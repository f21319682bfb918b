// Stand-in for the Google Mobile Ads SDK start-up call: there is no ad SDK, so nothing starts.
package unnamed;

import android.content.Context;

public class AdManager {

    public static void initialize(Context context, String appId) {
    }
}
