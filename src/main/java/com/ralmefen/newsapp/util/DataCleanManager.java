/*
 * Empties the app's internal cache directory depth first, keeping the directory itself and
 * ignoring files that fail to delete.
 */
package com.ralmefen.newsapp.util;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的缓存数据
 */
public class DataCleanManager {

	/**
	 * 清除内部缓存（/data/data/包名/cache下的所有文件）
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesIn(context.getCacheDir());
	}

	/** 删除目录下的所有文件和子目录，目录本身保留 */
	private static void deleteFilesIn(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Children are deleted first because File.delete fails on a non-empty directory.
				deleteFilesIn(file);
			}
			file.delete();
		}
	}
}
