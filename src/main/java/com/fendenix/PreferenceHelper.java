package com.fendenix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every call opens the private preference file named by fileName. The same key in two different
 * files holds two separate values.
 */
public class PreferenceHelper {

	
	/**
	 * Function to store a String value in SharedPreferences
	 */
	public static void putString(Context mContext, String fileName, String key, String value) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString(key, value);
		// commit writes to disk on the calling thread before returning. Its success result is not
		// checked.
		mEditor.commit();
	}
	
	/**
	 * Function to store a int value in SharedPreferences
	 */
	public static void putInt(Context mContext, String fileName, String key, int value) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putInt(key, value);
		mEditor.commit();
	}
	
	/**
	 * Function to store a float value in SharedPreferences
	 */
	public static void putFloat(Context mContext, String fileName, String key, float value) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putFloat(key, value);
		mEditor.commit();
	}
	
	/**
	 * Function to store a long value in SharedPreferences
	 */
	public static void putLong(Context mContext, String fileName, String key, long value) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putLong(key, value);
		mEditor.commit();
	}
	
	/**
	 * Function to store a boolean value in SharedPreferences
	 */
	public static void putBoolean(Context mContext, String fileName, String key, boolean value) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}
	
	/**
	 * Function to get the String value in SharedPreferences
	 */
	public static String getString(Context mContext, String fileName, String key) {		
		// Reading a key that was stored with another type throws ClassCastException, as
		// SharedPreferences does.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// A missing key returns "n/a" rather than null, so callers can compare the result without
		// a null check.
		return mSharedPreferences.getString(key, "n/a");				
	}
	
	
	/**
	 * Function to get the String value in SharedPreferences
	 */
	public static String getStringInt(Context mContext, String fileName, String key) {		
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// A missing key returns the string "0", not an int.
		return mSharedPreferences.getString(key, "0");				
	}
	
	/**
	 * Function to get the int value in SharedPreferences
	 */
	public static int getInt(Context mContext, String fileName, String key) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// A missing key returns 0, which cannot be told apart from a stored 0.
		return mSharedPreferences.getInt(key, 0);				
	}
	/**
	 * Function to get the int value in SharedPreferences
	 */
	public static int getCount(Context mContext, String fileName, String key) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// Unlike getInt, a missing key here returns 2.
		return mSharedPreferences.getInt(key, 2);				
	}
	
	/**
	 * Function to get the boolean value in SharedPreferences
	 */
	public static boolean getBoolean(Context mContext, String fileName, String key) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// A missing key returns false.
		return mSharedPreferences.getBoolean(key, false);				
	}
	
	/**
	 * Function to get the float value in SharedPreferences
	 */
	public static float getFloat(Context mContext, String fileName, String key) {		
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return mSharedPreferences.getFloat(key, 0);				
	}
	
	/**
	 * Function to get the long value in SharedPreferences
	 */
	public static long getLong(Context mContext, String fileName, String key) {		
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return mSharedPreferences.getLong(key, 0);				
	}
	
	/**
	 * Function to clear SharedPreferences
	 */
	public static void clear(Context mContext, String fileName) {		
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		// This removes every key in this one file only. Other preference files are left as they
		// are.
		mEditor.clear();
		mEditor.commit();
	}

}
