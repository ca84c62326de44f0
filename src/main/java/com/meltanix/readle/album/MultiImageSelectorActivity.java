/*
 * Shows the device's images from MediaStore in a grid, newest first, optionally behind a camera
 * tile, and returns the chosen file paths to the caller. onCreate reads the settings from the
 * Intent, fills mImageList once through loadImages and wires the grid, whose taps go to openCamera
 * or selectImage. mResultList is shared by the grid adapter, which draws check marks from it, by
 * selectImage and by the camera result, and returnResult sends it back under EXTRA_RESULT. In
 * single mode a tap that changes the selection, or a taken photo, finishes the screen; in multi
 * mode the done button returns the selection.
 */
package com.meltanix.readle.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.meltanix.readle.base.BaseActivity;
import com.meltanix.readle.base.DirMgr;
import com.meltanix.shendu.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选择界面：相册图片（最新在前），可选拍照
 */
public class MultiImageSelectorActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These keys are written by MultiImageSelector, and EXTRA_RESULT is the key the caller reads
	 * the selected paths from.
	 */
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
	public static final String EXTRA_RESULT = "select_result";
	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;
	/**
	 * Request code for the camera capture, matched in onActivityResult so other results are
	 * ignored.
	 */
	private static final int REQUEST_CAMERA = 100;

	private boolean mShowCamera;
	/**
	 * mMaxCount is the limit checked before a path is added or the camera is opened; mMode is
	 * MODE_SINGLE or MODE_MULTI.
	 */
	private int mMaxCount, mMode;
	/**
	 * mImageList holds every image path in grid order, while mResultList holds the selected paths
	 * in the order they were picked.
	 */
	private ArrayList<String> mImageList = new ArrayList<String>();
	private ArrayList<String> mResultList = new ArrayList<String>();
	private ImageGridAdapter mAdapter;
	/**
	 * Target file of the camera app; set in openCamera and read back when the capture result
	 * arrives.
	 */
	private File mCameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_picker);
		Intent intent = getIntent();
		mShowCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
		// Missing extras fall back to the same defaults the builder uses: camera shown, 9 images,
		// multi mode.
		mMaxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
		mMode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
		// Preselected paths are added without a count check, so they start the selection as given.
		ArrayList<String> origin = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
		if (origin != null) {
			mResultList.addAll(origin);
		}

		findViewById(R.id.back).setOnClickListener(this);
		View done = findViewById(R.id.done);
		done.setOnClickListener(this);
		// Single mode returns on the first tap that changes the selection, so the done button is
		// hidden.
		if (mMode == MODE_SINGLE) {
			done.setVisibility(View.GONE);
		}

		// Images are loaded before the adapter is set, so its first getCount already includes
		// them; the query runs on the UI thread inside onCreate.
		loadImages();
		GridView grid = (GridView) findViewById(R.id.grid);
		mAdapter = new ImageGridAdapter(this);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With the camera tile at position 0 every image is shifted by one, so position 1
				// maps to mImageList index 0; without the tile positions map directly.
				if (mShowCamera && position == 0) {
					openCamera();
				} else {
					selectImage(mImageList.get(mShowCamera ? position - 1 : position));
				}
			}
		});
	}

	private void loadImages() {
		// Only the DATA column, the file path, is read, sorted by DATE_ADDED descending so the
		// newest image comes first; a null cursor leaves the grid without images.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mImageList.add(cursor.getString(0));
			}
			cursor.close();
		}
	}

	private void selectImage(String path) {
		// A tap on a selected path removes it, and a new path is refused with a toast once the
		// limit is reached. With mMaxCount 9 and nine selected, tapping a tenth image only shows
		// the toast, while tapping one of the nine still removes it.
		if (mResultList.contains(path)) {
			mResultList.remove(path);
		} else if (mResultList.size() >= mMaxCount) {
			showShortToast("最多只能选择" + mMaxCount + "张图片");
			return;
		} else {
			mResultList.add(path);
		}
		// In single mode any tap that changes the list returns it at once, whether it added or
		// removed a path; multi mode only redraws the check marks.
		if (mMode == MODE_SINGLE) {
			returnResult();
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void openCamera() {
		// The limit is checked before launching because the photo is added to the result later
		// without another check.
		if (mResultList.size() >= mMaxCount) {
			showShortToast("最多只能选择" + mMaxCount + "张图片");
			return;
		}
		DirMgr.mkdir(DirMgr.PATH_CAMERA);
		// The millisecond timestamp gives each capture its own file name inside PATH_CAMERA.
		mCameraFile = new File(DirMgr.PATH_CAMERA, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT asks the camera app to write the full-size photo to this file instead of
		// returning a thumbnail in the result data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves the selection as it was; a taken photo is appended and the
		// screen returns at once in either mode.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mCameraFile != null) {
			mResultList.add(mCameraFile.getAbsolutePath());
			returnResult();
		}
	}

	private void returnResult() {
		Intent data = new Intent();
		// The list is put into the Intent at finish time, so it carries every path selected up to
		// this moment, preselected ones included.
		data.putStringArrayListExtra(EXTRA_RESULT, mResultList);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back returns RESULT_CANCELED with no data, so the caller gets no paths.
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.done:
			returnResult();
			break;
		default:
			break;
		}
	}

	/**
	 * Inner adapter that reads the outer mImageList, mShowCamera and mResultList directly, so
	 * notifyDataSetChanged after a selection change is enough to redraw the marks.
	 */
	private class ImageGridAdapter extends BaseAdapter {

		private Context context;

		public ImageGridAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The camera tile adds one cell: 20 images with the camera shown give 21 cells.
			return mShowCamera ? mImageList.size() + 1 : mImageList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position, not the path; paths are looked up in mImageList by the
			// click listener and getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_album_picker, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			ImageView check = (ImageView) convertView.findViewById(R.id.check);
			if (mShowCamera && position == 0) {
				// Glide.clear cancels any load still bound to a recycled cell, so a late image
				// cannot replace the camera icon.
				Glide.clear(image);
				image.setImageResource(android.R.drawable.ic_menu_camera);
				check.setVisibility(View.GONE);
			} else {
				String path = mImageList.get(mShowCamera ? position - 1 : position);
				Glide.with(context).load(new File(path)).centerCrop()
						.placeholder(R.drawable.mis_default_error).error(R.drawable.mis_default_error).into(image);
				check.setVisibility(View.VISIBLE);
				// The mark is worked out from mResultList on every bind, so recycled cells show
				// the current selection.
				check.setImageResource(mResultList.contains(path) ? R.drawable.vote_option_checked
						: R.drawable.vote_option_unchecked);
			}
			return convertView;
		}
	}
}
