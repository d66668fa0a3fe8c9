package com.velvodor.fenster.controller;

/**
 * Told when the player controls are shown (true) or hidden (false).
 */
public interface FensterPlayerControllerVisibilityListener {

    void onControlsVisibilityChange(boolean visible);
}
