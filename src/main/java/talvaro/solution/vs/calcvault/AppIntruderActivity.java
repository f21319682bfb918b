/*
 * Lists the intruder photos from IntruderPhotoSaver in a ListView and edits two preferences:
 * "isSelfie" from the switch, and "tryCount" from a dialog offering 1 to 5. Opening the screen
 * clears "isNew". Each row comes from an array whose elements 0, 1 and 2 are what decodeFileBitmap
 * loads, the time text and the app text. Deleting a row passes element 0 to photoSaver.delete and
 * reloads the whole list.
 */
package talvaro.solution.vs.calcvault;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import unnamed.AppLockUtils;
import unnamed.IntruderPhotoSaver;

/**
 * The photos the lock screen took of wrong passcode entries, with when and at which app; the
 * photo switch ("isSelfie") and how many wrong entries take one ("tryCount").
 */
public class AppIntruderActivity extends Activity {
    SharedPreferences prefs;
    IntruderPhotoSaver photoSaver;
    List<String[]> photos;
    TextView tryCountText, emptyText;
    PhotoAdapter adapter = new PhotoAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putBoolean("isNew", false).commit();
        photoSaver = new IntruderPhotoSaver(this);
        SwitchCompat selfieSwitch = findViewById(R.id.swSelfie);
        // On by default when it was never set.
        selfieSwitch.setChecked(prefs.getBoolean("isSelfie", true));
        selfieSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean("isSelfie", isChecked).commit();
            }
        });
        tryCountText = findViewById(R.id.tvTryCount);
        // 1 by default when it was never set.
        tryCountText.setText(String.valueOf(prefs.getInt("tryCount", 1)));
        findViewById(R.id.llTryCount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] counts = {"1", "2", "3", "4", "5"};
                new AlertDialog.Builder(AppIntruderActivity.this).setTitle(R.string.intruder_try_count)
                        .setItems(counts, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the 0-based position in the dialog, so the stored count
                                // is 1 to 5, matching the labels.
                                prefs.edit().putInt("tryCount", which + 1).commit();
                                tryCountText.setText(counts[which]);
                            }
                        }).show();
            }
        });
        emptyText = findViewById(R.id.tvNoIntruder);
        // reload runs before the adapter is attached, so photos is set when the list first asks
        // for its count.
        reload();
        ((ListView) findViewById(R.id.lvIntruders)).setAdapter(adapter);
    }

    /**
     * Reads the whole list again, shows the empty text when there are no photos, and redraws the
     * list; it runs on start and after each delete.
     */
    void reload() {
        photos = photoSaver.getPhotos();
        emptyText.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the activity's photos field directly, so a list replaced by reload shows after
     * notifyDataSetChanged.
     */
    class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, so a reused view gets its image, texts and delete listener
                // replaced for the new position.
                convertView = getLayoutInflater().inflate(R.layout.item_intruder, parent, false);
            }
            final String[] photo = photos.get(position);
            ((ImageView) convertView.findViewById(R.id.ivIntruder))
                    .setImageBitmap(AppLockUtils.decodeFileBitmap(photo[0], 128, 128));
            ((TextView) convertView.findViewById(R.id.tvIntruderTime)).setText(photo[1]);
            ((TextView) convertView.findViewById(R.id.tvIntruderApp)).setText(photo[2]);
            // The listener holds this row's array, so it deletes the photo this row shows even if
            // the list was reloaded in the meantime.
            convertView.findViewById(R.id.btnDeleteIntruder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoSaver.delete(photo[0]);
                    reload();
                }
            });
            return convertView;
        }
    }
}
