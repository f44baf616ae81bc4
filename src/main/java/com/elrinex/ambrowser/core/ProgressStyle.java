/*
 * Names the two progress display styles, Dismiss and KIndeterminate.
 */
package com.elrinex.ambrowser.core;

public enum ProgressStyle {
    Dismiss, KIndeterminate;
}
