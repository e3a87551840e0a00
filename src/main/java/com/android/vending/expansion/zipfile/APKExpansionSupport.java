package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;

/**
 * Finds the app's expansion files where the store puts them: Android/obb/&lt;package&gt;/ on shared
 * storage.
 */
public class APKExpansionSupport {

	/**
	 * One reader over the main and patch files of the given versions that exist, the patch file's
	 * entries standing before the main file's; null when shared storage is not mounted or neither
	 * file is there.
	 */
	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
			throws IOException {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File folder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + ctx.getPackageName());
		ZipResourceFile files = null;
		for (File file : new File[] { new File(folder, Helpers.getExpansionAPKFileName(ctx, true, mainVersion)),
				new File(folder, Helpers.getExpansionAPKFileName(ctx, false, patchVersion)) }) {
			if (file.isFile()) {
				if (files == null) {
					files = new ZipResourceFile();
				}
				files.addPatchFile(file);
			}
		}
		return files;
	}
}
