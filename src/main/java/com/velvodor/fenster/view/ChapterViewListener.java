package com.velvodor.fenster.view;

import android.widget.TextView;

/**
 * Fills the title of each chapter in the player's chapter list and is told which one was picked.
 */
public interface ChapterViewListener {

    void loadTitle(TextView tv, int position);

    void onclick(int position);
}
