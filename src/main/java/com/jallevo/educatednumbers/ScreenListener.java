/*
 * Callback run after a purchase changes the saved user level.
 */
package com.jallevo.educatednumbers;

public interface ScreenListener {
    void onScreenChanged();
}
