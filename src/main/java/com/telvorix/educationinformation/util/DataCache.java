/*
 * Stores byte arrays and serializable objects as files in one directory per path and process, with
 * an optional expiry written as a text header in front of the bytes. Writes go through putBytes,
 * which drops any old entry, writes the file and then has DiskCacheManager admit it, evicting the
 * least recently touched files until the count and size limits hold. Reads go through getBytes,
 * which refreshes the access time, checks the header and strips it; expired entries are deleted
 * and read as null.
 */
package com.telvorix.educationinformation.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 数据缓存工具类，可以用来缓存任何类型的数据，并且可以设置最长保存时间（按秒），过期的数据无法读取。
 * 同LruCache类似，数据缓存设置了最大存储容量和最大文件数量，
 * 超过限制则从最久未访问的数据开始删除至满足要求为止。
 */
public class DataCache {

	/** * 创建缓存工具类。</br> 注意：大量操作数据时，不建议在这个方法里创建缓存实例，保存为成员实例。 */
	public static DataCache getInstance(Context context) { return getInstance(context, "ACache"); }

	/**
	 * The default limits are 50,000,000 bytes and a file-count cap of Integer.MAX_VALUE, in a
	 * subdirectory of the app cache directory.
	 */
	public static DataCache getInstance(Context context, String cacheName) {
		File f = new File(context.getCacheDir(), cacheName);
		return getInstance(f, 50000000, Integer.MAX_VALUE);
	}

	/**
	 * Instances are keyed by absolute directory path plus "_" and the process id, so each process
	 * gets its own manager per directory and repeated calls share it.
	 */
	private static Map<String, DataCache> instances = new HashMap<String, DataCache>();

	public static DataCache getInstance(File cacheDir, long max_SIZE,int max_COUNT) {
		DataCache manager = instances.get(cacheDir.getAbsoluteFile() + pidSuffix());
		if (manager == null) {
			manager = new DataCache(cacheDir, max_SIZE, max_COUNT);
			instances.put(cacheDir.getAbsolutePath() + pidSuffix(), manager);
		}
		return manager;
	}

