/*
 * Abstract base for message detail fragments. It holds the message being shown and three hooks the
 * host may set: a title provider, a result callback and an action listener. onMessageChanged does
 * nothing unless a subclass overrides it.
 */
package com.cyvenex.hoho.ui.fragment.msgdetail;

import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.fragment.BaseFragment;

public abstract class BaseMessageDetailFragment extends BaseFragment {

    /**
     * Package-private so subclasses in this package can assign it directly.
     */
    MessageObj message;

    TitleProvider titleProvider;
    ResultCallback callback;
    ActionListener actionListener;

    public void setTitleProvider(TitleProvider titleProvider) {
        this.titleProvider = titleProvider;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void onMessageChanged(MessageObj message) {}

    public interface TitleProvider {
        String getFigureId();
    }

    public interface ResultCallback<P> {
        void onResult(P data, boolean cancelled);
    }

    public interface ActionListener {

        void onContentClick();

        void onPlay();
    }
}
