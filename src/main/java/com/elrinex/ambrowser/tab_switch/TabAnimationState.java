/*
 * Lists the animation phases of a tab; TabStateIndexMap keys its lookup table on these constants'
 * ordinals.
 */
package com.elrinex.ambrowser.tab_switch;

public enum TabAnimationState {
    None,
    Entering,
    Exiting,
    Rotating,
    FlingX,
    FlingY,
    ClickDeleting,
    ShiftAfterFlingY,
    ScrollingX,
    ScrollingY,
    ShiftingToCenterY,
    Folding,
    Unfolding,
    SwitchingOut,
    SwitchingIn
}
