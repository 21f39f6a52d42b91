/*
 * Catches exceptions that no thread handles and turns each into a plain-text report: the full
 * stack trace, then device fields and firmware fields read from Build. The report goes to AnA as
 * the "error" extra, and then the app ends. It works only after it is installed with
 * Thread.setDefaultUncaughtExceptionHandler, and it needs a live Activity to start AnA and to
 * finish.
 */
package com.lanvara.independenceday;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Line feed character.
	 */
	private final String      lineSeparator = "\n";

	/**
	 * Activity context
	 */
	private final Activity    activity;

	public CrashHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		StringWriter stackTrace = new StringWriter();
		// printStackTrace writes into a StringWriter, so the whole trace, including any causes,
		// becomes one string.
		exception.printStackTrace(new PrintWriter(stackTrace));
		String error = stackTrace.toString();

		String deviceBrand = Build.BRAND;
		String deviceDevice = Build.DEVICE;
		String deviceModel = Build.MODEL;
		String deviceID = Build.ID;
		String deviceProduct = Build.PRODUCT;

		String firmwareSdk = Build.VERSION.SDK;
		String firmwareRelease = Build.VERSION.RELEASE;
		String firmwareIncremental = Build.VERSION.INCREMENTAL;

		String report = "************ CAUSE OF ERROR ************\n\n"		+ error
				+ "\n************ DEVICE INFORMATION ***********"	+ "\n" + "Brand: "			+ deviceBrand
				+ "\n" + "Device: "			+ deviceDevice			+ "\n" + "Model: "			+ deviceModel
				+ "\n" + "Id: "				+ deviceID				+ "\n" + "Product: "		+ deviceProduct
				+ "\n\n************ FIRMWARE ************"			+ "\n" + "SDK: "			+ firmwareSdk
				+ "\n" + "Release: "		+ firmwareRelease		+ "\n" + "Incremental: "	+ firmwareIncremental
				+ "\n";

		// AnA is started and this activity finished before the process is killed, so the report is
		// handed off first.
		Intent intent = new Intent(activity, AnA.class);
		intent.putExtra("error", report);
		activity.startActivity(intent);
		activity.finish();

		android.os.Process.killProcess(android.os.Process.myPid());
		// Reached only if killProcess returns; it then ends the VM with status 10.
		System.exit(10);
	}
}
