/*
 * Reads the pixel width of the default display from the window service, for layout code that needs
 * the screen size in px.
 */
package com.zenrelor.marggoo.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {
	/**
	 * 获取屏幕宽度
	 *
	 * @return 单位px
	 */
	public static int getScreenWidth(Context context) {
		//获取屏幕宽度
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}
}
