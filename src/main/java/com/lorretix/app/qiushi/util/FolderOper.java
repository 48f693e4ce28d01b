package com.lorretix.app.qiushi.util;

import android.content.Context;
import android.os.Environment;

import com.lorretix.app.qiushi.config.BreastMilkConstants;

import java.io.File;

public class FolderOper {

	public static boolean isExistSdcard(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Makes the folder path under the external storage root, with its parents.
	 */
	public static void createSDCardDir(String path) {
		new File(BreastMilkConstants.STORAGE_PATH + path).mkdirs();
	}
}
