/*
 * Callbacks for a player controller's quality button, playback start and quality choice.
 */
package com.velvodor.fenster.controller;

public interface FensterPlayerControllerQualityListener {

    void onclickQuality();
    void startPlayVideo();
    void onChooseIndexQuality(int index);
}
