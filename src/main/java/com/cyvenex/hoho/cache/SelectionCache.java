package com.cyvenex.hoho.cache;

import com.cyvenex.hoho.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked in the picture panel, kept across its pages until it reloads.
 */
public class SelectionCache {

    /**
     * One list for the whole process; entries stay until something clears it.
     */
    public static List<PhotoModel> items = new ArrayList<>();
}
