/*
 * Static helpers that estimate fling distance and duration from a velocity with a spline
 * deceleration model. Each call first recomputes the physical coefficient from the context's
 * screen density. A velocity of 0 gives a distance of 0, since the logarithm tends to minus
 * infinity.
 */
package com.elrinex.ambrowser.tab_switch;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

public class SplineFling {
	public static float scrollFriction = ViewConfiguration.getScrollFriction(); // 摩擦力
	/**
	 * ln 0.78 / ln 0.9, about 2.358; distance uses the exponent 2.358 / 1.358.
	 */
	private static float decelerationRatio = (float)(Math.log(0.78D) / Math.log(0.9D)); // 速度衰减的比率
	private static float physicalCoeff = 0.0F; // 加速度

	static void initPhysics(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// At density 2 the coefficient is 2 × 160 × 386.0878 × 0.84, about 103,780.
		physicalCoeff = metrics.density * 160.0F * 386.0878F * 0.84F; // 根据屏幕密度计算物理系数
	}

	private static double computeLogDeceleration(int velocity) {
		return Math.log(0.35F * Math.abs(velocity) / (scrollFriction * physicalCoeff));
	}

	public static double getSplineFlingDistance(Context context, int velocity) {
		initPhysics(context);
		return Math.exp(computeLogDeceleration(velocity) * (decelerationRatio / (decelerationRatio - 1.0D)))
				* (scrollFriction * physicalCoeff);
	}

	public static int getSplineFlingDuration(Context context, float velocity) {
		initPhysics(context);
		return (int) (1000.0D * Math.pow(velocity / (scrollFriction * physicalCoeff), 1.0F / decelerationRatio));
	}
}
