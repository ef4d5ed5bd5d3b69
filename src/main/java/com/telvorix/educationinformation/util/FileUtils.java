/*
 * Small static helpers over java.io.File and Android external storage: renaming, deleting,
 * existence checks, taking a name from a path, reporting free external space in KB and copying a
 * stream into a file. Each helper stands alone. Most failures come back as false, 0, "" or an
 * ignored result rather than as exceptions; copyStreamToFile is the exception and throws
 * IOException.
 */
package com.telvorix.educationinformation.util;

import android.os.Environment;
import android.os.StatFs;

import com.telvorix.educationinformation.common.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    /**
     * Evaluated once when the class loads, as the external storage root followed by
     * AppConfig.logDir.
     */
    private static String basePath = Environment.getExternalStorageDirectory().getPath() + AppConfig.logDir;

    public static void renameFile(String srcFileName, String dstFileName) {
        File srcFile = new File(srcFileName);
        File dstFile = new File(dstFileName);
        srcFile.renameTo(dstFile);
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        file.delete();
    }

    public static String getFileName(String fullFileName) {
        if (fullFileName == null || "".equals(fullFileName)) {
            return "";
        }
        // Keeps the text after the last separator, so "a/b.txt" gives "b.txt"; with no separator
        // lastIndexOf is -1 and the whole string is returned.
        return fullFileName.substring(fullFileName.lastIndexOf(File.separator) + 1);
    }

	public static boolean exists(String fileFullName) {
		boolean result = false;
		// Names that StringUtil.isEmpty rejects give false without touching the file system.
		if (!StringUtil.isEmpty(fileFullName)) {
			result = new File(fileFullName).exists();
		}
		return result;
	}

	/**
	 * Deletes the file if it exists.
	 *
	 * @return true if the file existed, otherwise false.
	 */
	public static boolean deleteFileQuietly(String fileFullName) {
		boolean result = false;
		try {
			File file = new File(fileFullName);
			if (file.exists()) {
				file.delete();
				// true reports that the file existed; the result of delete itself is not checked.
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取手机外部可用空间大小
	 * 
	 * @return 可用容量，单位KB
	 */
	public static long getExternalAvailableSize() {
		long availableCount = 0;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File file = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(file.getPath());

			// 获取单个数据块的大小(Byte)
			long blockSize = sf.getBlockSize();
			// 空闲的数据块的数量
			long availCount = sf.getAvailableBlocks();
			// The multiplication is done in long, so it does not overflow an int. For example,
			// 1,000 free blocks of 4,096 bytes give 4,096,000 / 1024 = 4,000 KB. Storage that is
			// not mounted leaves the result at 0.
			availableCount = availCount * blockSize / 1024;
		}

		return availableCount;
	}
	
	/**
	 * 将输入流写入目标文件
	 */
	public static void copyStreamToFile(InputStream in, File targetFile) throws IOException{
		// Parents are created first because FileOutputStream cannot open a file in a missing
		// directory.
		if(!targetFile.getParentFile().exists()){
			targetFile.getParentFile().mkdirs();
		}
		
		if(targetFile != null && targetFile.exists()){
			// An existing target is removed so the copy starts from an empty file.
			targetFile.delete();
		}
		
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(targetFile);
			int len = -1;
			// Copies in 128 KB chunks until read returns -1 at the end of the stream.
			byte[] buf = new byte[128*1024];
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
		} finally {
			// The nested finally closes the caller's input stream even if closing the output
			// throws, so this method always takes ownership of in.
			try {
				if (out != null) {
					out.close();
				}
			} finally {
				in.close();
			}
		}
	}

}
