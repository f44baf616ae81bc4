/*
 * Chooses whether ZoomAnimatorView draws a rounded rectangle or a bitmap.
 */
package com.elrinex.ambrowser.tab_switch;

enum PreviewMode
{
  Bitmap, 
  
  Rectangle;

  private PreviewMode() {}
}
