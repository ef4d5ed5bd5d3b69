/*
 * Static helpers for the app. They read device and package information, check strings with regular
 * expressions, split and join delimited lists, name weekdays, and save bitmaps to the camera
 * album. The date checks parse their input through DateUtils2.parseDate. Most helpers return a
 * default such as "", 0 or null on failure instead of throwing.
 */
package com.telvorix.educationinformation.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.telvorix.educationinformation.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils2 {

	/**
	 * 获取星期值
	 * 
	 * @param y
	 * @param m
	 * @param d
	 * @return
	 */
	public static String getWeekdayChinese(int y, int m, int d) {
		// January and February count as months 13 and 14 of the previous year. The result is 0 for
		// Monday through 6 for Sunday. For 2015-01-02: 2+26+8+2014+503-20+5 = 2538, and 2538 % 7 =
		// 4, which gives 星期五.
		if (m == 1) {
			m = 13;
			y--;
		}
		if (m == 2) {
			m = 14;
			y--;
		}
		int week = (d + 2 * m + 3 * (m + 1) / 5 + y + (y / 4) - (y / 100) + (y / 400)) % 7;
		String ret = "";
		switch (week) {
		case 0:
			ret = "星期一";
			break;
		case 1:
			ret = "星期二";
			break;
		case 2:
			ret = "星期三";
			break;
		case 3:
			ret = "星期四";
			break;
		case 4:
			ret = "星期五";
			break;
		case 5:
			ret = "星期六";
			break;
		case 6:
			ret = "星期日";
			break;
		default:
			break;
		}

		return ret;
	}

	/**
	 * 获取系统VersionCode
	 * 
	 * @param c
	 * @return
	 */
	public static int getVersionCode(Context c) {
		PackageInfo pi;
		// Stays 0 if the package lookup throws.
		int versioncode = 0;
		try {
			pi = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			versioncode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versioncode;
	}

	/**
	 * 获取系统版本
	 * 
	 * @return
	 */
	public static String getSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取手机型号
	 * 
	 * @return
	 */
	public static String getDeviceModel() {
		String model = null;
		try {
			// Reads MODEL by reflection only when the static field is null. Any exception is
			// swallowed, and model keeps its value.
			Field field = Build.class.getField("MODEL");
			if (android.os.Build.MODEL == null) {
				model = (String) field.get(new Build());
			} else {
				model = android.os.Build.MODEL;
			}
		} catch (Exception e) {
		}

		// Spaces are removed, for example "Pixel 7" becomes "Pixel7". An empty result becomes
		// "未知型号".
		model = model.replace(" ", "");
		return StringUtil.isEmpty(model) ? "未知型号" : model;
	}

	/**
	 * 获取versionName
	 * 
	 * @param c
	 * @return
	 */
	public static String getVersionName(Context c) {
		PackageInfo pi;
		String versionname = "";
		try {
			pi = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			versionname = pi.versionName;
		} catch (Exception e) {
		}
		return versionname;
	}

	/**
	 * 获取deviceKey
	 * 
	 * @param c
	 * @return
	 */
	public static String getDeviceKey(Context c) {
		return DeviceKeyUtils.getDeviceKey(c);
	}

    /**
     * 获取唯一识别码
     * @return
     */
	public static String getDeviceId2(Context c) {
		String deviceID = "";
		try {
			// Any exception, including a missing permission, is swallowed, and "" is returned.
			deviceID = ((TelephonyManager) c
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
		return deviceID;
	}

	/**
	 * 判断SD卡是否存在
	 * 
	 * @return 存在返回true，不存在返回false
	 */
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);

	}

	/**
	 * 判断日期是否非后，日期无法解析时返回false
	 * 
	 * @param date1
	 * @param date2
	 * @param format
	 * @return
	 */
	public static boolean isDateNotAfter(String date1, String date2,
                                         String format) {
		Date d1 = DateUtils2.parseDate(date1, format);
		Date d2 = DateUtils2.parseDate(date2, format);
		// If either date can't be parsed with format, the result is false. Otherwise it is true
		// when date1 is earlier than or equal to date2.
		if (d1 == null || d2 == null) {
			return false;
		}

		long ld1 = d1.getTime();
		long ld2 = d2.getTime();

		if (ld1 < ld2 || ld1 <= ld2) {
			return true;
		}
		return false;
	}

	/**
	 * 把某个字符串切分为int列表
	 * 
	 * @param delimiter
	 * @param src
	 * @return
	 */
	public static List<Integer> splitToIntegers(String delimiter, String src) {
		List<Integer> list = null;
		// Null or blank input gives null, not an empty list, so callers must check for null.
		if (src == null || src.trim().equals("")) {
			return list;
		}
		list = new ArrayList<Integer>();
		// The delimiter is a regular expression, and trailing empty pieces are dropped. An inner
		// empty piece such as the middle of "1,,2" makes parseInt throw NumberFormatException.
		String[] ss = src.split(delimiter);
		if (ss == null) {
			list.add(Integer.parseInt(src));
		} else {
			for (String s : ss) {
				list.add(Integer.parseInt(s));
			}
		}
		return list;
	}

	/**
	 * 校验特殊字符的方法
	 * 
	 * @param strName
	 * @return
	 */
	public static boolean containsSpecialChar(String strName) {
		if (strName == null) {
			return false;
		}
		// find() returns true if any single character from this ASCII and full-width punctuation
		// class appears anywhere.
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？€]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(strName);
		return m.find();
	}

	/**
	 * 判断字符串是否不含空白，且至少包含数字、字母、其他字符中的两类
	 * 
	 * @param strName
	 * @return
	 */
	public static boolean isValidPassword(String strName) {
		// The lookaheads require at least two of three classes: digits, letters, or other
		// non-space characters. The body allows no whitespace. So "abc123" matches but "abcdef"
		// does not.
		String regEx = "^(((?=.*[0-9])(?=.*[a-zA-Z])|(?=.*[0-9])(?=.*[^\\s0-9a-zA-Z])|(?=.*[a-zA-Z])(?=.*[^\\s0-9a-zA-Z]))[^\\s]+)$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(strName);
		return m.find();
	}

	/**
	 * 获取星期名字的方法
	 * 
	 * @param weekday
	 * @param type
	 *            0 - 中文 1-英文
	 * @return
	 */
	public static String getWeekdayName(int weekday, int type) {
		String dayName = "";
		// 0 means Sunday, the same numbering as DateUtils2.getDayOfWeek. Any type other than 0
		// gives English, and an out-of-range weekday gives "".
		switch (weekday) {
		case 0:
			dayName = type == 0 ? "星期日" : "Sunday";
			break;
		case 1:
			dayName = type == 0 ? "星期一" : "Monday";
			break;
		case 2:
			dayName = type == 0 ? "星期二" : "Tuesday";
			break;
		case 3:
			dayName = type == 0 ? "星期三" : "Wednesday";
			break;
		case 4:
			dayName = type == 0 ? "星期四" : "Thursday";
			break;
		case 5:
			dayName = type == 0 ? "星期五" : "Friday";
			break;
		case 6:
			dayName = type == 0 ? "星期六" : "Saturday";
			break;
		}
		return dayName;
	}

	/**
	 * 把某个字符串切分为Sting列表
	 * 
	 * @param delimiter
	 * @param src
	 * @return
	 */
	public static ArrayList<String> splitToList(String delimiter, String src) {
		ArrayList<String> list = null;
		// Same contract as splitToIntegers: null for blank input and a regular-expression
		// delimiter, but the pieces are kept as strings.
		if (src == null || src.trim().equals("")) {
			return list;
		}
		list = new ArrayList<String>();
		String[] ss = src.split(delimiter);
		if (ss == null) {
			list.add(src);
		} else {
			for (String s : ss) {
				list.add(s);
			}
		}
		return list;
	}

	/**
	 * 把字符串集合连接成一个字符串
	 * 
	 * @param delimiter
	 * @param collection
	 * @return
	 */
	public static String joinStrings(String delimiter,
                                     Collection<String> collection) {
		String ret = "";
		if (collection == null || collection.isEmpty()) {
			return ret;
		}
		Iterator<String> iter = collection.iterator();
		while (iter.hasNext()) {
			// Every element is prefixed with the delimiter, and the leading one is then cut off.
			// With "," and [a, b] this builds ",a,b" and returns "a,b".
			ret += delimiter + iter.next();
		}
		ret = ret.substring(delimiter.length());
		return ret;
	}

	/**
	 * 把整数连接成一个字符串
	 * 
	 * @param delimiter
	 * @param collection
	 * @return
	 */
	public static String joinIntegers(String delimiter,
                                      Collection<Integer> collection) {
		String ret = "";
		if (collection == null || collection.isEmpty()) {
			return ret;
		}
		Iterator<Integer> iter = collection.iterator();
		while (iter.hasNext()) {
			// Each Integer is turned into text by string concatenation, so a null element appears
			// as "null".
			String val = iter.next() + "";
			ret += delimiter + val;
		}
		ret = ret.substring(delimiter.length());
		return ret;
	}

	/**
	 * 检查集合是否为空
	 * 
	 * @param list
	 * @return
	 */
	public static boolean isNotEmpty(List<?> list) {
		if (list != null && !list.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @描述：通过图片名称获取Resource的ID
	 */
	public static int getDrawableIdByName(String resName) {
		// This fallback id is returned for a blank name or when no drawable field has that name.
		int id = R.drawable.wechat_circle_icon;
		if (resName == null || resName.trim().equals("")) {
			return id;
		}
		try {
			Class<R.drawable> cls = R.drawable.class;
			Field field = cls.getDeclaredField(resName);
			// The argument to getInt is ignored because R.drawable fields are static.
			id = field.getInt(resName);
		} catch (Exception e) {
			// 默认是WeChat的资源ID
		}
		return id;
	}

	/**
	 * 判断字符串是否只由字母、数字和汉字组成
	 * 
	 * @param strName
	 * @return
	 */
	public static boolean isAlphanumericChinese(String strName) {
		if (strName == null) {
			return false;
		}
		// The range covers the common CJK ideographs. Because of '+', an empty string returns
		// false.
		String regEx = "^[a-zA-Z0-9\u4E00-\u9FA5]+$";
		return strName.matches(regEx);
	}

    /**
     * 保存截图
     *
     * @param context
     * @param bitmap
     * @return
     */
    public static boolean saveBitmapToAlbum(Context context, Bitmap bitmap) {
        // Target folder is DCIM/Camera on external storage, and it is created if missing. The file
        // is named by the current milliseconds, e.g. "1420185600000.jpg".
        String picPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + Environment.DIRECTORY_DCIM
                + File.separator + "Camera"
                + File.separator;

        File file = new File(picPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String picName = System.currentTimeMillis() + ".jpg";
        picPath = picPath + picName;
        file = new File(picPath);
        boolean success = false;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean compressed;
            try {
                // JPEG at quality 60. The finally block closes the stream even if compress or
                // flush throws.
                compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 60,
                        fos);
                fos.flush();
            } finally {
                fos.close();
            }

            // The media scanner broadcast lets the photo appear in gallery apps. It is sent even
            // when compress returns false, but success then stays false.
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (compressed) {
                success = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 计算两个时间之间相隔的秒数
     *
     * @param date1
     * @param date2
     * @param format
     * @return
     */
    public static int secondsBetween(String date1, String date2, String format) {
        Date d1 = DateUtils2.parseDate(date1, format);
        Date d2 = DateUtils2.parseDate(date2, format);

        long ld1 = d1.getTime();
        long ld2 = d2.getTime();
        // Gives date2 minus date1 in whole seconds, truncated and cast to int. From "10:00:00" to
        // "10:01:30" with "HH:mm:ss" the result is 90, and in reverse order it is -90.
        return (int) ((ld2 - ld1) / 1000);
    }
}
