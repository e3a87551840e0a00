package com.google.android.vending.expansion.downloader;

import android.content.Context;

/**
 * Names of the app's APK expansion files.
 */
public class Helpers {

	/**
	 * The name the store gives an expansion file, for example main.32.com.dorlalia.obb for the
	 * main file of version code 32.
	 */
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}
}
