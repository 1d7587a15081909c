package com.cyvenex.hoho.ui.view;

/**
 * Marker interface for views.
 */

public interface ViewMarker {
}
