package com.cyvenex.hoho.model;

import java.io.Serializable;

/**
 * One row of the search screens: a section title, or a result of type T (a message, contact,
 * topic, favourite, history entry or search setting).
 */
public class HohoSearchModel<T> implements Serializable {

    /**
     * A row carries a title or a result. Nothing here stops both from being set.
     */
    private String title;
    private T result;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public T getResult() { return result; }
    public void setResult(T result) { this.result = result; }
}
