/*
 * Lets the user pick a lock-screen background from bundled assets, files already saved under the
 * app's BackGround directory, remote items reported by a scanner, or a gallery image sent through
 * a crop screen. onCreate fills the backgrounds list with assets first and then saved files, and
 * binds that list to the grid. scanListener later appends remote items that are not already saved,
 * using savedPaths to filter them. A tap either downloads the item or decodes it and passes the
 * bitmap to saveLockBackground, which writes lock_bg.jpg on a worker thread and then finishes the
 * activity.
 */
package calculator.applock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.AdRequest;
import unnamed.AppLockUtils;
import unnamed.BackgroundAdapter;
import unnamed.BackgroundDownloader;
import unnamed.BackgroundItem;
import unnamed.BackgroundScanListener;
import unnamed.BackgroundScanner;
import unnamed.FullScreenAd;

import talvaro.solution.vs.calcvault.CropBgActivity;
import talvaro.solution.vs.calcvault.R;

public class BackGroundsActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * assetFolder is the assets subfolder listed for built-in backgrounds and is also handed to
	 * the adapter; backgroundDir is the absolute path of the directory that holds downloaded
	 * backgrounds.
	 */
	String assetFolder, backgroundDir;
	BackgroundAdapter adapter;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	/**
	 * True when the launching intent carried fromLock; the gallery button is then hidden and a
	 * successful save returns RESULT_OK to the caller.
	 */
	boolean fromLock;
	/**
	 * Created only when the hideAd preference is false and stays null otherwise, so every use
	 * checks for null first.
	 */
	private FullScreenAd interstitialAd;

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {

		overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);

		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_back_grounds);
		findViewById(R.id.head).setBackgroundColor(getResources().getColor(R.color.toolbar_color_unselected));
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = prefs.edit();
		// hideAd defaults to true, so no ad is loaded when the preference has never been stored.
		if (!prefs.getBoolean("hideAd", true)) {
			interstitialAd = new FullScreenAd(this);
			interstitialAd.setAdUnitId(getResources().getString(R.string.intertitial_setting_sound_vibrate));
			interstitialAd.loadAd(new AdRequest.Builder()
			   .build());
		}
		fromLock = getIntent().getBooleanExtra("fromLock", false);
		AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// These shared sizes are reused in onItemClick as decode targets, with 100 pixels taken
		// off the height.
		AppLockUtils.screenWidth = displayMetrics.widthPixels;
		AppLockUtils.screenHeight = displayMetrics.heightPixels;
		assetFolder = "bg";
		GridView grid = findViewById(R.id.gridView1);

		try {
			for (String asset : getAssets().list(assetFolder))
				backgrounds.add(new BackgroundItem("file:///android_asset/" + assetFolder + "/" + asset, null, true));
		} catch (IOException e) {
			// A listing failure only leaves the grid without built-in items.
			e.printStackTrace();
		}
		backgroundDir = getFilesDir().getAbsolutePath() + "/" + "BackGround";
		File bgRoot = new File(backgroundDir);
		// The directory is created if absent before it is listed below.
		if (!bgRoot.exists())
			bgRoot.mkdirs();
		for (File file : bgRoot.listFiles()) {
			// savedPaths holds each saved file as backgroundDir plus file name, the same form
			// scanListener builds to skip remote items already downloaded.
			savedPaths.add(file.getAbsolutePath());
			backgrounds.add(new BackgroundItem(file.getAbsolutePath(), null, true));
		}
		adapter = new BackgroundAdapter(this, backgrounds, assetFolder);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		// The scanner reports remote backgrounds to scanListener, which may append them after the
		// grid is already showing.
		new BackgroundScanner(this, "applock", scanListener);
		(findViewById(R.id.rlBack)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		if (fromLock)
			findViewById(R.id.rlBtnGallery).setVisibility(View.GONE);
		else
			(findViewById(R.id.rlBtnGallery)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// Request code 1001 is matched in onActivityResult, which turns the picked
					// image into a file path and opens the crop screen.
					startActivityForResult(intent, 1001);

				}

			});
	}

	/**
	 * Grid order is assets, then saved files, then remote items appended by the scan; grid
	 * positions index straight into this list.
	 */
	ArrayList<BackgroundItem> backgrounds = new ArrayList<BackgroundItem>();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An item not yet downloaded is fetched instead of applied. Each download's pickListener
		// keeps its own tapped position and updates that item.
		BackgroundItem item = backgrounds.get(position);
		// Example: on a 1080x1920 screen both decode branches below request 1080 by 1820 pixels.
		if (!item.downloaded) {
			new BackgroundDownloader(this, pickListener(position)).download(item.path);
		} else if (item.path.contains("android_asset"))
			saveLockBackground(AppLockUtils.decodeAssetBitmap(getApplicationContext(), backgrounds.get(position).path.replace("file:///android_asset/", ""), AppLockUtils.screenWidth, AppLockUtils.screenHeight - 100));
		else
			saveLockBackground(AppLockUtils.decodeFileBitmap(item.path, AppLockUtils.screenWidth, AppLockUtils.screenHeight - 100));
	}

	private BackgroundDownloader.Listener pickListener(final int selectedPosition) {
		return new BackgroundDownloader.Listener() {

		@Override
		public void onDownloaded() {

			BackgroundItem item = backgrounds.get(selectedPosition);
			item.downloaded = true;
			// The new path is backgroundDir plus the remote file name, so a remote path ending in
			// /x.jpg becomes backgroundDir/x.jpg, matching the form kept in savedPaths.
			item.path = backgroundDir + "/" + new File(item.path).getName();
			// Clearing the preview and notifying the adapter redraws the cell; the next tap on it
			// takes the downloaded branch of onItemClick.
			item.preview = null;
			adapter.notifyDataSetChanged();
			Toast.makeText(getApplicationContext(), "Select again to apply background", Toast.LENGTH_LONG).show();

		}

		// A failed download leaves the item marked not downloaded, so tapping it again retries.
		@Override
		public void onDownloadFailed() {
		}
	};
	}

	@Override
	protected void onPause() {
		overridePendingTransition(android.R.anim.fade_in, R.anim.slideout);
		super.onPause();
	}

	/**
	 * Every background choice made in this screen ends here: the bitmap overwrites lock_bg.jpg in
	 * the app's files directory, the same file ListApplicationActivity writes when none exists
	 * yet.
	 */
	public void saveLockBackground(final Bitmap bitmap) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {

				Toast.makeText(BackGroundsActivity.this, "Saving..", Toast.LENGTH_LONG).show();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					FileOutputStream out = new FileOutputStream(new File(getFilesDir() + "/lock_bg.jpg"));
					// Quality 100 is the highest JPEG quality setting.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					// False makes onSaved show an error and keep the activity open, so another
					// item can be chosen.
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				onSaved(result);
			}

			// Once saved, the caller from the lock screen gets RESULT_OK and the activity closes.
			protected void onSaved(Boolean result) {
				if (!result) {
					Toast.makeText(BackGroundsActivity.this, "Error setting background\n try again", Toast.LENGTH_LONG).show();
					return;
				}
				Toast.makeText(BackGroundsActivity.this, "Lock Background has been set", Toast.LENGTH_LONG).show();
				if (fromLock) {
					setResult(Activity.RESULT_OK, new Intent());
				} else {
					Toast.makeText(getApplicationContext(), "Applock background changed", Toast.LENGTH_LONG).show();
				}
				// The interstitial is shown after finish, and only if it was created and has
				// finished loading.
				finish();
				if (interstitialAd != null && interstitialAd.isLoaded())
					interstitialAd.show();
			}
		}.execute();
	}

	ArrayList<String> savedPaths = new ArrayList<>();

	private BackgroundScanListener scanListener = new BackgroundScanListener() {
		@Override
		public void onScanFinished(ArrayList<?> remoteItems) {
			Log.d("main", "size:" + backgrounds.size() + " aplist size: " + remoteItems.size());
			// The list is cast to BackgroundItem without checks, so the scanner must report only
			// BackgroundItem elements.
			for (BackgroundItem item : ((ArrayList<BackgroundItem>) remoteItems)) {
				// Skip backgrounds that are already stored locally
				if (!savedPaths.contains(backgroundDir + "/" + new File(item.path).getName()))
					backgrounds.add(item);
			}
			Log.d("main", "size1:" + backgrounds.size());
			// Remote items land after the local ones and appear once the adapter is notified.
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onScanFailed() {
		}
	};

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery picks come back with 1001; the crop screen comes back with 5565, and success
		// there only shows a toast and closes this screen without saving anything here.
		if (resultCode == RESULT_OK && requestCode == 1001 && data != null) {
			try {
				String imagePath = getPathFromUri(data.getData());
				Intent crop = new Intent(getApplicationContext(), CropBgActivity.class);
				crop.putExtra("path", imagePath);
				startActivityForResult(crop, 5565);

			} catch (Exception e) {
				// Any failure while resolving the path or starting the crop screen closes this
				// screen.
				Toast.makeText(this, "Error setting gallry background\n try again", Toast.LENGTH_LONG).show();
				finish();
			}
		} else if (requestCode == 5565 && resultCode == RESULT_OK) {
			Toast.makeText(this, "Lock Background has been set", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Queries the MediaStore DATA column and returns the first row's value; a null cursor falls
	 * back to the URI's own path, and a null URI gives null.
	 */
	public String getPathFromUri(Uri contentUri) {
		String result = null;
		if (contentUri != null) {
			Cursor cursor = managedQuery(contentUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor == null) {
				result = contentUri.getPath();
			} else {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				result = cursor.getString(column_index);
			}
		}
		return result;
	}
}
