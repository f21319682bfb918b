package test.multiVideo;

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
import android.util.DisplayMetrics;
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

import unnamed.AppLockUtils;
import unnamed.ImageViewTarget;
import unnamed.ImageLoader;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import unnamed.SelectionCountListener;
import unnamed.VideoGridAdapter;
import unnamed.ImageItem;

import talvaro.solution.vs.calcvault.CalculatorActivity;
import talvaro.solution.vs.calcvault.ImportActivity;
import talvaro.solution.vs.calcvault.MainActivity;
import talvaro.solution.vs.calcvault.R;

/**
 * Lets the user pick videos from one device album and hands the chosen file paths back to the
 * caller as the activity result. While it is open, it can also run a configured action when the
 * phone is laid face down.
 */
public class NewVidePhotoActivity extends Activity implements android.view.View.OnClickListener, SelectionCountListener {
	private GridView gridView = null;
	PowerManager powerManager;
	TelephonyManager telephonyManager;
	VideoGridAdapter adapter;
	TextView countView, selectedCountView, albumNameView;
	ImageView albumThumb;
	SensorManager sensorManager;
	/**
	 * Set to true the first time the face-down pose is seen; nothing in this class clears it, so
	 * the face-down action fires at most once per activity instance.
	 */
	boolean triggered;
	Sensor sensor;
	SharedPreferences prefs;
	/**
	 * Read from the "selectedPos" preference in onCreate, and only when face-down handling is
	 * enabled.
	 */
	public int faceDownAction;
	String url;

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
		// Stops accelerometer updates while the activity is not visible; onResume registers the
		// listener again.
		try {
			if (sensorManager != null)
				sensorManager.unregisterListener(sEventListener);
		} catch (Exception e) {
		}
		// One second after stopping, the timer checks why the activity left the screen: an active
		// call, another app in the foreground, or the screen turning off. In each of these cases
		// it closes this activity and the other open app screens.
		if (telephonyManager != null) {
			final Timer t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					// The task runs only once, so cancelling the timer inside it ends the timer's
					// thread.
					t.cancel();
					// Any exception is swallowed here, including one from a static instance field
					// that holds no activity.
					try {
						if (AppLockUtils.isCallActive(telephonyManager)
								|| !AppLockUtils.getForegroundPackage(getApplicationContext())
										.equals(getPackageName())) {
							MainActivity.instance.finish();
							NewVideoAlbumActivity.instance.finish();
							ImportActivity.activeInstance.finish();
							finish();
						}
						// This check is separate from the one above, so when the screen is off the
						// calculator screen is started even if the first branch already finished
						// the activities.
						if (!AppLockUtils.isScreenOn(powerManager))
						{
							startActivity(new Intent(getApplicationContext(), CalculatorActivity.class));
							MainActivity.instance.finish();
							NewVideoAlbumActivity.instance.finish();
							ImportActivity.activeInstance.finish();
							finish();
						}
					} catch (Exception e) {
					}
				}
			}, 1000);
		}
	}

	protected void onPause() {
		// Plays the exit animation as the activity leaves.
		overridePendingTransition(0, R.anim.exit);
		super.onPause();
	}

	protected void onResume() {
		overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
		try {
			// sensorManager is non-null only when face-down handling was enabled in onCreate.
			if (sensorManager != null)
				sensorManager.registerListener(sEventListener, sensor,
						SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception e) {
		}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while the picker is open; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_new_video_images);

		AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		findViewById(R.id.head).setBackgroundColor(
				getResources().getColor(R.color.toolbar_color_unselected));

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		gridView = findViewById(R.id.gridview);

		// Used as the MediaStore bucket display name that the videos are filtered by.
		final String albumName = getIntent().getStringExtra("albumName");

		albumThumb = findViewById(R.id.iv_albumThumb);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The album thumbnail is square with a side of a quarter of the screen width; for example,
		// a 1080-pixel-wide screen gives 1080 * 120 / 480 = 270 pixels.
		int width = metrics.widthPixels;
		albumThumb.setLayoutParams(new RelativeLayout.LayoutParams(width * 120 / 480,
				width * 120 / 480));

		albumNameView = findViewById(R.id.tv_albumName);
		albumNameView.setTypeface(AppLockUtils.typeface);

		TextView tv = findViewById(R.id.textView1);
		tv.setText("Video Gallery");
		tv.setTypeface(AppLockUtils.typeface);

		countView = findViewById(R.id.tv_count);
		selectedCountView = findViewById(R.id.tv_selected_count);
		countView.setTypeface(AppLockUtils.typeface);
		selectedCountView.setTypeface(AppLockUtils.typeface);

		// The MediaStore query runs on a background thread, and the UI is filled in on the main
		// thread once the list is ready.
		new AsyncTask<Void, Void, ArrayList<ImageItem>>() {
			protected void onPreExecute() {
				albumNameView.setText("Loading Videos");
				super.onPreExecute();
			};

			@Override
			protected ArrayList<ImageItem> doInBackground(Void... params) {
				return loadVideosInBackground(params);
			}

			protected ArrayList<ImageItem> loadVideosInBackground(Void... params) {
				return loadVideos(albumName);
			}

			@Override
			protected void onPostExecute(ArrayList<ImageItem> result) {
				showVideos(result);
			};

			protected void showVideos(final ArrayList<ImageItem> result) {
				albumNameView.setText(albumName);
				countView.setText(result.size() + " Video(s)");
				// With no videos, no adapter is created and the grid stays empty, so the click
				// handlers must cope with a null adapter.
				if (result.size() > 0) {
					// Because the query orders by DATE_TAKEN descending, the first item is the
					// newest video. It is shown as a circular album thumbnail, or as the error
					// drawable if loading fails.
					ImageLoader.with(getApplicationContext()).load(result.get(0).path).asBitmap().centerCrop()
							.error(R.drawable.error_video).into(new ImageViewTarget(albumThumb) {
								@Override
								protected void onResourceReady(Bitmap resource) {
									RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(
											getResources(), resource);
									circularBitmapDrawable.setCircular(true);
									albumThumb.setImageDrawable(circularBitmapDrawable);
								}
							});
					// This activity is passed as the SelectionCountListener, so changes to the
					// selection come back through updateSelectedCount.
					adapter = new VideoGridAdapter(NewVidePhotoActivity.this, result, NewVidePhotoActivity.this);
					adapter.setMode(0);
					gridView.setAdapter(adapter);
				}
			};
		}.execute();

		findViewById(R.id.rlGetSelected).setOnClickListener(this);
		findViewById(R.id.rlSelectAll).setOnClickListener(this);
		findViewById(R.id.rlDeselectAll).setOnClickListener(this);
		try {
			// Face-down handling is enabled only by the "faceDown" preference, and "selectedPos"
			// defaults to 0, which is the go-home action.
			if(prefs.getBoolean("faceDown", false))
			{
				faceDownAction = prefs.getInt("selectedPos", 0);
				sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				// If the device lists no accelerometer, get(0) throws and the catch skips
				// registration.
				sensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
				sensorManager.registerListener(sEventListener, sensor,
						SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
		}
	}

	private SensorEventListener sEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				// The z-axis reads roughly -9.8 m/s² when the screen faces the ground. For
				// example, -9.6 falls inside the window (-10, -9.0) and triggers the action, while
				// -8.5 does not.
				float vZ = event.values[2];
				// Device lying face down runs the configured action once
				if (vZ > -10 && vZ < -9.0) {

					if (triggered == false) {
						triggered = true;
						// faceDownAction comes from the "selectedPos" preference: 1 launches the
						// stored package, 2 opens the stored URL, and 0 (the default) goes to the
						// home screen.
						if (faceDownAction == 1) {
							AppLockUtils.launchApp(getApplicationContext(), getPackageManager(), prefs.getString("Package_Name", null));
						}
						if (faceDownAction == 2) {
							url = prefs.getString("URL_Name", null);
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
						if (faceDownAction == 0) {
							Intent i = new Intent(Intent.ACTION_MAIN);
							i.addCategory(Intent.CATEGORY_HOME);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}
					}

				}
			} catch (Exception e) {

			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	/**
	 * Queries external video media in the named bucket, newest first, and builds one ImageItem per
	 * row from the file path and file name. If an exception occurs, whatever was collected so far
	 * is returned, which may be an empty list.
	 */
	private ArrayList<ImageItem> loadVideos(String albumName) {
		ArrayList<ImageItem> videos = new ArrayList<ImageItem>();
		try {
			String where = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
			final String orderBy = MediaStore.Video.Media.DATE_TAKEN + " DESC";

			Cursor videoCursor = this.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, new String[] { albumName }, orderBy);

			// An empty cursor skips the loop, since moveToFirst would find no row.
			if (videoCursor.getCount() > 0) {
				videoCursor.moveToFirst();
				do {
					// The query uses no projection, so the path column is looked up by name.
					String filePath = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
					videos.add(new ImageItem(filePath, true, new File(filePath).getName(), true));
				} while (videoCursor.moveToNext());
				videoCursor.close();
			} else {
				videoCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return videos;
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlGetSelected:
			ArrayList<String> selectedItems = adapter == null ? new ArrayList<String>() : adapter.getSelectedPaths();
			// No adapter (no videos, or not loaded yet) or an empty selection keeps the activity open and returns no result.
			if (selectedItems.isEmpty()) {
				Toast.makeText(this, "must select atleast One Video", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent resultIntent = new Intent();
			// The selected file paths go back under the "paths" extra for the activity that
			// started this one.
			resultIntent.putExtra("paths", selectedItems);
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
			break;
		case R.id.rlSelectAll:
			// Select all and deselect all do nothing until the adapter exists, that is, until at
			// least one video has loaded.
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
		// Called by the adapter through SelectionCountListener each time the number of selected
		// videos changes.
		selectedCountView.setText(count + " items(s) selected");
	}
}
