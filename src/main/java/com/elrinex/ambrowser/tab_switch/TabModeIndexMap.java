/*
 * Builds two lookup tables that turn SwitcherState and TabState constants into small fixed
 * numbers, each indexed by the constant's ordinal. A constant given no number here reads as 0.
 * Each assignment has its own try, so a NoSuchFieldError for one constant missing at run time
 * leaves the others filled.
 */
package com.elrinex.ambrowser.tab_switch;

class TabModeIndexMap {
    /**
     * Sized from values(), so every SwitcherState ordinal is a valid index, even for constants
     * given no number.
     */
    static final int[] animStateIndex = new int[SwitcherState.values().length];
    static final int[] foldStateIndex = new int[TabState.values().length];

    static {
        try {
            animStateIndex[SwitcherState.Entering.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            animStateIndex[SwitcherState.Createing.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            animStateIndex[SwitcherState.Selecting.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            animStateIndex[SwitcherState.Sliding.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            animStateIndex[SwitcherState.SwitchModeIn.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            animStateIndex[SwitcherState.ModeSwitching.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            animStateIndex[SwitcherState.SwitchModeOut.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            animStateIndex[SwitcherState.Folding.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            animStateIndex[SwitcherState.Unfolding.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Folded maps to 1 and Normal to 2; any other TabState constant reads 0.
            foldStateIndex[TabState.Folded.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            foldStateIndex[TabState.Normal.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
