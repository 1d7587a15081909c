/*
 * Binds ChatPictureFragment's views and click handlers through the AndroidAnnotations view-change
 * notifier. onCreate registers this fragment on its own notifier and runs init, and onCreateView
 * inflates fragment_chat_picture unless the parent returned a view. onViewCreated then fires
 * onViewChanged, which looks up the views, attaches the edit, original-image and send handlers,
 * and finally calls readArguments to build the grid. onDestroyView drops every view reference.
 */
package com.cyvenex.hoho.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvenex.hoho.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatPictureFragment_
    extends ChatPictureFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while injectBindings and super.onCreate run, then
        // restored, so the registration goes to this fragment's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectBindings(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView or after onDestroyView instead of failing.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat_picture, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        imageRecycler = null;
        sendButton = null;
        editButton = null;
        originalPicView = null;
        originalCheckBox = null;
    }

    private void injectBindings(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these may be null if the layout lacks the id, so click handlers are attached only
        // to views that were found.
        imageRecycler = ((RecyclerView) hasViews.findViewById(R.id.rcv_images));
        sendButton = ((Button) hasViews.findViewById(R.id.btn_send));
        editButton = ((TextView) hasViews.findViewById(R.id.tv_pic_edit));
        originalPicView = ((TextView) hasViews.findViewById(R.id.tv_original_pic));
        originalCheckBox = ((CheckBox) hasViews.findViewById(R.id.cb_box));
        View view_rl_btn_send = hasViews.findViewById(R.id.rl_btn_send);
        if (editButton!= null) {
            editButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openPaintFragment();
                }

            }
            );
        }
        if (originalCheckBox!= null) {
            originalCheckBox.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    toggleOriginalPic();
                }

            }
            );
        }
        if (view_rl_btn_send!= null) {
            view_rl_btn_send.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clearSelection();
                }

            }
            );
        }
        // Called last because loadPhotos and updateSendButton use imageRecycler, sendButton and
        // editButton, which must already be bound.
        readArguments();
    }

}
