/*
 * Offers four ways to add to the vault folder named by AppConfig.currentPath: picked pictures,
 * picked videos, a new note, or a new folder. Pictures and videos come back from the picker
 * screens as a "paths" list and are moved by HideTask off the main thread. A note is written by
 * the note screen under a time-based file name, and a folder is made here from a dialog. Every
 * completed path ends with RESULT_OK and finish, so the caller can refresh.
 */
package talvaro.solution.vs.calcvault;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import test.multiImage.NewImageAlbumActivity;
import test.multiVideo.NewVideoAlbumActivity;
import unnamed.AppConfig;
import unnamed.AppLockUtils;

/** The vault's add screen: hide picked pictures or videos, new note, new folder, in AppConfig.currentPath. */
public class ImportActivity extends Activity implements View.OnClickListener {
    /**
     * A static handle to the last created instance, set in onCreate and never cleared in this
     * class.
     */
    public static ImportActivity activeInstance;
    /**
     * Request codes that onActivityResult uses to tell the three child screens apart.
     */
    static final int REQUEST_IMAGES = 1, REQUEST_VIDEOS = 2, REQUEST_NOTE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeInstance = this;
        setContentView(R.layout.activity_import);
        AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));
        ((TextView) findViewById(R.id.tvImportTitle)).setTypeface(AppLockUtils.typeface);
        int[] rows = {R.id.tvImportImages, R.id.tvImportVideos, R.id.tvNewNote, R.id.tvNewFolder};
        for (int id : rows) {
            TextView row = findViewById(id);
            row.setTypeface(AppLockUtils.typeface);
            row.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvImportImages:
                startActivityForResult(new Intent(this, NewImageAlbumActivity.class), REQUEST_IMAGES);
                break;
            case R.id.tvImportVideos:
                startActivityForResult(new Intent(this, NewVideoAlbumActivity.class), REQUEST_VIDEOS);
                break;
            case R.id.tvNewNote:
                Intent intent = new Intent(this, ViewNoteActivity.class);
                // The note's name is the current time in milliseconds plus ".txt", inside the
                // folder being viewed.
                intent.putExtra("filePath", AppConfig.currentPath + "/" + System.currentTimeMillis() + ".txt");
                intent.putExtra("isnew", true);
                startActivityForResult(intent, REQUEST_NOTE);
                break;
            case R.id.tvNewFolder:
                showNewFolderDialog();
                break;
        }
    }

    private void showNewFolderDialog() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        View view = getLayoutInflater().inflate(R.layout.custom_dialog, null);
        TextView title = view.findViewById(R.id.textView1);
        title.setTypeface(AppLockUtils.typeface);
        title.setText("Create Folder");
        // The shared dialog layout holds both a rename and a create button; only create is shown
        // here.
        view.findViewById(R.id.rlRename).setVisibility(View.GONE);
        view.findViewById(R.id.rlCreate).setVisibility(View.VISIBLE);
        final EditText nameText = view.findViewById(R.id.editText1);
        nameText.setHint("Enter folder name");
        view.findViewById(R.id.rlCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are trimmed, so a name made only of spaces counts as empty.
                String name = nameText.getText().toString().trim();
                File folder = new File(AppConfig.currentPath, name);
                if (name.length() < 1) {
                    Toast.makeText(ImportActivity.this, "Enter Some name first.", Toast.LENGTH_SHORT).show();
                } else if (folder.exists()) {
                    Toast.makeText(ImportActivity.this, "Folder already exists", Toast.LENGTH_SHORT).show();
                } else {
                    // mkdirs also creates any parent folders the name implies, e.g. both levels
                    // for a name like "a/b".
                    folder.mkdirs();
                    dialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        view.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves this screen open with no result set.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_NOTE) {
            setResult(RESULT_OK);
            finish();
        } else {
            // Every request code other than REQUEST_NOTE counts as a hide request; only
            // REQUEST_IMAGES selects the images table, so REQUEST_VIDEOS uses the video one.
            new HideTask(requestCode == REQUEST_IMAGES ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    data.getStringArrayListExtra("paths")).execute();
        }
    }

    /**
     * Moves each picked file into the vault folder and drops it from the phone's media store.
     */
    class HideTask extends AsyncTask<Void, Void, Void> {
        Uri mediaUri;
        ArrayList<String> paths;

        HideTask(Uri mediaUri, ArrayList<String> paths) {
            this.mediaUri = mediaUri;
            this.paths = paths;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each file is handled on its own: a failed move or delete is logged and the loop goes
            // on with the next path.
            for (String path : paths) {
                File source = new File(path);
                try {
                    // The file keeps its name in the vault folder. Commons IO moveFile fails if
                    // the target exists, so a same-named file stays where it was and its media row
                    // is kept.
                    org.apache.commons.io.FileUtils.moveFile(source, new File(AppConfig.currentPath, source.getName()));
                    // The media store row is found by its DATA column equal to the old path; this
                    // runs only after a successful move, so gallery apps stop listing a file only
                    // once it is in the vault.
                    getContentResolver().delete(mediaUri, MediaStore.MediaColumns.DATA + " = ?", new String[]{path});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread once every path has been tried, whether or not some failed.
            setResult(RESULT_OK);
            finish();
        }
    }
}
