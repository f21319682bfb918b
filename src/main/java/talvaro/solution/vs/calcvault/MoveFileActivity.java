/*
 * Lets the user pick a destination folder for one or more vault items. onCreate walks the folder
 * tree under the app's files directory and fills dirNames and dirPaths in step, so one list
 * position indexes both. On a tap, every source is checked against the target before anything
 * moves, so a refused move changes nothing.
 */
package talvaro.solution.vs.calcvault;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppLockUtils;
import unnamed.DirListAdapter;

/**
 * Lists every folder of the vault, the root first; a tap moves "filePaths" (or the one
 * "filePath") into the chosen folder and returns RESULT_OK.
 */
public class MoveFileActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Absolute paths of the items to move; a lone "filePath" extra is wrapped into a one-item
     * list.
     */
    ArrayList<String> filePaths;
    ArrayList<String> dirNames = new ArrayList<>();
    /**
     * Parallel to dirNames: the same index refers to the same folder.
     */
    ArrayList<String> dirPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_file);
        AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));
        ((TextView) findViewById(R.id.tvMoveTitle)).setTypeface(AppLockUtils.typeface);
        filePaths = getIntent().getStringArrayListExtra("filePaths");
        if (filePaths == null) {
            filePaths = new ArrayList<>();
            filePaths.add(getIntent().getStringExtra("filePath"));
        }
        File root = new File(getFilesDir(), "locker1762");
        addFolders(root, root.getName());
        ListView lv = findViewById(R.id.lvFolders);
        lv.setAdapter(new DirListAdapter(dirNames, dirPaths, this));
        lv.setOnItemClickListener(this);
        findViewById(R.id.rlBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Depth-first: a folder is added before its subfolders, so the root is position 0. Each name
     * is the path from the root, such as locker1762/Photos/Trips.
     */
    private void addFolders(File folder, String name) {
        dirNames.add(name);
        dirPaths.add(folder.getAbsolutePath());
        File[] children = folder.listFiles();
        // listFiles gives null for a folder it cannot list; that branch then simply stops.
        if (children != null)
            for (File child : children) {
                if (child.isDirectory()) {
                    addFolders(child, name + "/" + child.getName());
                }
            }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String target = dirPaths.get(position);
        for (String path : filePaths) {
            // A folder cannot go into itself or one of its own subfolders.
            if ((target + "/").startsWith(path + "/")) {
                Toast.makeText(this, "A folder can not be moved into itself", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        for (String path : filePaths) {
            File source = new File(path);
            File dest = new File(target, source.getName());
            // An item whose name already exists in the target is left in place, and the screen
            // returns RESULT_OK either way.
            if (!dest.exists()) {
                source.renameTo(dest);
            }
        }
        setResult(RESULT_OK);
        finish();
    }
}
