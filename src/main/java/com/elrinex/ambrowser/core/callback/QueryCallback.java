/*
 * Callback that receives one query string through onQuery.
 */
package com.elrinex.ambrowser.core.callback;

public interface QueryCallback {

    void onQuery(String query);
}
