package com.cynoria.chebao.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件操作工具
 */
public class FileUtils {

	/**
	 * 目录大小: the bytes of every file below dir; 0 for null or a missing directory.
	 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return 0;
		}
		long dirSize = 0;
		// listFiles returns null when the directory cannot be read, so that directory adds 0.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					dirSize += file.length();
				} else if (file.isDirectory()) {
					// Subdirectories are summed recursively; only plain files add their length.
					dirSize += getDirSize(file);
				}
			}
		}
		return dirSize;
	}

	/**
	 * 转换文件大小, e.g. 1536 gives "1.50KB".
	 */
	public static String formatFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("0.00");
		// The limits are 1024, 1024² and 1024³ bytes, e.g. 1048576 gives "1.00MB".
		if (fileS < 1024) {
			return df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			return df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			return df.format((double) fileS / 1048576) + "MB";
		}
		return df.format((double) fileS / 1073741824) + "G";
	}

	/**
	 * 文件扩展名 without the dot; "" when the path has none.
	 */
	public static String getFileFormat(String fileName) {
		if (StringUtil.isEmpty(fileName)) {
			return "";
		}
		// The last dot counts, e.g. "a.tar.gz" gives "gz"; a name ending in a dot gives "".
		int point = fileName.lastIndexOf('.');
		if (point < 0) {
			return "";
		}
		return fileName.substring(point + 1);
	}

	/**
	 * 文件名: the part of the path after the last separator.
	 */
	public static String getFileName(String filePath) {
		if (StringUtil.isEmpty(filePath)) {
			return "";
		}
		// With no separator lastIndexOf gives -1 and the whole path is returned; a trailing
		// separator gives "".
		return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
	}
}
