/*
 * Copies one URL to a local file in a background AsyncTask and reports the outcome to the listener
 * on the main thread. The local name is the last path segment of the URL, so downloading a second
 * URL with the same file name overwrites the first.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/** Downloads one background from the server into files/BackGround, under its own file name. */
public class BackgroundDownloader {

    public interface Listener {
        void onDownloaded();

        void onDownloadFailed();
    }

    private final Context context;
    private final Listener listener;

    public BackgroundDownloader(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void download(final String url) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // A malformed URL is an IOException too, so it is reported as a failure like
                    // any network or disk error.
                    org.apache.commons.io.FileUtils.copyURLToFile(new URL(url),
                            new File(context.getFilesDir() + "/BackGround", new File(url).getName()));
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean done) {
                if (done)
                    listener.onDownloaded();
                else
                    listener.onDownloadFailed();
            }
        }.execute();
    }
}
