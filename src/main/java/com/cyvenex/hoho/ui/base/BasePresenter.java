package com.cyvenex.hoho.ui.base;

/**
 * A presenter of the MVP screens: loadTopic starts its first load once the view is ready.
 */
public interface BasePresenter {

    void loadTopic();
}
