/*
 * Fetches a category's background list and every listed image in one background task that the
 * constructor starts, then calls the listener on the main thread. Each image is downloaded in full
 * to build a small preview, so the scan's time grows with the total size of the category's images.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import talvaro.solution.vs.calcvault.R;

/** Lists a category's backgrounds with previews from the server ("bgServer", else R.string.bg_server_url). */
public class BackgroundScanner {

    public BackgroundScanner(Context context, final String category, final BackgroundScanListener listener) {
        // The base is joined by plain concatenation: base B and category C give B + C + "/list",
        // so a base needs its trailing separator.
        final String base = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("bgServer", context.getString(R.string.bg_server_url));
        new AsyncTask<Void, Void, ArrayList<BackgroundItem>>() {
            @Override
            protected ArrayList<BackgroundItem> doInBackground(Void... params) {
                ArrayList<BackgroundItem> items = new ArrayList<BackgroundItem>();
                // The list holds one file name per line. An IOException on the list or on any
                // single image fails the whole scan, and no partial list is returned.
                try (InputStream in = new URL(base + category + "/list").openStream()) {
                    for (String name : IOUtils.readLines(in, StandardCharsets.UTF_8)) {
                        String url = base + category + "/" + name;
                        items.add(new BackgroundItem(url, preview(IOUtils.toByteArray(new URL(url))), false));
                    }
                } catch (IOException e) {
                    return null;
                }
                return items;
            }

            @Override
            protected void onPostExecute(ArrayList<BackgroundItem> items) {
                if (items == null)
                    listener.onScanFailed();
                else
                    listener.onScanFinished(items);
            }
        }.execute();
    }

    static Bitmap preview(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass. The bytes are then decoded again at the computed sample size, and data
        // that is not an image gives a null preview.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = AppLockUtils.calculateInSampleSize(options, BackgroundAdapter.PREVIEW_SIZE, BackgroundAdapter.PREVIEW_SIZE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
