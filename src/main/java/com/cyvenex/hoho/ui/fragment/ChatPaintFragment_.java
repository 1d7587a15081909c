/*
 * Subclass that inflates paint_layout, binds its views into the parent fragment's fields and wires
 * the buttons to the parent's handlers. onCreate registers this fragment with its own notifier,
 * and onViewCreated fires that notifier so onViewChanged can look up the views, attach listeners
 * and then call updateVisibility. onDestroyView drops every view reference, so until the views are
 * bound again the parent's view-dependent methods see a null rootLayout.
 */
package com.cyvenex.hoho.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvenex.hoho.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatPaintFragment_
        extends ChatPaintFragment
        implements HasViews, OnViewChangedListener {
    /**
     * Swapped in around init_ so that the registration lands on this instance's notifier, then the
     * previous notifier is restored.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.paint_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing these fields releases the old view tree and makes showFile and showRemoteImage
        // only store their input until new views are bound.
        super.onDestroyView();
        contentView_ = null;
        rootLayout = null;
        backgroundImage = null;
        graffitiContainer = null;
        rotateButton = null;
        mathButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rootLayout = (RelativeLayout) hasViews.findViewById(R.id.rl_paint);
        backgroundImage = (ImageView) hasViews.findViewById(R.id.iv_paint);
        graffitiContainer = (FrameLayout) hasViews.findViewById(R.id.graffiti_container);
        rotateButton = (ImageView) hasViews.findViewById(R.id.tv_rotation);
        mathButton = (ImageView) hasViews.findViewById(R.id.tv_math);
        View view_tv_close = hasViews.findViewById(R.id.tv_close);
        View view_tv_revoke = hasViews.findViewById(R.id.tv_revoke);
        View view_tv_send = hasViews.findViewById(R.id.tv_send);

        if (view_tv_close != null) {
            view_tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCloseClicked();
                }
            });
        }
        if (view_tv_revoke != null) {
            view_tv_revoke.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRevokeClicked();
                }
            });
            view_tv_revoke.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onRevokeLongClicked();
                    return true;
                }
            });
        }
        if (rotateButton != null) {
            rotateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleOrientation();
                }
            });
        }
        if (mathButton != null) {
            mathButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMathInput();
                }
            });
        }
        if (view_tv_send != null) {
            view_tv_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSendClicked();
                }
            });
        }
        // Runs last because it uses mathButton and rootLayout directly.
        updateVisibility();
    }
}
