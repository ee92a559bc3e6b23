/*
 * Shows one game download's progress in its row's progress bar and status label, and updates that
 * row's entry in the activity's download-state array when the download ends. Both the failure and
 * success paths call decreaseActivityCount once and show the label again. Success also sets bit 0
 * of the state and opens the downloaded APK with an install-type view intent.
 */
package com.calmevia.tvhelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

class GameDownloadCallback extends RequestCallBack {
	final GameItemClickListener itemClick;
	private final int position;
	private final TextView statusText;
	private final ProgressBar progressBar;

	GameDownloadCallback(GameItemClickListener itemClick, int pos, ProgressBar pBar, TextView statusText) {
		this.itemClick = itemClick;
		this.position = pos;
		progressBar = pBar;
		this.statusText = statusText;
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		// Both counts are cast to int, and the bar's maximum and position are reset on every
		// progress report while the label stays hidden.
		progressBar.setMax((int) total);
		progressBar.setProgress((int) current);
		statusText.setVisibility(View.INVISIBLE);
		super.onLoading(total, current, isUploading);
	}

	@Override
	public void onFailure(HttpException error, String message) {
		MyApplication.getInstance().decreaseActivityCount();
		Toast.makeText(itemClick.callback.activity.getApplicationContext(), "访问网络异常", Toast.LENGTH_LONG).show();
		// Masking with 257 keeps only bits 0 and 8 of this row's state and clears the rest; for
		// example 0x107 becomes 0x101.
		itemClick.callback.activity.downloadStates[position] = itemClick.callback.activity.downloadStates[position]
				& 257;
		statusText.setText("下载");
		statusText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		System.out.println("下载失败");
	}

	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		MyApplication.getInstance().decreaseActivityCount();
		itemClick.callback.activity.downloadStates[position] = itemClick.callback.activity.downloadStates[position]
				& 257;
		// Bit 0 is set after the mask, so a state of 0x100 ends as 0x101.
		itemClick.callback.activity.downloadStates[position] = itemClick.callback.activity.downloadStates[position]
				| (1 << 0);
		System.out.println("下载成功");
		progressBar.setVisibility(View.GONE);
		statusText.setText("安装");
		statusText.setVisibility(View.VISIBLE);
		// The file path is rebuilt from the external storage root and the package name of the game
		// at this position.
		File downloadedFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ itemClick.callback.activity.games.get(position).getPackageName() + ".apk");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(downloadedFile), "application/vnd.android.package-archive");
		itemClick.callback.activity.startActivity(intent);
	}

}
