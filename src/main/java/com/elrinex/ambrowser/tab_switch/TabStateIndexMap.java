/*
 * Maps every TabAnimationState constant to a number from 1 to 15, stored in a table indexed by the
 * constant's ordinal. The numbers do not follow declaration order: ClickDeleting, at ordinal 6,
 * gets 15, while ShiftAfterFlingY, at ordinal 7, gets 7. A constant added to the enum without a
 * line here reads 0.
 */
package com.elrinex.ambrowser.tab_switch;

public class TabStateIndexMap {
    static final int[] animStateIndex = new int[TabAnimationState.values().length];

    static {
        // Each entry has its own try, so a NoSuchFieldError raised when the enum seen at run time
        // lacks that constant leaves every other entry set.
        try {
            animStateIndex[TabAnimationState.None.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            animStateIndex[TabAnimationState.Entering.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            animStateIndex[TabAnimationState.Exiting.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            animStateIndex[TabAnimationState.Rotating.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            animStateIndex[TabAnimationState.FlingX.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            animStateIndex[TabAnimationState.FlingY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }

        try {
            animStateIndex[TabAnimationState.ShiftAfterFlingY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }

        try {
            animStateIndex[TabAnimationState.ScrollingX.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }

        try {
            animStateIndex[TabAnimationState.ScrollingY.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }

        try {
            animStateIndex[TabAnimationState.ShiftingToCenterY.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }

        try {
            animStateIndex[TabAnimationState.Folding.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }

        try {
            animStateIndex[TabAnimationState.Unfolding.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }

        try {
            animStateIndex[TabAnimationState.SwitchingOut.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }

        try {
            animStateIndex[TabAnimationState.SwitchingIn.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }

        // Numbered 15 and placed last, although ClickDeleting is declared between FlingY and
        // ShiftAfterFlingY, so the numbers from None to FlingY are ordinal plus one and the rest
        // equal their ordinal.
        try {
            animStateIndex[TabAnimationState.ClickDeleting.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }

    }
}
