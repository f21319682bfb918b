/*
 * Binds a list of FileItem objects to list or grid rows, and gives each row a popup menu to share,
 * rename, move, delete or restore it. Each row shows a shortened name, a thumbnail picked by file
 * type and, in selection mode, a checkbox and a touch cover. Selection state lives in the FileItem
 * objects: the touch cover and the checkbox write it, and getSelectedItems and getSelectedPaths
 * read it back in list order. The constructor reads the static itemLayout and the screen
 * orientation, and writes thumbnail sizes into the static AppConfig fields that every row uses.
 * Delete and restore go to MainActivity by position, move starts MoveFileActivity for a result,
 * and share copies the file on a background task before it opens the system chooser.
 */
package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

import talvaro.solution.vs.calcvault.MainActivity;
import talvaro.solution.vs.calcvault.MoveFileActivity;
import talvaro.solution.vs.calcvault.R;

public class FileListAdapter extends BaseAdapter {
	/**
	 * Static, so it is shared by every adapter. Each constructor overwrites it with the inflater
	 * of the newest activity.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * While this is false, getView inflates a new row even when a recycled view is offered. The
	 * first inflation sets it back to true, so recycled rows are reused from then on.
	 */
	public static boolean holdersCached = false;
	Activity activity;
	ArrayList<FileItem> items;
	/**
	 * Read by getView on every inflation. gridMode is fixed from this value at construction, so
	 * changing it later changes the layout that is inflated but not how names and thumbnails are
	 * sized.
	 */
	public static int itemLayout = R.layout.raw_item_list;

	/**
	 * True only when itemLayout was the grid layout at construction. It selects the 12-character
	 * name cut and the larger thumbnail params.
	 */
	boolean gridMode;
	
	/**
	 * The three params objects are built once and set on every row's thumbnail, so all rows share
	 * the same instances.
	 */
	RelativeLayout.LayoutParams thumbParams;
	RelativeLayout.LayoutParams largeThumbParams;
	RelativeLayout.LayoutParams iconParams;
	
	int largeSide = AppConfig.LARGE_SIDE;
	ArrayList<String> paths = new ArrayList<String>();

	/**
	 * Visibility of the selection controls. The popup button is shown only while this equals
	 * View.GONE.
	 */
	int selectionVisibility = View.GONE;
	
	int smallSide = AppConfig.SMALL_SIDE;
	boolean hidePopup;

