/*
 * Reports the progress and outcome of one APK download back to the activity's shared state and to
 * that list row's own views. The click listener builds one of these for each download, passing the
 * list position, progress bar and status label. onLoading feeds a progress string to the adapter.
 * Success or failure clears the in-progress flag in downloadStates and hides the bar.
 */
package com.calmevia.tvhelper;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class RecommendDownloadCallback extends RequestCallBack {

	final RecommendItemClickListener parent;
	private final int position;
	private final ProgressBar progressBar;
	private final TextView statusView;
	
	RecommendDownloadCallback(RecommendItemClickListener parent, int position, ProgressBar progressBar,
			TextView statusView) {
		this.parent = parent;
		this.position = position;
		this.progressBar = progressBar;
		this.statusView = statusView;
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		// progress is stored as "current" + "a" + "total" and parsed by the adapter
		parent.owner.activity.adapter.setProgress(position, (int) current + "a" + (int) total);
		parent.owner.activity.adapter.notifyDataSetChanged();
		super.onLoading(total, current, isUploading);
	}

	@Override
	public void onFailure(HttpException e, String strMsg) {
		Toast.makeText(parent.owner.activity.getApplicationContext(), "访问网络异常", Toast.LENGTH_LONG).show();
		// Masking with 0x101 clears the 0x10 in-progress flag set by the click listener and keeps
		// bits 0x01 and 0x100, so a later click can start a new download.
		parent.owner.activity.downloadStates[position] = parent.owner.activity.downloadStates[position]&0x101;
		statusView.setText("下载");
		progressBar.setVisibility(View.GONE);
		System.out.println("下载失败");
	}

	@Override
	public void onSuccess(ResponseInfo result) {
		parent.owner.activity.downloadStates[position] = parent.owner.activity.downloadStates[position]&0x101;
		// After 0x10 is cleared, setting 0x01 turns a state of 0x10 into 0x01; the click listener
		// then finds the APK and offers to install it.
		parent.owner.activity.downloadStates[position] = parent.owner.activity.downloadStates[position] | 0x01;
		System.out.println("下载成功");
		progressBar.setVisibility(View.GONE);
		statusView.setText("安装");
	}
}
