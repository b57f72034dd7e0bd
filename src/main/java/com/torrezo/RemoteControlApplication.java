/*
 * Holds app-wide constants and mutable static flags. At startup it computes the usable screen area
 * and passes it to Utils.initSizes.
 */
package com.torrezo;

import android.app.Application;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.torrezo.util.Utils;

public class RemoteControlApplication extends Application {

	private static final String TAG = RemoteControlApplication.class.getSimpleName();
	
	public static final String VERSION = "a-1.2";
	public static boolean DEBUG = false;
	public static boolean IS_PRO_VERSION = true;

	public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	public static final String FULLSCREEN_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";

	public static final int MAX_MESSAGE_SIZE = 1024;

	public static ServerType SERVER_TYPE;

	/**
	 * Sizes everything for the area that the screens draw in: landscape, below the status bar and
	 * the action bar.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Works on a copy so that the Resources' own metrics stay unchanged.
		displayMetrics.setTo(getResources().getDisplayMetrics());
		TypedValue actionBarSize = new TypedValue();
		getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBarSize, true);
		// The longer side is treated as the width whatever the current orientation. For example, a
		// 1080x1920 screen becomes 1920 wide and 1080 tall before the status bar and action bar
		// heights are subtracted.
		int height = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
		displayMetrics.widthPixels = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
		// complexToDimensionPixelSize turns the resolved action bar attribute into pixels using
		// the density of these metrics.
		displayMetrics.heightPixels = height - Utils.getStatusBarHeight(this)
				- TypedValue.complexToDimensionPixelSize(actionBarSize.data, displayMetrics);
		Utils.initSizes(displayMetrics, this);
	}
	
}
