/*
 * Base class for the app's screens that adds a toast usable from any thread, a single custom
 * progress dialog and a helper that measures a view's natural width. showProgressDialog and
 * hideProgressDialog share the progressDialog field, so at most one dialog started through them is
 * on screen.
 */
package com.meltanix.readle.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meltanix.shendu.R;

public class BaseActivity extends Activity {
	/**
	 * Holds the dialog from the latest showProgressDialog call, or null before the first one.
	 */
	private ProgressDialog progressDialog;

	public void showShortToast(final String text) {
		// 上传线程也会调用，统一切到UI线程
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showProgressDialog(String message) {
		// 显示ProgressDialog
		hideProgressDialog();
		// The earlier hideProgressDialog call dismisses any dialog still shown, so the field can
		// be replaced without leaving one on screen.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// A cancel, such as the back key, dismisses the dialog.
						dialog.dismiss();
					}
				});
		progressDialog.show();
		View views = LayoutInflater.from(this).inflate(R.layout.layout_custom_progressdialog, null);
		TextView mMessage = (TextView) views.findViewById(R.id.textView);
		mMessage.setText(message);
		// The custom layout is set after show, because ProgressDialog builds its default content
		// while showing; setting it here replaces that content with the message view.
		progressDialog.setContentView(views);
	}

	public void hideProgressDialog() {
		// Does nothing when no dialog was created yet or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public int getViewWidth(View view) {
		// Measuring with UNSPECIFIED gives the width the view asks for with no parent limit, even
		// before it has been laid out.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredWidth();
	}
}
