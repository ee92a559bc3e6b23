package com.calmevia.tvhelper.graphics;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Reads the system. Where a source is missing, a number that the box test parses reads "0", a text
 * reads "", and the IMEI reads null.
 */
public final class SystemInfo {

	private SystemInfo() {
	}

	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	/** The version word of /proc/version, such as 4.9.118. */
	public static String getKernelVersion() {
		String[] words = firstLine("/proc/version", "").split("\\s+");
		return words.length > 2 ? words[2] : "";
	}

	/** MemTotal of /proc/meminfo, in kB. */
	public static String getMemInfo() {
		String value = field("/proc/meminfo", "MemTotal");
		return value.isEmpty() ? "0" : value.split("\\s+")[0];
	}

	/** The size of external storage in bytes. */
	public static long getSdCardCapacity() {
		try {
			return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	/** The Hardware line of /proc/cpuinfo, or its model name where it has none. */
	public static String getCpuInfo() {
		String hardware = field("/proc/cpuinfo", "Hardware");
		return hardware.isEmpty() ? field("/proc/cpuinfo", "model name") : hardware;
	}

	public static int getCpuCoreCount() {
		File[] cores = new File("/sys/devices/system/cpu/").listFiles((dir, name) -> name.matches("cpu[0-9]+"));
		return cores == null || cores.length == 0 ? Runtime.getRuntime().availableProcessors() : cores.length;
	}

	/** The top frequency of the first core, in kHz. */
	public static String getCpuMaxFreq() {
		return firstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "0").trim();
	}

	public static String getImei(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException | UnsupportedOperationException e) {
			return null;
		}
	}

	public static String getWifiMac(Context context) {
		WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	public static String getWifiIp(Context context) {
		WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		int ip = info == null ? 0 : info.getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	/** The MAC address of the wired interface eth0. */
	public static String getEthernetMac() {
		try {
			NetworkInterface eth = NetworkInterface.getByName("eth0");
			byte[] mac = eth == null ? null : eth.getHardwareAddress();
			if (mac == null) {
				return "";
			}
			StringBuilder text = new StringBuilder();
			for (byte b : mac) {
				text.append(text.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
			}
			return text.toString();
		} catch (SocketException e) {
			return "";
		}
	}

	/** The first IPv4 address that is not a loopback one. */
	public static String getLocalIp() {
		try {
			for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(face.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// no interfaces to read
		}
		return "";
	}

	private static String firstLine(String path, String missing) {
		try (BufferedReader in = new BufferedReader(new FileReader(path))) {
			String line = in.readLine();
			return line == null ? missing : line;
		} catch (IOException e) {
			return missing;
		}
	}

	/** The value after the colon of the first line that starts with the name, or "". */
	private static String field(String path, String name) {
		try (BufferedReader in = new BufferedReader(new FileReader(path))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (line.startsWith(name) && line.contains(":")) {
					return line.substring(line.indexOf(':') + 1).trim();
				}
			}
		} catch (IOException e) {
			// the file is missing
		}
		return "";
	}
}
