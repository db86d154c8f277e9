package com.pellemex.app.phone.mybatterywp.util;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;

import com.pellemex.app.phone.mybatterywp.service.MyBatteryWallpaperService;

public class WallpaperUtil {

	/**
	 * Hands a setting to the running engine as a Message with what and arg1 = value. Without an
	 * engine nothing is sent: the value is already in the database and the next engine loads it.
	 */
	public static void sendMessageToService(int what, int value) {
		Handler handler = MyBatteryWallpaperService.getSettingsHandler();
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, value, 0));
		}
	}

	/**
	 * The level in percent from an ACTION_BATTERY_CHANGED intent, e.g. level 150 of scale 200
	 * gives 75.
	 */
	public static int getBatteryLevel(Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		return level * 100 / scale;
	}
}
