/*
 * Supplies a menu's buttons, their panels and a hook to hide it.
 */
package com.cyvenex.hoho.ui.view.dropdownmenu;

public interface DropdownHost {

    DropdownButton[] getButtons();

    DropdownView[] getViews();

    void hideMenu();
}
