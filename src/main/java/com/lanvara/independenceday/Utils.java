/*
 * Stateless helpers that convert between 0–100 progress values and millisecond positions and
 * format durations, all in whole seconds.
 */
package com.lanvara.independenceday;

public class Utils {

	public int progressToPosition(int val, int max) {
		// max is cut to whole seconds first: val 50 and max 125500 give 125 × 0.5 = 62.5,
		// truncated to 62, returned as 62000.
		int seconds = (int) ((val / 100.0) * (max / 1000));
		return seconds * 1000;
	}

	public int percentage(long val, long max) {
		Double percentage = (double) ((int) (val / 1000)) / ((int) (max / 1000)) * 100;
		return percentage.intValue();
	}

	// Formats milliseconds as [h:]mm:ss
	public String formatDuration(long duration) {

		String time = "";
		// For example, 3725000 ms gives 1 hour, 2 minutes and 5 seconds, so "1:02:05"; under an
		// hour, "02:05".
		int hours = (int) (duration / (1000 * 60 * 60));
		int minutes = (int) (duration % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((duration % (1000 * 60 * 60)) % (1000 * 60) / 1000);

		if (hours > 0)
			time = hours + ":";

		String secondsText;
		if (seconds < 10)
			secondsText = "0" + seconds;
		else
			secondsText = "" + seconds;

		if (minutes < 10)
			time = time + "0" + minutes + ":" + secondsText;
		else
			time = time + minutes + ":" + secondsText;

		return time;
	}
}
