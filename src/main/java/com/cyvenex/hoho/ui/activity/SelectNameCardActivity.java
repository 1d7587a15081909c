/*
 * Shows a contact picker screen: onAuthStarted sets a title bar whose right-hand cancel text calls
 * finishOrReturnToMain, then places a ContactsFragment built with figureId into the fl_name_card
 * container.
 */
package com.cyvenex.hoho.ui.activity;

import android.content.res.ColorStateList;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.fragment.dialog.ContactsFragment;
import com.cyvenex.hoho.ui.fragment.dialog.ContactsFragment_;
import com.cyvenex.hoho.ui.view.TopView;

public class SelectNameCardActivity extends BaseActivity {

    TopView topView;

    String name;
    String figureId;

    void onAuthStarted() {
        setupTopBar();
        showContactsFragment();
    }

    private void setupTopBar() {
        topView.setAppTitle(R.string.select_contacts);
        topView.setRightText(R.string.cancel);
        // The null check keeps the text view's current color when no color list is returned.
        ColorStateList color = getBaseContext().getResources().getColorStateList(R.color.head_text_color);
        if (color != null) {
            topView.getRightTextView().setTextColor(color);
        }
        topView.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOrReturnToMain();
            }
        });
    }

    private void showContactsFragment() {
        FragmentManager fmManager = getSupportFragmentManager();
        // Reuses a fragment already in the container, such as one the fragment manager restored
        // after recreation, so a second one is not added on top.
        ContactsFragment_ fragment = (ContactsFragment_) fmManager.findFragmentById(R.id.fl_name_card);
        if (fragment == null) {
            fragment = ContactsFragment.newInstance(102, null, figureId,true);
            FragmentTransaction ft = fmManager.beginTransaction();
            ft.add(R.id.fl_name_card, fragment);
            ft.commit();
        }
    }



}
