package com.cyvenex.hoho.ui.base;

/**
 * A view of the MVP screens; its presenter hands itself over when it is made.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
