/*
 * Adds lifecycle wiring to the formula fragment. onCreate reads the messageObj argument and stores
 * it with setMessage, and onCreateView falls back to inflating fragment_formula_message_detail.
 * Once the view exists, the image view is bound and the formula is rendered. The nested builder
 * stores the message under the key readArguments reads.
 */
package com.cyvenex.hoho.ui.fragment.msgdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.MessageObj;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FormulaMessageDetailFragment_
    extends FormulaMessageDetailFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current only while init_ registers the listener, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private View contentView_;

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the parent supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_formula_message_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the image view reference lets the destroyed view tree be freed.
        formulaImageView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged below through the listener registered in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FormulaMessageDetailFragmentBuilder builder() {
        return new FormulaMessageDetailFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews views) {
        formulaImageView = (ImageView) views.findViewById(R.id.iv_formula_content);
        // Runs after formulaImageView is bound, on every view creation, so the formula is drawn
        // again whenever the view is recreated.
        renderFormula();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args!= null) {
            MessageObj tempMessageObj = null;
            if (args.containsKey("messageObj")) {
                tempMessageObj = ((MessageObj) args.getSerializable("messageObj"));
            }
            // Called even when no messageObj key is present, storing null in that case;
            // withMessageObj on the builder supplies the key.
            setMessage(tempMessageObj);
        }
    }

    public static class FormulaMessageDetailFragmentBuilder
        extends FragmentBuilder<FormulaMessageDetailFragmentBuilder, FormulaMessageDetailFragment>
    {


        @Override
        public FormulaMessageDetailFragment build() {
            // Builds this subclass so readArguments and the view binding run.
            FormulaMessageDetailFragment_ fragment = new FormulaMessageDetailFragment_();
            fragment.setArguments(args);
            return fragment;
        }

        public FormulaMessageDetailFragmentBuilder withMessageObj(MessageObj messageObj) {
            args.putSerializable("messageObj", messageObj);
            return this;
        }

    }

}
