package com.calmevia.tvhelper.graphics;

public final class DurationFormatter {

	private DurationFormatter() {
	}

	/**
	 * Days, hours, minutes and seconds, from the first unit that is not zero: 90061000 ms gives
	 * 1天1小时1分1秒, 61000 ms gives 1分1秒.
	 */
	public static String formatDuration(long millis) {
		long seconds = millis / 1000;
		long[] values = {seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60};
		String[] units = {"天", "小时", "分", "秒"};
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (text.length() > 0 || values[i] > 0 || i == values.length - 1) {
				text.append(values[i]).append(units[i]);
			}
		}
		return text.toString();
	}
}
