package com.calmevia.tvhelper.graphics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public final class ApkUtils {

	private ApkUtils() {
	}

	public static boolean isInstalled(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Whether packageName.apk lies at the root of external storage, where the downloads go.
	 */
	public static boolean hasApkFile(String packageName) {
		return new File(Environment.getExternalStorageDirectory(), packageName + ".apk").isFile();
	}
}
