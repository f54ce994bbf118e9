package com.lanravo.lib_home.adapter_new;

/**
 * An adapter that follows its screen's life: the screen hands on onResume and onPause, so that
 * the players in its rows resume and pause with it.
 */
public interface LifeCycleListener {
    void onResume();

    void onPause();
}
