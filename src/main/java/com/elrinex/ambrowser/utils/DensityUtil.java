/*
 * Converts dp values to pixels using the app context's display density. If the lookup throws, the
 * error is printed and the unconverted value is returned.
 */
package com.elrinex.ambrowser.utils;

import com.elrinex.ambrowser.BrowserApp;

/**
 * 像素转换
 *
 */

public class DensityUtil
{
	
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dpToPx(int dpValue)
	{
		int pixel = dpValue;
		try
		{
			final float scale = BrowserApp.getAppContext().getResources().getDisplayMetrics().density;
			// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives
			// 4.5 + 0.5 = 5.
			pixel = (int) (dpValue * scale + 0.5f);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return pixel;
	}

	public static int dpToPx(float dpValue)
	{
		int pixel = (int) dpValue;
		try
		{
			final float scale = BrowserApp.getAppContext().getResources().getDisplayMetrics().density;
			pixel = (int) (dpValue * scale + 0.5f);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return pixel;
	}

	

}
