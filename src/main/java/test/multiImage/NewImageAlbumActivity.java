/*
 * Builds a list of media store albums in one pass over a content query. Each row's bucket name is
 * counted, and the first row seen for a bucket supplies its thumbnail path. The protected hooks
 * (keepInstance, mediaUri, pickerClass, titleText, errorImage) fix which media, picker screen,
 * title and fallback image are used, so a subclass can reuse onCreate unchanged. A tap starts the
 * picker for that album's name with request code 1, and a successful result is handed straight
 * back to this screen's caller before the screen closes.
 */
package test.multiImage;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import talvaro.solution.vs.calcvault.R;
import unnamed.AppLockUtils;
import unnamed.ImageLoader;

/**
 * Lists the phone's picture albums (media store buckets) with a count each; a tap opens the
 * album's picker, and the "paths" it returns go back to the caller.
 */
public class NewImageAlbumActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Set in onCreate through keepInstance and never cleared here.
     */
    public static NewImageAlbumActivity instance;
    /**
     * Recomputed on every onCreate, including when a rotation recreates the screen.
     */
    public static boolean isLandscape, isTablet;
    /**
     * Album names in first-seen order, which is newest first; list positions index this list.
     */
    ArrayList<String> albumNames = new ArrayList<>();
    LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
    LinkedHashMap<String, String> thumbs = new LinkedHashMap<>();

    protected void keepInstance() {
        instance = this;
    }

    protected Uri mediaUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    protected Class<?> pickerClass() {
        return NewImagePhotoActivity.class;
    }

    protected int titleText() {
        return R.string.album_pictures;
    }

    protected int errorImage() {
        return R.drawable.error_image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keepInstance();
        setContentView(R.layout.activity_album);
        AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));
        Configuration config = getResources().getConfiguration();
        isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Masks out the size bits of screenLayout. LARGE or XLARGE screens count as tablets; SMALL
        // and NORMAL do not.
        isTablet = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        TextView title = findViewById(R.id.tvAlbumTitle);
        title.setText(titleText());
        title.setTypeface(AppLockUtils.typeface);
        // Newest first, so each album's first path is its newest item and its thumbnail.
        Cursor cursor = getContentResolver().query(mediaUri(),
                new String[]{MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // A null cursor leaves the lists empty, so the empty-album message shows.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // Example: rows of buckets A, B, A give albumNames [A, B], counts A=2 and B=1, and
                // thumbnails from the first A row and the first B row.
                if (!counts.containsKey(album)) {
                    albumNames.add(album);
                    counts.put(album, 0);
                    thumbs.put(album, cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
                }
                counts.put(album, counts.get(album) + 1);
            }
            cursor.close();
        }
        findViewById(R.id.tvNoAlbum).setVisibility(albumNames.isEmpty() ? View.VISIBLE : View.GONE);
        ListView listView = findViewById(R.id.lvAlbums);
        // The base ArrayAdapter fills tvAlbumName from albumNames; this override adds the count
        // and the thumbnail to each recycled row.
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_album, R.id.tvAlbumName, albumNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                String album = albumNames.get(position);
                ((TextView) view.findViewById(R.id.tvAlbumCount)).setText(String.valueOf(counts.get(album)));
                ImageLoader.with(getApplicationContext()).load(thumbs.get(album)).cache().centerCrop()
                        .placeholder(errorImage()).error(errorImage()).into((ImageView) view.findViewById(R.id.ivAlbumThumb));
                return view;
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, pickerClass());
        intent.putExtra("albumName", albumNames.get(position));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of the picker, leaves the album list open
        // for another choice.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
