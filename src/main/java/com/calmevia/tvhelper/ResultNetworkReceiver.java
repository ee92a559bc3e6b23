/*
 * Maps connectivity broadcasts to a numeric networkState on HandleResultActivity, refreshes the
 * activity's MAC address for Ethernet or Wi-Fi, and posts the state to the activity's handler. It
 * follows the same state rules as the box screen's receiver, with the activity's flag field
 * choosing between the Ethernet and mobile-data probes. Because the MAC is written before the
 * message is sent, ResultHandler reports with the current address.
 */
package com.calmevia.tvhelper;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.calmevia.tvhelper.graphics.SystemInfo;

class ResultNetworkReceiver extends BroadcastReceiver {
	private final HandleResultActivity activity;

	ResultNetworkReceiver(HandleResultActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			Message msg = new Message();
			msg.what = 1;
			activity.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = activity.connectivityManager.getActiveNetworkInfo();
			NetworkInfo.State wifiState = null;
			// 状态: 1 WiFi, 3 以太网, 6 移动网络已连接; 断开后分别变为 2, 4, 5, 否则为 0 或 5
			if (info != null && info.isAvailable()) {
				try {
					// A null NetworkInfo for a missing network type throws here. The empty catch
					// then leaves networkState as it was.
					wifiState = activity.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
					if (NetworkInfo.State.CONNECTED == wifiState) {// 当然，这边可以更精确的确定状态
						activity.networkState = 1;
					} else {
						// flag false probes Ethernet and flag true probes mobile data, after Wi-Fi
						// is found not connected.
						if (!activity.flag) {
							NetworkInfo.State ethernetState = activity.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET)
									.getState();
							// If the probed type is also not connected, networkState keeps its
							// earlier value.
							if (NetworkInfo.State.CONNECTED == ethernetState) {
								activity.networkState = 3;
							}
						} else {
							NetworkInfo.State mobileState = activity.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
							if (NetworkInfo.State.CONNECTED == mobileState) {
								activity.networkState = 6;
							}
						}
					}
				} catch (Exception e) {

				}
			} else
			// 网络断开
			{
				if (activity.networkState == 3) {
					activity.networkState = 4;
				} else if (activity.networkState == 1) {
					activity.networkState = 2;
				} else if (activity.networkState == 6) {
					activity.networkState = 5;
				} else {
					// With no earlier connected code, the state is 0 when flag is false and 5 when
					// it is true.
					if (!activity.flag) {
						activity.networkState = 0;
					} else {
						activity.networkState = 5;
					}
				}
			}

			// Only codes 3 and 1 refresh the MAC. Disconnected or mobile states keep the last
			// address read, so a drop from Wi-Fi (2) still reports the Wi-Fi MAC.
			if (activity.networkState == 3) {
				activity.macAddress = SystemInfo.getEthernetMac();
			} else if (activity.networkState == 1) {
				activity.macAddress = SystemInfo.getWifiMac(activity);
			}
			msg.arg1 = activity.networkState;
			// The handler receives what = 1 and arg1 = networkState. Each connectivity broadcast
			// can therefore lead to a new report.
			activity.handler.sendMessage(msg);
		}
	}

}
