/*
 * Callback with the single method onBack; VideoPlayActivity's implementation closes the player
 * screen.
 */
package com.elrinex.ambrowser.home.main.VideoStatus.PlayVideo;

public interface BackListener {
    public void onBack();
}
