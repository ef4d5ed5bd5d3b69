/*
 * Reads and writes strings and ints in two private SharedPreferences files, one named by prefName
 * and one by beidouPrefName. Missing keys read as "" for strings and -1 for ints, so a stored -1
 * cannot be told from an absent key. Writes use commit, which saves synchronously on the calling
 * thread; its success flag is dropped.
 */
package com.telvorix.educationinformation.util;

import android.content.Context;

/**
 * 数据存储工具类
 */
public class PrefsUtils
{
	/**
	 * Public and not final, so reassigning it redirects every later call to another file.
	 */
	public static String prefName = "TYY";
    public static String beidouPrefName = "BEIDOU";

	public static String getString(Context ctx, String key)
	{
		return ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, "");
	}

	public static int getInt(Context ctx, String key)
	{
		return ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(key, -1);
	}

	public static void putString(Context ctx, String key, String value)
	{
		ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void putInt(Context ctx, String key, int value)
	{
		ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	public static void clearPrefs(Context ctx)
	{
		try
		{
			// Clears only the prefName file and leaves the beidou file as it is; any exception is
			// swallowed.
			ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().clear().commit();
		}
		catch (Exception e)
		{
		}
	}

    public static String getBeidouString(Context ctx, String key)
    {
        return ctx.getSharedPreferences(beidouPrefName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static int getBeidouInt(Context ctx, String key)
    {
        return ctx.getSharedPreferences(beidouPrefName, Context.MODE_PRIVATE).getInt(key, -1);
    }

    public static void putBeidouString(Context ctx, String key, String value)
    {
        ctx.getSharedPreferences(beidouPrefName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void putBeidouInt(Context ctx, String key, int value)
    {
        ctx.getSharedPreferences(beidouPrefName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }
}
