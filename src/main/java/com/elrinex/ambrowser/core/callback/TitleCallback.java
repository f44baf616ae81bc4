/*
 * Callback that is told the new title as a string.
 */
package com.elrinex.ambrowser.core.callback;

public interface TitleCallback {

    void onTitleChanged(String title);

}
