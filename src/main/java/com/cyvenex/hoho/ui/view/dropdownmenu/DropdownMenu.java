/*
 * Coordinates dropdown buttons, the panels they open and a shared mask view, so that at most one
 * panel is open through this menu at a time. Panels call show or dismiss through
 * DropdownView.Listener: show hides the previous panel and checks the new button, while dismiss
 * plays the hide animations and clears currentView. initialize must be called before use. It
 * resets all views, calls the subclass's hideMenu and installs the mask animation listener that
 * completes the reset after the mask fades out.
 */
package com.cyvenex.hoho.ui.view.dropdownmenu;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cyvenex.hoho.R;

public abstract class DropdownMenu implements DropdownView.Listener, DropdownHost {

    private View mask;
    private Animation showAnim, hideAnim, maskHideAnim;
    private DropdownView currentView;

    private DropdownButton[] buttons;
    private DropdownView[] views;

    public DropdownMenu(Context context, View mask) {
        showAnim = AnimationUtils.loadAnimation(context, R.anim.dropdown_in);
        hideAnim = AnimationUtils.loadAnimation(context, R.anim.dropdown_out);
        maskHideAnim = AnimationUtils.loadAnimation(context, R.anim.dropdown_mask_out);
        // getButtons and getViews run inside this constructor, before any subclass constructor
        // body, and the arrays are kept for resetViews.
        buttons = getButtons();
        views = getViews();
        this.mask = mask;
        bindMaskClick();
    }

    private void bindMaskClick() {
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMaskVisibility(View.GONE);
            }
        });
    }

    public void setMaskVisibility(int visibility) {
        // dismiss runs first, so the open panel animates out and its button is unchecked before
        // the mask visibility is set.
        dismiss();
        mask.setVisibility(visibility);
    }

    public void select(DropdownButton button, String buttonText) {
        // choiced is set before the collapse, so when this is the open panel's button, its
        // setChecked(false) in dismiss repaints it with the choiced icon and color.
        button.setChoiced(true);
        button.setText(buttonText);
        setMaskVisibility(View.GONE);
    }

    @Override
    public void show(DropdownView view) {
        // The previous panel is set GONE at once rather than waiting for its hide animation, so
        // two panels are never visible together.
        if (currentView != null) {
            currentView.clearAnimation();
            currentView.startAnimation(hideAnim);
            currentView.setVisibility(View.GONE);
            currentView.button.setChecked(false);
        }
        currentView = view;
        mask.clearAnimation();
        mask.setVisibility(View.VISIBLE);
        currentView.clearAnimation();
        currentView.startAnimation(showAnim);
        currentView.setVisibility(View.VISIBLE);
        currentView.button.setChecked(true);
    }

    @Override
    public void dismiss() {
        // Panels are not set GONE here; they disappear through resetViews when maskHideAnim ends.
        if (currentView != null) {
            currentView.clearAnimation();
            currentView.startAnimation(hideAnim);
            currentView.button.setChecked(false);
            mask.clearAnimation();
            mask.startAnimation(maskHideAnim);
        }
        currentView = null;
    }

    void resetViews() {
        for (DropdownButton button : buttons) {
            button.setChecked(false);
        }
        for (DropdownView dropdownView : views) {
            dropdownView.setVisibility(View.GONE);
            dropdownView.clearAnimation();
        }
        mask.setVisibility(View.GONE);
        mask.clearAnimation();
    }

    public void initialize() {
        resetViews();
        hideMenu();
        maskHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A show during the mask fade sets currentView again, so the reset is skipped and
                // the newly opened panel stays visible.
                if (currentView == null) {
                    resetViews();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
