/*
 * Attribute id arrays whose array positions are the indexes their readers pass when reading
 * values.
 */
package com.elrinex.ambrowser;

import com.galdanix.browser.R;

/** Attribute sets read by index, in the order their readers use. */
public final class AppResources {
    /**
     * Index 0 is icon and 11 is maxValue, so inserting or reordering entries shifts every later
     * reader.
     */
    public static final class Styleable {
        /** Settings rows (home/setting/ui/KView). */
        public static final int[] SettingItem = {
                R.attr.icon, R.attr.title, R.attr.nameTextSize, R.attr.nameTextColor,
                R.attr.summary, R.attr.summaryTextSize, R.attr.value, R.attr.valueTextSize,
                R.attr.checked, R.attr.tag, R.attr.extraStyle, R.attr.maxValue};
    }
}
