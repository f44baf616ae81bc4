package com.elrinex.ambrowser.files;

import android.content.Context;

/**
 * Helper class for dimension related calculations
 */
public final class DimensionUtils {

  /**
   * Get dimension in pixels from the dimension res id.
   *
   * @param context     Context used to provide access to resources
   * @param dimensionId Resource id is assumed to return float
   * @return Dimension in pixels rounded to nearest integer.
   */
  public static int getDimensionPixels(Context context, int dimensionId) {
    // getDimension already applies screen density; Math.round gives the nearest pixel, e.g. 10.5
    // becomes 11.
    return Math.round(context.getResources().getDimension(dimensionId));
  }
}
