/*
 * Phases of KTabSwitcher; its state field selects animation branches.
 */
package com.elrinex.ambrowser.tab_switch;

enum SwitcherState
{
  None, 
  
  Entering, 
  
  Createing, 
  
  Folding, 
  
  Unfolding, 
  
  Selecting, 
  
  Sliding, 
  
  SwitchModeIn, 
  
  ModeSwitching, 
  
  SwitchModeOut;

  private SwitcherState() {}
}
