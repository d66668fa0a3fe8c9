package com.velvodor.fenster.controller;

/**
 * Told when the player controller's back button is pressed.
 */
public interface FensterPlayerControllerBackListener {

    void onBack();
}
