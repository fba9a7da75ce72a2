// Stand-in for the cocos2d-x engine's helper: the game's saved values, kept in the app's
// SharedPreferences so that they last.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {
	public static final String PREFS_NAME = "Cocos2dxPrefs";
	private static SharedPreferences sPrefs;

	static void init(Context context) {
		sPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getIntegerForKey(String key, int defaultValue) {
		return sPrefs.getInt(key, defaultValue);
	}

	public static void setBoolForKey(String key, boolean value) {
		sPrefs.edit().putBoolean(key, value).commit();
	}
}
