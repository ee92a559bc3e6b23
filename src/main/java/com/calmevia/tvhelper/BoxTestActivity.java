/*
 * Shows a device test screen. onCreate binds the download and result panels to one click listener,
 * spins an image and starts a BoxTestTask. updateInfo fills three text views with device, OS,
 * memory, storage, CPU and network details, and stores model, OS and MAC strings in fields. A
 * connectivity receiver is registered in onCreate and removed in onDestroy. The report presenter
 * runs between onStart and onStop.
 */
package com.calmevia.tvhelper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import com.calmevia.tv.presenter.ResultReportPresenter;
import com.calmevia.tv.presenter.ResultReportPresenterImpl;
import com.calmevia.tvhelper.graphics.DurationFormatter;
import com.calmevia.tvhelper.graphics.SystemInfo;
import com.lidroid.xutils.HttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;

public class BoxTestActivity extends Activity {
	RelativeLayout downloadLayout;
	RelativeLayout resultLayout;
	RelativeLayout testingLayout;
	RelativeLayout handleLayout;
	ImageView rotateImage;
	private TextView nameText;
	private TextView firstText;
	private TextView secondText;
	ResultReportPresenter reportPresenter;

	private void startRotation() {
		// One pass turns 3600 degrees (ten full turns) in 3000 ms around the image centre, which
		// is 1200 degrees per second. Because 3600 is a whole number of turns, each repeat starts
		// where the last one ended, and the linear interpolator keeps the speed even across the
		// seam.
		RotateAnimation rotate = new RotateAnimation(0f, 3600f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// 旋转时间
		rotate.setDuration(3000);
		// 重复
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		rotateImage.startAnimation(rotate);
	}

	/**
	 * Call this only after bindViews, because it writes to the three text views. The type is a
	 * connectivity type, and only the two cases below add network lines.
	 */
	final void updateInfo(int type) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String deviceName = Build.MANUFACTURER + "\n" + Build.MODEL;
		deviceModel = Build.MODEL;
		nameText.setText(deviceName);
		
		deviceName = "系统版本：" + Build.VERSION.RELEASE;
		osVersion = Build.VERSION.RELEASE;
		
		// Wall-clock time minus uptime gives the boot moment. For example, at 10:00 with two hours
		// of uptime it gives 08:00 that day, and sdf keeps only the date.
		deviceName += "\n上次启动：" + sdf.format(System.currentTimeMillis() - SystemClock.elapsedRealtime());
		String runningTime =  DurationFormatter.formatDuration(SystemClock.elapsedRealtime());
		deviceName += "\n运行时间：" + runningTime;
		firstText.setText(deviceName);
		deviceName = "操作系统：Android " + SystemInfo.getAndroidVersion();
		osName = SystemInfo.getAndroidVersion();
		deviceName += "\n内核：" + SystemInfo.getKernelVersion();
		String memory = SystemInfo.getMemInfo();
		// The memory string must parse as a long, or this throws NumberFormatException. It is
		// multiplied by 1000 before formatting, so "2048000" is shown as 2,048,000,000 bytes.
		deviceName += "\n内存：" + Formatter.formatFileSize(this, Long.parseLong(memory) * 1000);
		String space = Formatter.formatFileSize(this, SystemInfo.getSdCardCapacity());
		deviceName += "\n磁盘空间：" + space;
		deviceName += "\nCUP型号：" + SystemInfo.getCpuInfo();
		// The frequency string is divided by 1,000,000.0, so "1800000" is shown as 1.8GHz. A
		// non-numeric string throws here.
		deviceName += "\nCPU核数：" + SystemInfo.getCpuCoreCount()
				+ "核," + Long.parseLong(SystemInfo.getCpuMaxFreq()) / 1000000.0
				+ "GHz";

		if (SystemInfo.getImei(this) != null)
			deviceName += "\nIMEI：" + SystemInfo.getImei(this);

		switch (type) {
		case ConnectivityManager.TYPE_WIFI:
			deviceName += "\nMAC地址：" + SystemInfo.getWifiMac(this);
			deviceName += "\nIP地址：" + SystemInfo.getWifiIp(this);
			deviceName += "\n网络连接模式：无线网络";
			// macAddress changes only for the two handled types; any other type leaves the earlier
			// value or the empty default.
			macAddress = SystemInfo.getWifiMac(this);
			break;
		// wired connection
		case 3:
			deviceName += "\nMAC地址：" + SystemInfo.getEthernetMac();
			deviceName += "\nIP地址：" + SystemInfo.getLocalIp();
			deviceName += "\n网络连接模式：有线网络";
			macAddress = SystemInfo.getEthernetMac();
			break;
		}

		secondText.setText(deviceName);

	}

	private void bindListeners() {
		BoxClickListener listener = new BoxClickListener(this);
		downloadLayout.setOnClickListener(listener);
		resultLayout.setOnClickListener(listener);
	}

	private void bindViews() {
		downloadLayout = (RelativeLayout) findViewById(R.id.rly_box_down);
		resultLayout = (RelativeLayout) findViewById(R.id.rly_box_result);
		testingLayout = (RelativeLayout) findViewById(R.id.rly_box_testing);
		handleLayout = (RelativeLayout) findViewById(R.id.rly_box_handle);
		rotateImage = (ImageView) findViewById(R.id.iv_boxtest_rotate);
		nameText = (TextView) findViewById(R.id.tv_boxinfo_name);
		firstText = (TextView) findViewById(R.id.tv_boxinfo_fisrt);
		secondText = (TextView) findViewById(R.id.tv_boxinfo_second);
	}

	ConnectivityManager connectivityManager;
	int state = 0;
	Boolean testing = false;
	String deviceModel = "";
	String macAddress = "";
	String osVersion = "";
	String osName = "";

	Handler handler = new BoxTestHandler(this);

	private BroadcastReceiver mBroadcastReceiver = new BoxNetworkReceiver(this);

	/**
	 * Saves the file from the URL resource as mhtgame_tv.apk at the external storage root. The
	 * outcome goes to a DownloadCallback that holds this activity.
	 */
	final void downloadApk() {

		Toast.makeText(this, "正在下载", Toast.LENGTH_SHORT).show();
		String downloadUrl = getResources().getString(R.string.str_download_url);
		HttpUtils httpClient = new HttpUtils();
		httpClient.download(
				downloadUrl,
				Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/mhtgame_tv.apk",
				new DownloadCallback(this));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		reportPresenter = new ResultReportPresenterImpl();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// This registration pairs with unregisterReceiver in onDestroy. Removing the register call
		// makes that unregister throw, and removing the unregister call leaks the receiver.
		registerReceiver(mBroadcastReceiver, mFilter);
		setContentView(R.layout.activity_boxtest);
		bindViews();
		bindListeners();
		
		startRotation();
		new BoxTestTask(this)
		.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The presenter is created once, in onCreate, but it is started and stopped on every
		// visible period.
		reportPresenter.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		reportPresenter.stop();
	}

}
