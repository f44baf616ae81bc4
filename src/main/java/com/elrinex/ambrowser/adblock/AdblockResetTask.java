/*
 * Turns adblocking off through AdblockManager on a background thread, then calls the listener on
 * the main thread once that is done.
 */
package com.elrinex.ambrowser.adblock;

import android.os.AsyncTask;

public class AdblockResetTask extends AsyncTask<Void, Void, Void> {

    public interface OnDoneListener {
        void onDone();
    }

    private OnDoneListener listener;

    public AdblockResetTask(OnDoneListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        AdblockManager.getInstance().setAdblockEnabled(false);
        return null;
    }

    @Override protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The listener may be null, in which case the task only disables adblocking.
        if(listener!=null) listener.onDone();
    }
}
