/*
 * Base support-library fragment that gives subclasses toast shortcuts and one tracked progress
 * dialog with a custom layout. showProgressDialog and hideProgressDialog share the progressDialog
 * field, so each new show replaces the previous dialog.
 */
package com.meltanix.readle.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.meltanix.shendu.R;

public class BaseFragment extends Fragment{
	private ProgressDialog progressDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();	
	}
	
	public void showShortToast(String text) {
		Toast.makeText(this.getActivity(), text, Toast.LENGTH_SHORT).show();
	}
	
	public void showLongToast(String text) {
		Toast.makeText(this.getActivity(), text, Toast.LENGTH_LONG).show();
	}
	public void showProgressDialog(String message) {
		// 显示ProgressDialog
		hideProgressDialog();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						progressDialog.dismiss();
					}
				});
		progressDialog.show();
		// The layout is set only after show(), once the dialog has built its stock content, so the
		// inflated view carrying the message text takes its place.
		View views = LayoutInflater.from(getActivity()).inflate(R.layout.layout_custom_progressdialog, null);
		TextView mMessage = (TextView)views.findViewById(R.id.textView);
		mMessage.setText(message);
		progressDialog.setContentView(views);
	}
	public void hideProgressDialog() {
		// Does nothing when no dialog has been created yet or the current one is already
		// dismissed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
