/*
 * Fold states a TabGallery reports to KTabSwitcher's callbacks.
 */
package com.elrinex.ambrowser.tab_switch;

public enum TabState
{
  Init, 
  
  Normal, 
  
  Folded, 
  
  Selected;

  private TabState() {}
}