	public FileListAdapter(Activity activity, ArrayList<FileItem> items, boolean hidePopup) {
		this.hidePopup = hidePopup;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
		this.items = items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (itemLayout == R.layout.raw_item_grid) {
			gridMode = true;
		} else {
			gridMode = false;
		}
		
		// Thumbnail sides scale from a 720 base, with integer division. If largeSide were 1280,
		// THUMB_SIZE would be 1280*100/720 = 177 and LARGE_THUMB_SIZE 1280*114/720 = 202. These
		// are static writes that any other reader of AppConfig also sees.
		if(isLandscape(activity.getResources().getConfiguration().orientation)) {
			AppConfig.THUMB_SIZE = largeSide * 100 / 720;
			AppConfig.LARGE_THUMB_SIZE = largeSide * 114 / 720;			
		} else {
			AppConfig.THUMB_SIZE = smallSide * 100 / 720;
			AppConfig.LARGE_THUMB_SIZE = smallSide * 134 / 720;
		}
		
		thumbParams = new RelativeLayout.LayoutParams(AppConfig.THUMB_SIZE, AppConfig.THUMB_SIZE);
		largeThumbParams = new RelativeLayout.LayoutParams(AppConfig.LARGE_THUMB_SIZE, AppConfig.LARGE_THUMB_SIZE);
		iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// In portrait the thumbnails are centred in their parent. In landscape they keep the
		// default top-left placement.
		if (!isLandscape(activity.getResources().getConfiguration().orientation)) {
			thumbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			largeThumbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			thumbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a row or reuses one, then rebinds the name, popup, border, thumbnail and checkbox
	 * state from items[position] on every call. Every field must be reset here because a recycled
	 * view still carries the previous row's state.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		String itemName;
		ViewHolder vh;
		View view = convertView;

		if (view == null || !holdersCached) {
			view = inflater.inflate(itemLayout, null);
			vh = new ViewHolder();
			holdersCached = true;
			vh.selectionCover = view.findViewById(R.id.ll_main);
			vh.selectionCover.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Toggles on finger lift only. Returning true consumes the whole gesture, so
					// the cover's own click handling never runs.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// The tag is the position stored at the end of getView, so after recycling
						// the touch acts on the row currently shown and not on the one the view
						// was built for.
						int pos = (Integer) v.getTag();
						items.get(pos).setChecked(!items.get(pos).checked);
						notifyDataSetChanged();
					}
					return true;
				}
			});
			vh.nameLabel = view.findViewById(R.id.textView1);
			vh.nameLabel.setTypeface(AppLockUtils.typeface);
			vh.checkBox = view.findViewById(R.id.toggleButton1);
			// Writes the new state straight into the item and does not redraw, because the button
			// already shows it.
			vh.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton cb,
								boolean isChecked) {
							items.get((Integer) cb.getTag()).setChecked(
									isChecked);
						}
					});
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		// Both controls show only in edit mode, where a tap selects instead of opening.
		vh.checkBox.setVisibility(selectionVisibility);
		vh.selectionCover.setVisibility(selectionVisibility);

		// For example, "a_very_long_name.jpg" (20 chars) becomes "a_very_long_.." in grid mode and
		// stays whole in list mode, since only names longer than 20 are cut there.
		itemName = items.get(position).name;
		if (gridMode) {
			if (itemName.length() > 12) {
				itemName = itemName.substring(0, 12) + "..";
			}
		} else {
			if (itemName.length() > 20) {
				itemName = itemName.substring(0, 20) + "..";
			}
		}
		vh.nameLabel.setText(itemName);

		// These views are looked up on every bind rather than kept from the first lookup in the
		// holder.
		vh.thumb = view.findViewById(R.id.imageButton1);
		vh.mask = view.findViewById(R.id.ivMask);
		vh.popupButton = view.findViewById(R.id.iv_popup);
		
		// hidePopup overrides selectionVisibility. When it is set, no click listener is attached at
		// all.
		vh.popupButton.setVisibility(selectionVisibility == View.GONE ? View.VISIBLE :View.GONE);
		if(hidePopup) {
			vh.popupButton.setVisibility(View.GONE);
		} else {
			// A new listener is attached on each bind, so the position it captures always matches
			// the row being shown.
			vh.popupButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							showPopupMenu(view, position);
						}
			
						// Inflates pop_menu_item into a PopupWindow, wires each entry to the item
						// captured here, and shows the window below the button. Every entry
						// dismisses the popup before it acts.
						private void showPopupMenu(View v, final int position) {
							final PopupWindow popupWindow = new PopupWindow(activity);
							final FileItem item = (FileItem) getItem(position);
							View popmenu = activity.getLayoutInflater().inflate(R.layout.pop_menu_item, null);
			
							// Share is wired only for a plain file. Otherwise the entry is hidden.
							if (item.isFile) {
								popmenu.findViewById(R.id.item_share).setOnClickListener(new View.OnClickListener() {
									public void onClick(View view) {
										popupWindow.dismiss();
										showShareDialog(item);
									}
								});
							} else {
								popmenu.findViewById(R.id.item_share).setVisibility(View.GONE);
							}
			
							popmenu.findViewById(R.id.item_rename).setOnClickListener(new View.OnClickListener() {
								public void onClick(View view) {
									popupWindow.dismiss();
									// Reuses custom_dialog for rename by showing its rename row
									// and hiding its create row.
									final Dialog renameDialog = new Dialog(activity,R.style.CustomDialogTheme);
									LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
									View renameView = inflater.inflate(R.layout.custom_dialog, null);
									TextView titleText = renameView.findViewById(R.id.textView1);
									titleText.setTypeface(AppLockUtils.typeface);
									titleText.setText("Rename");
									renameView.findViewById(R.id.rlRename).setVisibility(View.VISIBLE);
									renameView.findViewById(R.id.rlCreate).setVisibility(View.GONE);
									RelativeLayout cancel = renameView.findViewById(R.id.rlCancel);
									final EditText text = renameView.findViewById(R.id.editText1);
									String name = "";
									// For a plain file, the text after the last dot (if
									// any) is cut off for editing, so "notes.txt" is shown as "notes".
									if (item.isFile) {
										text.setHint("Enter file name");
										name = item.name;
										if (name.lastIndexOf(".") >= 0)
											name = name.substring(0,name.lastIndexOf("."));
									} else {
										name = item.name;
									}
									text.setText(name);
									// Puts the cursor at the end of the prefilled name. Any
									// exception here is ignored, so the dialog still opens.
									try {
										text.setSelection(name.length());
									} catch (Exception ex) {}
			
									text.setTypeface(AppLockUtils.typeface);
									renameView.findViewById(R.id.rlRename).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Blocks repeated taps while the rename runs. Each
											// failure branch makes the button clickable again, and
											// on success the dialog is dismissed.
											v.setClickable(false);
											File oldFile = new File(item.path);
											String oldName = oldFile.getName();
											String newName = text.getText().toString();
											String extention = "";
			
											if (newName.length() > 0) {
												// For non-directories the old extension, if any, is
												// reattached, so the user types only the base name.
												// "clip.mp4" renamed to "trip" becomes "trip.mp4".
												if (!oldFile.isDirectory() && oldName.lastIndexOf(".") >= 0) {
													extention = "." + oldName.substring(oldName.lastIndexOf(".") + 1, oldName.length());
												}
			
												// The new path keeps the old parent folder, so
												// rename never moves an item to another folder.
												File newFile = new File(oldFile.getParent()
																+ "/" + newName + extention);
												if (newFile.exists()) {
													ToastHelper.showToast(activity, "Name already exists. try another name");
													v.setClickable(true);
												} else if (!oldFile.renameTo(newFile)) {
													// A failed rename leaves file and item as they were.
													ToastHelper.showToast(activity, "Rename failed. try another name");
													v.setClickable(true);
												} else {
													
													// The item is updated in place rather than reloaded
													// from disk, and notifyDataSetChanged redraws the
													// row with the new name.
													if (item.isFile) {
														item.name = newName + extention;
														item.path = newFile.getPath();
														renameDialog.dismiss();
														notifyDataSetChanged();
													} else {
														oldFile.delete();
														item.name = newName + extention;
														item.path = newFile.getPath();
														renameDialog.dismiss();
														notifyDataSetChanged();
													}
												}
											} else {
												ToastHelper.showToast(activity, "Enter Some name first.");
												v.setClickable(true);
											}
										}
									});
			
									cancel.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											renameDialog.dismiss();
										}
									});
			
									renameDialog.setContentView(renameView);
									renameDialog.show();
								}
							});
			
							// Only the path is passed. The activity receives the outcome in its
							// result callback under this request code.
							popmenu.findViewById(R.id.item_move).setOnClickListener(new View.OnClickListener() {
								public void onClick(View view) {
									popupWindow.dismiss();
									Intent intent = new Intent(activity, MoveFileActivity.class);
									intent.putExtra("filePath", item.path);
									activity.startActivityForResult(intent, 9510);
								}
							});
			
							popmenu.findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
								public void onClick(View view) {
									popupWindow.dismiss();
									final Dialog dialog = new Dialog(activity,R.style.CustomDialogTheme);
									View dialogView = activity.getLayoutInflater().inflate(R.layout.delete_dialog, null);
									dialog.setContentView(dialogView);
			
									// Deletion is handed to MainActivity by position, so the
									// adapter must be hosted by MainActivity or this cast fails.
									dialogView.findViewById(R.id.rlConfirm).setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											((MainActivity) activity).deleteItemAt(position);
											dialog.dismiss();
										}
									});
			
									dialogView.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener(){
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
									dialog.show();
								}
							});
			
							// Offers one or two target folders and passes the chosen one to
							// MainActivity through AppConfig.restorePath.
							popmenu.findViewById(R.id.item_restore).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									popupWindow.dismiss();

									// Defaults to a folder named after the app at the root of
									// primary external storage.
									if (AppConfig.restorePath == null) {
										AppConfig.restorePath = Environment.getExternalStorageDirectory()+ "/" + activity.getResources().getString(R.string.app_name);
									}
									
									final ArrayList<String> dirItems = new ArrayList<String>();
									final ArrayList<String> dirPaths = new ArrayList<String>();
									
									dirItems.add("Calculator folder (internal memory)");
									dirPaths.add(AppConfig.restorePath);
									
									// Index 0 is the app's folder on primary storage, and later
									// entries are on other volumes. Removing the app-specific part
									// turns
									// "/storage/ABCD-1234/Android/data/<package>/files/Calculator"
									// into "/storage/ABCD-1234/Calculator".
									File[] dirs = ContextCompat.getExternalFilesDirs(activity, "Calculator");
										if (dirs != null && dirs.length > 1) {
											String dir = new File(dirs[1], "").getAbsolutePath();
											
											dir = dir.replace("/Android/data/" + activity.getPackageName() + "/files", "");
											// If the package name is still in the path, the strip
											// did not match and the sd card choice is left out.
											if(!(dir.contains(activity.getPackageName()))) {
												dirItems.add("Calculator folder (external sdcard)");
												dirPaths.add(dir);
											}
										}
									final Dialog dialog = new Dialog(activity,R.style.CustomDialogTheme);
									View dialogRestoreView = activity.getLayoutInflater().inflate(R.layout.dialog_restore_chooser, null);
									TextView label = dialogRestoreView.findViewById(R.id.textView1);
									label.setTypeface(AppLockUtils.typeface);
									
									ListView dirList = dialogRestoreView.findViewById(R.id.lvDirs);
									dirList.setAdapter(new DirListAdapter(dirItems, dirPaths, activity));
									
									dirList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> adapterView, View itemView, int itemPosition, long id) {
											dialog.dismiss();
											// The chosen folder is stored in the shared
											// AppConfig.restorePath and created if needed before
											// restoreItemAt is called.
											AppConfig.restorePath = dirPaths.get(itemPosition);
											if (AppConfig.restorePath == null) {
												AppConfig.restorePath = Environment.getExternalStorageDirectory()+ "/" + activity.getResources().getString(R.string.app_name);
											}
											
											File dir = new File(AppConfig.restorePath);
											if(!dir.exists()) {
												dir.mkdirs();
											}
											
											((MainActivity) activity).restoreItemAt(position);
										}
									});
									
									dialog.setContentView(dialogRestoreView);
									dialog.show();
								}
							});
			
							// The background drawable together with outside-touchable lets a tap
							// outside close the popup. Focusable lets it take key events. The
							// width is 150dp, and the window is shifted 10 px right and 100 px up
							// from the button.
							popupWindow.setContentView(popmenu);
							popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
							popupWindow.setBackgroundDrawable(new BitmapDrawable());
							popupWindow.setOutsideTouchable(true);
							popupWindow.setFocusable(true);
							popupWindow.setWidth((int) AppLockUtils.dpToPx(150, activity));
							popupWindow.showAsDropDown(v, 10, -100);
						}
					});
		}
		
		// The highlight border is set first. For videos it is replaced below by the green border.
		if (items.get(position).highlighted) {
			((RelativeLayout) vh.thumb.getParent()).setBackgroundResource(R.drawable.borderxml);
		} else {
			((RelativeLayout) vh.thumb.getParent()).setBackgroundResource(0);
		}

		String path = items.get(position).path;
		int type = items.get(position).fileType;

		// Videos and images get sized thumbnails loaded from their path. Folders and text files
		// get a wrap-content icon passed as the placeholder, and the grid variant of the icon is
		// used in grid mode.
		if (type == AppConfig.VIDEO_TYPE) {
			if (gridMode) {
				vh.thumb.setLayoutParams(largeThumbParams);
			} else {
				vh.thumb.setLayoutParams(thumbParams);
			}
			// The mask image is overlaid only on videos. The other types hide it so a recycled row
			// does not keep it.
			vh.mask.setVisibility(View.VISIBLE);
			((RelativeLayout) vh.thumb.getParent())
					.setBackgroundResource(R.drawable.green_borderxml);
			vh.mask.setImageResource(R.drawable.video_thumb);

			ImageLoader.with(activity).load(path).cache().centerCrop()
					.placeholder(R.drawable.error_video)
					.error(R.drawable.error_video).into(vh.thumb);

		} else if (type == AppConfig.FOLDER_TYPE) {

			vh.mask.setVisibility(View.GONE);
			vh.thumb.setLayoutParams(iconParams);
			if (gridMode) {
				ImageLoader.with(activity).load("").asFolder()
						.placeholder(R.drawable.folder_icon_grid)
						.into(vh.thumb);
			} else {
				ImageLoader.with(activity).load("").asFolder()
						.placeholder(R.drawable.folder_icon).into(vh.thumb);
			}

		} else if (type == AppConfig.IMAGE_TYPE) {

			vh.mask.setVisibility(View.GONE);
			if (gridMode) {
				vh.thumb.setLayoutParams(largeThumbParams);
			} else {
				vh.thumb.setLayoutParams(thumbParams);
			}
			ImageLoader.with(activity).load(path)
					.placeholder(R.drawable.error_image).cache()
					.error(R.drawable.error_image).scaleType(ImageScaleType.NONE)
					.into(vh.thumb);
		} else if (type == AppConfig.TEXT_TYPE) {

			vh.mask.setVisibility(View.GONE);
			vh.thumb.setLayoutParams(iconParams);
			if (gridMode) {
				ImageLoader.with(activity).load("").asFolder()
						.placeholder(R.drawable.text_icon_grid).into(vh.thumb);
			} else {
				ImageLoader.with(activity).load("").asFolder()
						.placeholder(R.drawable.text_icon).into(vh.thumb);
			}
		}
		
		// The tags must be set before setChecked, because setChecked can fire the change listener,
		// which reads the tag. With a stale tag it would write this state into another row's item.
		vh.checkBox.setTag(position);
		vh.selectionCover.setTag(position);
		vh.checkBox.setChecked(items.get(position).checked);

		return view;
	}

	/**
	 * Only stores the value. Rows change when getView next runs, so the caller needs to call
	 * notifyDataSetChanged.
	 */
	public void setSelectionVisibility(int selectionVisibility) {
		this.selectionVisibility = selectionVisibility;
	}
	
	static class ViewHolder {
		ImageView thumb;
		ImageView mask;
		ImageView popupButton;
		ToggleButton checkBox;
		TextView nameLabel;
		LinearLayout selectionCover;
	}

	/**
	 * Clears the flags without redrawing. The checkboxes update on the next bind.
	 */
	public void clearSelection() {
		for (FileItem item : items) {
			item.checked = false;
		}
	}

	public ArrayList<FileItem> getSelectedItems() {
		ArrayList<FileItem> selItems = new ArrayList<FileItem>();
		for (FileItem item : items) {
			if (item.isChecked()) {
				selItems.add(item);
			}
		}
		return selItems;
	}

	public ArrayList<String> getSelectedPaths() {
		ArrayList<String> selPaths = new ArrayList<String>();
		for (FileItem item : items) {
			if (item.isChecked()) {
				selPaths.add(item.path);
			}
		}
		return selPaths;
	}

	/**
	 * Marks the item without redrawing, like clearSelection.
	 */
	public void selectItem(int position) {
		items.get(position).setChecked(true);
	}

	/**
	 * Only ORIENTATION_LANDSCAPE counts, so square and undefined orientations are handled as
	 * portrait.
	 */
	private boolean isLandscape(int orientation) {
		boolean isLandScape = false;
		switch (orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			isLandScape = true;
			break;
		}
		return isLandScape;
	}

	/**
	 * Asks for confirmation, then either shows the size-limit dialog or calls shareFile. Any type
	 * other than video or image is called "Text File" in the message.
	 */
	private void showShareDialog(final FileItem item) {
		AlertDialog.Builder builder;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(activity);
		}
		builder.setTitle("Confirm");
		builder.setMessage("Share "+ (item.fileType == AppConfig.VIDEO_TYPE ? "Video" :
			(item.fileType == AppConfig.IMAGE_TYPE ? "Picture" : "Text File")) +" outside locker? Locker will close during share.");

		builder.setPositiveButton("SHARE", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
				// The size is whole megabytes by integer division by 1,048,576. A file of 200.9 MB
				// rounds down to 200 and is allowed, while 201 MB or more is refused.
				long length = 0;
				length += new File(item.path).length();
				length = length / FileUtils.ONE_MB;
				if (length > 200) {
					// Reuses delete_dialog as a plain notice by replacing its texts and hiding its
					// cancel button.
					final Dialog dialog = new Dialog(activity,
							R.style.CustomDialogTheme);
					View dialogView = activity.getLayoutInflater().inflate(
							R.layout.delete_dialog, null);
					dialog.setContentView(dialogView);
					((TextView) dialogView.findViewById(R.id.textView1))
							.setText("Size Limit!!!!");
					((TextView) dialogView.findViewById(R.id.tv_dialogText))
							.setText("sorry, you can not share more than 200 MB of file from locker at a time. \nyou tried to share "
									+ length + " MB file");
					((TextView) dialogView.findViewById(R.id.tvDelete))
							.setText("OK");
					dialogView.findViewById(R.id.rlCancel).setVisibility(
							View.GONE);
					dialogView.findViewById(R.id.rlConfirm).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
					dialog.show();
				} else {
					shareFile(item.path);
				}
			}
		});

		builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
	
	/**
	 * Copies the file into the app's data folder under external storage, keeping its name, and
	 * shares the copy. The copy runs in doInBackground, and the alarm and chooser run on the UI
	 * thread in onPostExecute.
	 */
	public void shareFile(final String path) {
		final File dir = new File(Environment.getExternalStorageDirectory() +"/Android/data/" + activity.getPackageName() + "/.noMedia");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The copy keeps the source name, so sharing a file with the same name again overwrites
		// the earlier copy.
		final String destPath = dir.getAbsolutePath() + "/"+ new File(path).getName();
		new AsyncTask<Void, Void, Void>() {
			ProgressDialog progressDialog;
			// Carries a copy failure from the background thread to onPostExecute, which decides
			// whether to share.
			IOException copyError;

			@Override
			protected Void doInBackground(Void... params) {
				copyInBackground(params);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				shareWhenReady(result);
			}

			@Override
			protected void onPreExecute() {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					progressDialog = new ProgressDialog(activity);
				} else {
					progressDialog = new ProgressDialog(activity);
				}
				// Not cancelable, so the user cannot leave while the copy runs. It is dismissed on
				// both the success and failure paths.
				progressDialog.setCancelable(false);
				progressDialog.setMessage("preparing...");
				progressDialog.show();
			}

			protected Void copyInBackground(Void... params) {
				try {
					FileUtils.copyFile(new File(path), new File(destPath));
				} catch (IOException e) {
					e.printStackTrace();
					copyError = e;
				}
				return null;
			}

			protected void shareWhenReady(Void result) {
				try {
					// The request code and flags are fixed, so each share builds a matching
					// PendingIntent. Setting an alarm with it replaces the earlier one, which
					// moves the single pending run to five minutes after the latest share.
					AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
					// Start ShareService five minutes from now
					manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 300000L,PendingIntent.getService(activity, 520, new Intent(activity, ShareService.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
					progressDialog.dismiss();
					// A failed copy is not shared; the alarm above still clears what was copied.
					if (copyError != null) throw copyError;
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					String type = URLConnection.guessContentTypeFromName(destPath);
					shareIntent.setType(type == null ? "*/*" : type);
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(destPath)));
					activity.startActivity(Intent.createChooser(shareIntent, "Share image using"));
				} catch (Exception e) {
					// Any failure, including a copy error rethrown above, dismisses the progress
					// dialog and shows a toast instead of the chooser.
					progressDialog.dismiss();
					ToastHelper.showToast(activity, "Unable to share this file");
				}
			}
		}.execute();
	}
}
