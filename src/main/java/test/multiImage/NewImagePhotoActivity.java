/*
 * Shows the images of one media-store album, named by the "albumName" intent extra, in a
 * selectable grid and returns the chosen file paths to the caller. onCreate sizes the header, then
 * a background task queries the album newest first and, back on the UI thread, fills the header
 * and binds the grid adapter, which reports selection changes through updateSelectedCount. When
 * the "faceDown" preference is on, an accelerometer listener runs a configured action once the
 * phone is laid face down. onStop removes that listener and, a second later, may close this and
 * other screens depending on call, foreground-app and screen state.
 */
package test.multiImage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConfig;
import unnamed.AppLockUtils;
import unnamed.ImageItem;
import unnamed.ImageLoader;
import unnamed.ImagePickerAdapter;
import unnamed.ImageViewTarget;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import unnamed.SelectionCountListener;

import talvaro.solution.vs.calcvault.CalculatorActivity;
import talvaro.solution.vs.calcvault.ImportActivity;
import talvaro.solution.vs.calcvault.MainActivity;
import talvaro.solution.vs.calcvault.R;

public class NewImagePhotoActivity extends Activity implements View.OnClickListener ,SelectionCountListener {
    TextView albumNameView, countView, selectedCountView;
    ImageView albumThumb;
    SharedPreferences preferences;
    private GridView gridView = null;
    String url;
    ImagePickerAdapter adapter;
    PowerManager powerManager;
    TelephonyManager telephonyManager;
    SensorManager sensorManager;
    /**
     * Set on the first face-down reading and never cleared in this class, so the face-down action
     * runs at most once per activity instance.
     */
    boolean sensorTriggered;
    /**
     * Read from preferences in onCreate only when face-down is enabled, the same place the
     * listener that uses it is registered.
     */
    public int faceDownAction;
    Sensor sensor;

