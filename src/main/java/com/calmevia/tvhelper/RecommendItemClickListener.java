/*
 * Decides what a click on a recommended-game row does, using install state, a local APK file and
 * the row's flag in downloadStates. Clicks are ignored while the 0x10 flag marks a download in
 * progress. Otherwise an installed game is launched, an existing APK is opened with the package
 * installer, or else a download is started. Before downloading, the listener sets 0x10, so
 * repeated clicks do nothing until RecommendDownloadCallback clears the flag.
 */
package com.calmevia.tvhelper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calmevia.tvhelper.graphics.ApkUtils;

import java.io.File;
import java.io.IOException;

class RecommendItemClickListener implements OnItemClickListener {

	final RecommendCallback owner;

	RecommendItemClickListener(RecommendCallback callback) {
		this.owner = callback;
	}

	@Override
	public void onItemClick(AdapterView parent, final View view, final int position, long id) {
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_down);
		final TextView statusView = (TextView) view.findViewById(R.id.tv_down);
		final String packageName = owner.activity.games.get(position).getPackageName();
		final File apkFile = apkFile(packageName);
		owner.activity.httpUtils.configCurrentHttpCacheExpiry(10000L);
		if ((owner.activity.downloadStates[position] & 0x10) == 0) {
			// 没在下载
			if (ApkUtils.isInstalled(packageName, owner.activity)) {
				PackageManager pm = owner.activity.getPackageManager();
				Intent intent = pm.getLaunchIntentForPackage(packageName);
				// getLaunchIntentForPackage gives null for a package with no launcher activity,
				// and then the click does nothing.
				if (intent != null) {
					owner.activity.startActivity(intent);
				}
			} else if (apkFile != null && ApkUtils.hasApkFile(packageName)) {
				// 安装apk文件
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				owner.activity.startActivity(intent);
			} else if (apkFile != null) {
				progressBar.setVisibility(View.VISIBLE);
				owner.activity.downloadStates[position] = owner.activity.downloadStates[position] | 0x10;
				owner.activity.httpUtils.download(owner.activity.games.get(position).getDownloadUrl(),
						apkFile.getAbsolutePath(), true, new RecommendDownloadCallback(this, position, progressBar,
						statusView));
			}
		}
	}

	/**
	 * Builds <external storage>/<packageName>.apk. It returns null if the file's canonical parent
	 * is not the storage root, as with a name like "../x", or if canonicalisation throws.
	 */
	private static File apkFile(String packageName) {
		File base = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		File file = new File(base, packageName + ".apk");
		try {
			File parent = file.getCanonicalFile().getParentFile();
			if (parent == null || !parent.equals(base.getCanonicalFile())) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return file;
	}
}