	private static String pidSuffix() { return "_" + android.os.Process.myPid(); }
	private DiskCacheManager diskCache;
	private DataCache(File cacheDir, long max_SIZE,int max_COUNT) {
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			throw new RuntimeException(
					"can't make dirs in " + cacheDir.getAbsolutePath());
		}
		diskCache = new DiskCacheManager(cacheDir, max_SIZE, max_COUNT);
	}

	/**
	 * 保存 byte数据 到 缓存中 *
	 * @param key
	 *            保存的key
	 * @param value
	 *            保存的数据 */
	public void putBytes(String key, byte[] value) {
		File file = diskCache.fileFor(key);
		// The old entry is removed first so its size and count leave the totals before the new
		// file is admitted.
		diskCache.remove(key);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Runs in finally, so the file is counted and given an access time even if the write
			// failed.
			diskCache.admit(file);
		}
	}
	/**
	 * 保存 byte数据 到 缓存中
	 * @param key
	 *            保存的key
	 * @param expiration
	 *            缓存时间(秒)
	 * @param value  保存的数据 */
	public void putBytes(String key, byte[] value,int expiration) {
		// Prefixes the bytes with a header holding the current time and the lifetime in seconds;
		// getBytes uses it to decide expiry.
		putBytes(key, CacheCodec.wrapWithHeader(expiration, value));
	}
	/** * 读取 byte数据 * @param key 缓存的key * @return byte 数据 */
	public byte[] getBytes(String key) {
		RandomAccessFile RAFile = null;
		boolean removeFile = false;
		try {
			// A read counts as an access for eviction order when the file exists.
			File file = diskCache.touchFile(key);
			if (!file.exists()) { return null; }
			RAFile = new RandomAccessFile(file, "r");
			byte[] byteArray = new byte[(int) RAFile.length()];
			RAFile.read(byteArray);
			// Data written without an expiry has no header, so isExpired returns false for it.
			if (CacheCodec.isExpired(byteArray)) {
				removeFile = true;
				return null;
			}
			return CacheCodec.stripHeader(byteArray);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (RAFile != null) {
				try {
					RAFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (removeFile) { remove(key); }
		}
		return null;
	}

	/**
	 * 保存 Serializable数据 到 缓存中
	 * @param key
	 *            保存的key 
	 * @param value
	 *            保存的数据 *
	 */
	public void putObject(String key, Serializable value) {
		putObject(key, value,-1);
	}

	
	/**
	 * 保存 Serializable数据 到 缓存中
	 * @param key
	 *            保存的key
	 * @param expiration
	 *            缓存时间(秒)
	 * @param value
	 *            保存的数据 *
	 */
	public void putObject(String key, Serializable value,int expiration ) {
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(value);
			byte[] data = baos.toByteArray();
			// Only -1 skips the header; any other value, including 0, is stored as a lifetime in
			// seconds.
			if (expiration != -1) {
				putBytes(key, data, expiration);
			} else {
				putBytes(key, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				oos.close();
			} catch (IOException e) {}
		}
	}

	/**
	 * 读取 Serializable数据 *
	 * 
	 * @param key
	 *            保存的key * @return Serializable 数据
	 */
	public Object getObject(String key) {
		Object result = null;
		// getBytes has already removed any header, so only the serialized object bytes reach
		// ObjectInputStream; result stays null for a missing, expired or undeserializable entry.
		byte[] data = getBytes(key);
		if (data != null) {
			ByteArrayInputStream bais = null;
			ObjectInputStream ois = null;
			try {
				bais = new ByteArrayInputStream(data);
				ois = new ObjectInputStream(bais);
				result = ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bais != null) {
					try {
						bais.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	public boolean remove(String key) { return diskCache.remove(key); }

	/**
	 * Header layout is 13 zero-padded digits of save time in milliseconds, then '-', the lifetime
	 * in seconds, and one space before the payload; a save time of 1000 ms and 60 s gives
	 * "0000000001000-60 ".
	 */
	private static class CacheCodec {
		/** * 判断缓存的byte数据是否到期 *
		 * @param data
		 * @return true：到期了 false：还没有 */
		private static boolean isExpired(byte[] data) {
			boolean isExpired = false;
			String[] strs = splitHeader(data);
			if (strs != null && strs.length == 2) {
				String saveTimeStr = strs[0];
				while (saveTimeStr.startsWith("0")) {
					saveTimeStr = saveTimeStr
							.substring(1, saveTimeStr.length());
				}
				long saveTime = Long.valueOf(saveTimeStr);
				long deleteAfter = Long.valueOf(strs[1]);
				// With save time 1000 and lifetime 60 the entry counts as expired once the clock
				// passes 1000 + 60 × 1000 = 61000 ms.
				if (System.currentTimeMillis() > saveTime + deleteAfter * 1000) {
					isExpired = true;
				}
			}
			return isExpired;
		}
		private static byte[] wrapWithHeader(int deleteAfter, byte[] data){
			// 二进制数据加上 数据的存储时间和保存时长
			byte[] saveTimeAndDeleteAfter = makeHeaderPrefix(deleteAfter)
					.getBytes();
			byte[] allData = new byte[saveTimeAndDeleteAfter.length
					+ data.length];
			System.arraycopy(saveTimeAndDeleteAfter, 0, allData, 0,
					saveTimeAndDeleteAfter.length);
			System.arraycopy(data, 0, allData, saveTimeAndDeleteAfter.length,
					data.length);
			return allData;
		}
		private static byte[] stripHeader(byte[] data){
			// 去掉数据头，并返回
			if (hasHeader(data)) {
				return copyRange(data, indexOf(data, ' ') + 1, data.length);
			}
			return data;
		}
		private static boolean hasHeader(byte[] data){
			// The shortest header, 13 digits, '-', one digit and a space, is 16 bytes, so anything
			// of 15 bytes or fewer is treated as headerless.
			if (data == null || data.length <= 15) return false;
			// 根据第14为是否是 - 号，和第一个空格是否在14为后面判断是否有头部
			return data[13] == '-' && indexOf(data, ' ') > 14;
		}
		private static String[] splitHeader(byte[] data){
			if (hasHeader(data)) {
				return new String[] { new String(copyRange(data, 0, 13)),
						new String(copyRange(data, 14, indexOf(data, ' '))) };
			}
			return null;
		}
		private static int indexOf(byte[] data, char c){
			for (int i = 0; i < data.length; i++) {
				if (data[i] == c) { return i; }
			}
			return -1;
		}
		private static byte[] copyRange(byte[] original, int from, int to){
			int newLength = to - from;
			if (newLength < 0) { throw new IllegalArgumentException(from
					+ " > " + to); }
			byte[] copy = new byte[newLength];
			// Copies at most what remains in the source; when to runs past the end the extra bytes
			// of the copy stay zero.
			System.arraycopy(original, from, copy, 0,
					Math.min(original.length - from, newLength));
			return copy;
		}
		private static String makeHeaderPrefix(int deleteAfter) {
			// 数据头，数据的存储时间，保存时间
			String saveTime = System.currentTimeMillis() + "";
			while (saveTime.length() < 13) {
				saveTime = "0" + saveTime;// 前面补0
			}
			return saveTime + "-" + deleteAfter + " ";// 存储的时间，和保存的时间，取到字符串的毫秒数
		}
	}


	/**
	 * Tracks the files in cacheDir with running totals of bytes and files and a map from file to
	 * last access time, used to pick the least recently touched file to evict.
	 */
	public class DiskCacheManager {
		protected File cacheDir; // 存放 文件缓存数据 的目录
		private final long maxSize;//最大存储容量
		private final int maxCount;//最大文件数量
		private final AtomicLong totalSize;//占用的容量
		private final AtomicInteger fileCount;//占用的数量
		/**
		 * Synchronized because the startup scan fills it from another thread; iterating it still
		 * needs the explicit lock that evictOldest takes.
		 */
		private final Map<File, Long> fileTimes = Collections.synchronizedMap(new HashMap<File, Long>());
		private DiskCacheManager(File cacheDir, long max_SIZE,int max_COUNT) {
			this.cacheDir = cacheDir;
			this.maxSize = max_SIZE;
			this.maxCount = max_COUNT;
			totalSize = new AtomicLong();
			fileCount = new AtomicInteger();
			scanExistingFiles();
		}
		/**
		 * Runs on a new thread, so the constructor returns before existing files are counted; when
		 * the scan finishes it sets the totals outright and records each file's modification time
		 * as its access time.
		 */
		private void scanExistingFiles() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					File[] files = cacheDir.listFiles(); // 获取目录下文件集合
					if (files == null) return;
					int size = 0;
					int count = 0;
					for (File file : files) {
						size += sizeOf(file);
						count += 1;
						fileTimes.put(file, file.lastModified());
					}
					totalSize.set(size);
					fileCount.set(count);
				}

			}).start();
		}
		/**
		 * Evicts until one more file fits under maxCount, then until the new file's length fits
		 * under maxSize, and only then adds the file to both totals and stamps it with the current
		 * time.
		 */
		private void admit(File file) {
			int count = fileCount.get();
			while (count + 1 > maxCount) {
				long size = evictOldest();
				totalSize.addAndGet(-size);
				count = fileCount.addAndGet(-1);
			}
			fileCount.addAndGet(1);
			long curSize = sizeOf(file);
			long currentTotalSize = totalSize.get();
			while (currentTotalSize + curSize > maxSize) {
				long size = evictOldest();
				currentTotalSize = totalSize.addAndGet(-size);
			}
			totalSize.addAndGet(curSize);
			Long now = System.currentTimeMillis();
			file.setLastModified(now);
			fileTimes.put(file, now);
		}
		private File touchFile(String key) {
			File file = fileFor(key);
			if (file.exists()) {
				Long now = System.currentTimeMillis();
				file.setLastModified(now);
				fileTimes.put(file, now);
			}
			return file;
		}
		private File fileFor(String key) {
			// The file name is the key's hashCode in decimal, so keys with equal hash codes share
			// one file.
			return new File(cacheDir, key.hashCode() + "");
		}
		private boolean remove(String key) {
			File file = fileFor(key);
			touchFile(key);
			// The size is read before deletion, since a deleted file reports a length of 0.
			long size = sizeOf(file);
			// A missing file fails to delete, so the totals are left unchanged and false is
			// returned.
			if (!file.delete()) { return false; }
			fileTimes.remove(file);
			totalSize.addAndGet(-size);
			fileCount.addAndGet(-1);
			return true;
		}
		/**
		 * Returns the evicted file's length, or 0 when nothing is tracked; the caller subtracts it
		 * from the total.
		 */
		private long evictOldest() {
			if (fileTimes.isEmpty()) return 0;
			Long oldestTimestamp = null;
			File leastRecentlyUsed = null;
			Set<Map.Entry<File, Long>> entries = fileTimes.entrySet();
			synchronized (fileTimes) {
				for (Map.Entry<File, Long> entry : entries) {
					if (leastRecentlyUsed == null) {
						leastRecentlyUsed = entry.getKey();
						oldestTimestamp = entry.getValue();
					} else {
						Long timestamp = entry.getValue();
						if (timestamp < oldestTimestamp) {
							leastRecentlyUsed = entry.getKey();
							oldestTimestamp = timestamp;
						}
					}
				}
			}

			// The length is taken before deletion and returned even when delete fails, in which
			// case the file stays in the map.
			long fileSize = sizeOf(leastRecentlyUsed);
			if (leastRecentlyUsed.delete()) { fileTimes.remove(leastRecentlyUsed); }
			return fileSize;
		}
		private long sizeOf(File value) { return value.length(); }
	}

}