    private SensorEventListener sensorListener=new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent se) {
            // Any exception from the chosen action, such as no activity able to handle the intent,
            // is swallowed here so the sensor callback returns normally.
            try{
                // values[2] is acceleration along the axis out of the screen; a phone at rest face
                // down reads about -9.8 m/s², inside the -10 to -9 window checked below, while
                // face up reads about +9.8.
                float z = se.values[2];

                // device lying face down
                if (!(z > 9 && z < 10) && (z > -10 && z < -9)) {
                    if(!sensorTriggered){
                        sensorTriggered=true;
                        // faceDownAction comes from the "selectedPos" preference: 1 launches the saved
                        // package, 2 opens the saved URL, 0 goes to the home screen.
                        if(faceDownAction==1){
                            AppLockUtils.launchApp(getApplicationContext(), getPackageManager(),
                                    preferences.getString("Package_Name", null));
                        }
                        if(faceDownAction==2){
                            url= preferences.getString("URL_Name", null);
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                        if(faceDownAction==0){
                            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                            homeIntent.addCategory( Intent.CATEGORY_HOME );
                            // NEW_TASK starts the home screen as its own task, leaving this app in
                            // the background.
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(homeIntent);
                        }

                    }
                }
            }catch (Exception e1){
            }

        }
    };

    public void onStart(){
        super.onStart();

    }
    public void onStop() {
        super.onStop();
        // sensorManager is only assigned when the face-down feature is on, so without it there is
        // nothing to unregister.
        if(sensorManager!=null){
            try{
                sensorManager.unregisterListener(sensorListener);
            }catch(Exception en){
            }
        }

        if(telephonyManager!=null){
            // Waits one second so the state after leaving the screen (call ringing, another app in
            // front, screen off) can be checked; the task cancels its own timer on the first run
            // so the timer thread ends.
            final Timer timer = new java.util.Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();

                    try {
                        // A live call, or a foreground package other than this app, finishes the
                        // main, album, import and current screens through their static instance
                        // fields; any exception stops the remaining steps without a message.
                        if(AppLockUtils.isCallActive(telephonyManager)||!AppLockUtils.getForegroundPackage(getApplicationContext()).equals(getPackageName())){
                            MainActivity.instance.finish();
                            NewImageAlbumActivity.instance.finish();
                            ImportActivity.activeInstance.finish();
                            finish();
                        }
                        // With the screen off, the calculator screen is started before the others
                        // are finished, so the app comes back on the calculator rather than on
                        // this list.
                        if(!AppLockUtils.isScreenOn(powerManager)){
                            startActivity(new Intent(getApplicationContext(),CalculatorActivity.class));
                            MainActivity.instance.finish();
                            NewImageAlbumActivity.instance.finish();
                            ImportActivity.activeInstance.finish();
                            finish();
                        }
                    }catch(Exception exp) {}
                }

            }, 1000);}
    }

    @Override
    protected void onPause() {
        // Plays the exit animation for the outgoing screen while leaving.
        overridePendingTransition(0, R.anim.exit);
        super.onPause();

    }

    @Override
    protected void onResume() {
        try{
            if(sensorManager!=null){
                // Registers again on every resume because onStop removes the listener;
                // sensorManager is null when the feature is off, so nothing is registered then.
                sensorManager.registerListener(sensorListener, sensor,SensorManager.SENSOR_DELAY_NORMAL);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
        super.onResume();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the grid is shown; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_new_video_images);
        AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));
        findViewById(R.id.head).setBackgroundColor(getResources().getColor(R.color.toolbar_color_unselected));
        preferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        powerManager  = (PowerManager)getSystemService(POWER_SERVICE);
        telephonyManager= (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        gridView = findViewById(R.id.gridview);
        albumThumb = findViewById(R.id.iv_albumThumb);
        int wid = AppConfig.screenWidth;
        int hei=AppConfig.screenHeight;
        // Sizes the thumbnail as a square of 120/480 of the screen's height in landscape or on
        // tablets, else of its width; multiplying before dividing keeps integer math from
        // collapsing to 0, e.g. width 1080 gives 1080*120/480 = 270 px.
        if(NewImageAlbumActivity.isLandscape||NewImageAlbumActivity.isTablet){
            albumThumb.setLayoutParams(new RelativeLayout.LayoutParams(hei*120/480,hei*120/480));
        }else{
            albumThumb.setLayoutParams(new RelativeLayout.LayoutParams(wid*120/480,wid*120/480));
        }
        albumNameView = findViewById(R.id.tv_albumName);
        countView = findViewById(R.id.tv_count);
        selectedCountView = findViewById(R.id.tv_selected_count);
        albumNameView.setTypeface(AppLockUtils.typeface);
        countView.setTypeface(AppLockUtils.typeface);
        selectedCountView.setTypeface(AppLockUtils.typeface);
        // The same album name selects the media-store rows and titles the header.
        final String albumName = getIntent().getStringExtra("albumName");
        // The query runs off the main thread; onPostExecute then touches the views on the UI
        // thread, and until it does adapter stays null.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                return loadImages((Void[]) objects);
            }

            @Override
            protected void onPostExecute(Object o) {
                showImages((ArrayList<ImageItem>) o);
            }

            protected ArrayList<ImageItem> loadImages(Void... params) {
                return queryAlbumImages(albumName);
            }

            protected void showImages(final ArrayList<ImageItem> imageItems) {
                albumNameView.setText(albumName);
                countView.setText(imageItems.size() + " Picture(s)");
                // An empty album hides the header, the return button and the grid, and shows only
                // the no-image message.
                if(imageItems.size()<1){
                    findViewById(R.id.tvNoImage).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_header).setVisibility(View.GONE);
                    findViewById(R.id.rlGetSelected).setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                }else{
                    // The newest image (first row of the descending query) becomes the album
                    // thumbnail, cropped to fill and drawn as a circle; a load failure shows the
                    // error drawable instead.
                    ImageLoader.with(getApplicationContext()).load(imageItems.get(0).path).asBitmap().centerCrop().
                            error(R.drawable.error_image).into(new ImageViewTarget(albumThumb) {
                        @Override
                        protected void onResourceReady(Bitmap resource) {
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(),
                                    resource);
                            drawable.setCircular(true);
                            albumThumb.setImageDrawable(drawable);

                        }});
                    // The activity passes itself as the selection listener, so every selection
                    // change lands in updateSelectedCount.
                    adapter = new ImagePickerAdapter(NewImagePhotoActivity.this,imageItems, false,NewImagePhotoActivity.this);
                    adapter.setMode(0);
                    gridView.setAdapter(adapter);
                }
            }
        }.execute(new Void[0]);
        findViewById(R.id.rlGetSelected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String > selectedList = adapter == null ? new ArrayList<String>() : adapter.getSelectedPaths();
                // Returning with no selection (or before the images have loaded) is refused; the activity stays open.
                if (selectedList.isEmpty()){
                    Toast.makeText(NewImagePhotoActivity.this,"must select atleast One Image", Toast.LENGTH_LONG).show();

                }else {

                    Intent intent = new Intent();
                    // The caller gets RESULT_OK and the selected paths under "paths" only through
                    // this branch.
                    intent.putExtra("paths", selectedList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        findViewById(R.id.rlSelectAll).setOnClickListener(this);
        findViewById(R.id.rlDeselectAll).setOnClickListener(this);
        try{
            // The face-down feature is off unless the "faceDown" preference is true; the action
            // code defaults to 0, the home screen.
            if(preferences.getBoolean("faceDown", false)){
                faceDownAction=preferences.getInt("selectedPos", 0);
                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                // The first accelerometer reported is used; if the list is empty, get(0) throws,
                // the catch below absorbs it and no listener is registered here.
                sensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
                sensorManager.registerListener(sensorListener,
                        sensor, SensorManager.SENSOR_DELAY_NORMAL);

            }
        }catch(Exception exp){}
    }

    /**
     * Returns the album's images newest first by DATE_TAKEN, matching rows on the exact bucket
     * display name; if the query throws, the exception is printed and the list built so far,
     * possibly empty, is returned.
     */
    private ArrayList<ImageItem> queryAlbumImages(String albumName) {
        ArrayList<ImageItem> images = new ArrayList<>();
        try {
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{albumName},
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
            // The count check guards the do-while, which would otherwise read a row before knowing
            // one exists.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // The file path column is looked up by name in the full projection.
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // The display name is the last path segment, e.g. a path ending in "/a.jpg"
                    // gives "a.jpg".
                    images.add(new ImageItem(path, true, new File(path).getName(), true));
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return images;
    }

    @Override
    protected void onDestroy() {
        // Clears the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Both buttons are ignored until the background load has created the adapter.
        switch (view.getId()){
            case R.id.rlSelectAll:
                if (adapter != null)
                    adapter.selectAll();
                break;
            case R.id.rlDeselectAll:
                if (adapter != null)
                    adapter.deselectAll();
                break;
        }
    }

    @Override
    public void updateSelectedCount(int count) {
        // Shows the count the adapter reports, e.g. 3 becomes "3 items(s) selected".
        selectedCountView.setText(count+" items(s) selected");
    }
}
