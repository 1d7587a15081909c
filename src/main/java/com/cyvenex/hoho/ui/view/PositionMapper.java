/*
 * Maps one integer position to another through mapPosition.
 */
package com.cyvenex.hoho.ui.view;

public interface PositionMapper {

    int mapPosition(int position);

}
