/*
 * Handles a click on a game in the result list by launching the game, installing an
 * already-downloaded APK, or starting a new download. The item's state lives in the activity's
 * downloadStates array, indexed by list position, where bit 4 (value 16) marks a download as
 * started. The download itself runs through the activity's HTTP client and reports to
 * GameDownloadCallback with the row's progress bar and status text.
 */
package com.calmevia.tvhelper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calmevia.tvhelper.graphics.ApkUtils;

import java.io.File;

import it.sephiroth.android.library.widget.AdapterView;

class GameItemClickListener implements AdapterView.OnItemClickListener {

	final GameListCallback callback;

	GameItemClickListener(GameListCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ProgressBar pBar = (ProgressBar) view.findViewById(R.id.pb_down);
		TextView statusText = (TextView) view.findViewById(R.id.tv_down);
		String packageName = callback.activity.games.get(position).getPackageName();
		// The HTTP cache expiry is set to 10000 ms before any branch is taken, so it changes even
		// when the click only launches a game.
		callback.activity.httpClient.configCurrentHttpCacheExpiry(10000L);
		// The test is on bit 4 only. For example, a state of 16 or 17 makes the click do nothing,
		// while 0 or 1 continues.
		if ((callback.activity.downloadStates[position] & 1 << 4) == 0) // 还没有开始下载
		{
			boolean isPackageExist = ApkUtils.isInstalled(packageName, callback.activity);
			if (isPackageExist) {
				PackageManager mPackageManager = callback.activity.getPackageManager();
				Intent mIntent = mPackageManager.getLaunchIntentForPackage(packageName);
				if (mIntent != null) {
					callback.activity.startActivity(mIntent);
				}
			} else {
				boolean isApkExist = ApkUtils.hasApkFile(packageName);
				if (isApkExist) {
					// The APK is expected in the root of external storage, named after the
					// package, which matches the path used for new downloads below.
					String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + packageName + ".apk";
					File apkFile = new File(apkPath);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
					callback.activity.startActivity(intent);
				} else {
					pBar.setVisibility(View.VISIBLE);
					// The bit is set before the capacity check. For example, 0 becomes 16, which
					// blocks a second click on the same row while this one is handled.
					callback.activity.downloadStates[position] |= (1 << 4);
					// An application-wide count of 3 or more refuses the download. The count is
					// increased only on the branch that actually starts one.
					if (MyApplication.getInstance().getActivityCount() >= 3) {
						Toast.makeText(callback.activity, "下载任务已满，请稍后", Toast.LENGTH_SHORT).show();
						// 下载未开始，允许稍后重试
						callback.activity.downloadStates[position] &= ~(1 << 4);
						pBar.setVisibility(View.GONE);
					} else {
						MyApplication.getInstance().increaseActivityCount();
						// Passing true to download lets the HTTP library continue a partial file
						// at the same path. The callback keeps this row's views and position.
						callback.activity.httpClient.download(callback.activity.games.get(position).getDownloadUrl(), Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/" + packageName + ".apk", true, new GameDownloadCallback(this, position, pBar, statusText));
					}

				}

			}
		}
	}
}
