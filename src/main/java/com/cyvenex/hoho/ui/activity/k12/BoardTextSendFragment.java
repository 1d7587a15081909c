/*
 * Text entry panel: initViews fills in the top bar, opens the keyboard, and wires cancel and send
 * so that each hides this fragment with the paint animations.
 */
package com.cyvenex.hoho.ui.activity.k12;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.fragment.BaseFragment;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.KeyboardUtils;

public class BoardTextSendFragment extends BaseFragment {

    TopView topView;

    EditText inputText;

    LinearLayout rootLayout;

    void initViews() {
        // Alpha 255 makes the root background fully opaque.
        rootLayout.getBackground().setAlpha(255);
        topView.setAppTitle(getString(R.string.board_send_text));
        topView.setLeftText(getString(R.string.cancel));
        topView.setRightText(getString(R.string.str_send));
        KeyboardUtils.showKeyboard(inputText);
        topView.getLeftTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(inputText);
                // commitAllowingStateLoss lets the hide go through even after the host has saved
                // its state.
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.paint_in_anim, R.anim.paint_out_anim).hide(BoardTextSendFragment.this).commitAllowingStateLoss();
                onDestroy();
            }
        });
        topView.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only when the host is BoardRemoteEnableNewActivity, and the panel then
                // closes only if sendText returns true. With any other host the panel closes
                // without sending. The input is trimmed first.
                if (!(getActivity() instanceof BoardRemoteEnableNewActivity) || ((BoardRemoteEnableNewActivity) getActivity()).sendText(inputText.getText().toString().trim()) ) {
                    inputText.setText("");
                    KeyboardUtils.hideKeyboard(inputText);
                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.paint_in_anim, R.anim.paint_out_anim).hide(BoardTextSendFragment.this).commitAllowingStateLoss();
                    onDestroy();
                }
            }
        });
    }

}
