package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;

/**
 * Started by the alarm FileListAdapter sets when a file is shared: removes the copies made for
 * sharing, then stops.
 */
public class ShareService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/.noMedia");
        File[] copies = dir.listFiles();
        if (copies != null)
            for (File copy : copies) {
                copy.delete();
            }
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
