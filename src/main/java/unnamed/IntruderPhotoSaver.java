package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the intruder photos the lock screen takes: the photo's path, when it was taken and the
 * app (or Wifi / Bluetooth) it was taken at.
 */
public class IntruderPhotoSaver extends SQLiteOpenHelper {

    public IntruderPhotoSaver(Context context) {
        super(context, "intruders.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE intruders (path TEXT PRIMARY KEY, time TEXT, app TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(String path, String time, String appName) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("time", time);
        values.put("app", appName);
        SQLiteDatabase db = getWritableDatabase();
        db.insertWithOnConflict("intruders", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /** Newest first; each entry is {path, time, app}. */
    public List<String[]> getPhotos() {
        List<String[]> photos = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("intruders", new String[]{"path", "time", "app"}, null, null,
                null, null, "time DESC");
        while (cursor.moveToNext()) {
            photos.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
        }
        cursor.close();
        db.close();
        return photos;
    }

    /** Removes the photo and its entry. */
    public void delete(String path) {
        new File(path).delete();
        SQLiteDatabase db = getWritableDatabase();
        db.delete("intruders", "path = ?", new String[]{path});
        db.close();
    }
}
