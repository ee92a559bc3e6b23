package com.calmevia.tvhelper;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

class DownloadCallback extends RequestCallBack<File> {
	private final BoxTestActivity activity;

	DownloadCallback(BoxTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<File> responseInfo) {
		Toast.makeText(activity, "下载完成", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(responseInfo.result), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	@Override
	public void onFailure(HttpException error, String message) {
		Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
	}
}
